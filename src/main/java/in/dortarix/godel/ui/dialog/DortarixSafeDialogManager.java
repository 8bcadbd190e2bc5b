/*
 * Shows a one-image info dialog over the browser fragment's host activity, fetching the image once
 * and caching it as a PNG file. showInfoDialog loads the cached bitmap off the UI thread; if none
 * is found and no fetch is running, it starts ImageDownloader, which downloads only over Wi-Fi and
 * writes the file, so the dialog can appear only on a later call once the file exists. The
 * downloading flag is state shared by these tasks, and the dialog field keeps one Dialog alive
 * until it is cancelled.
 */
package in.dortarix.godel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import in.dortarix.godel.R;
import in.dortarix.godel.analytics.Event;
import in.dortarix.godel.core.RestClient;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.util.FileUtil;
import in.dortarix.godel.util.SessionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DortarixSafeDialogManager {
    /**
     * Built by the first showInfoDialog that has a bitmap and reused after that; the cancel
     * listener sets it back to null so the next call builds a fresh one.
     */
    public Dialog dialog;
    private static DortarixSafeDialogManager instance = null;
    private static final String tag = DortarixSafeDialogManager.class.getName();
    private final DortarixBrowserFragment fragment;
    /**
     * Set true once a Wi-Fi download begins and cleared in onPostExecute; showInfoDialog reads it
     * so a second download is not started while one is running.
     */
    private boolean downloading = false;

    private DortarixSafeDialogManager(DortarixBrowserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Drops the current singleton so later getInstance calls hold this fragment rather than the
     * first one passed in.
     */
    public static void reset(DortarixBrowserFragment fragment) {
        instance = null;
        getInstance(fragment);
    }

    /**
     * Only the first call's fragment is kept; later calls return the existing instance, whatever
     * fragment they pass.
     */
    public static DortarixSafeDialogManager getInstance(DortarixBrowserFragment fragment) {
        synchronized (DortarixSafeDialogManager.class) {
            if (instance == null) {
                instance = new DortarixSafeDialogManager(fragment);
            }
            return instance;
        }
    }

    private static void initUiCategory(){
        try {
            Event.Category ui = Event.Category.UI;
        } catch (Exception e) {}
    }

    public static void logUiEvent() {
        try {
            Event.Category ui = Event.Category.UI;
        } catch (Exception e) {}
    }

    private class ImageDownloader extends AsyncTask<String, Void, Void>{

        private final String tag = ImageDownloader.class.getName();
        private Context context;

        private ImageDownloader(Context context) {
            this.context = context;
        }

        private Void downloadImage(String... params) {
            try {

                SessionInfo.getInstance();
                // On any network type other than "wifi" nothing is fetched and the flag is left
                // unchanged.
                if(SessionInfo.getNetworkType(context).equals("wifi")){
                    initUiCategory();

                    downloading = true;
                    byte[] image = RestClient.downloadBytes(params[0]);

                    // decodeByteArray returns null for bytes it cannot decode; compress on that
                    // null then throws a NullPointerException, which the RuntimeException catch
                    // absorbs, so no file is written.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    initUiCategory();
                    createImageFromBitmap(bitmap, "dortarix_info_dialog.png", context);
                }
            } catch (RuntimeException e) {
            }
            return null;
        }

        @Override
        protected Void doInBackground(String... params) {
            return downloadImage(params);
        }

        /**
         * Runs on the UI thread after doInBackground returns, also when the download failed or was
         * skipped, so the flag is cleared in those cases too.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            downloading = false;
        }
    }

    /**
     * Writes the bitmap as PNG into the app-private "dortarix" directory, replacing any file of
     * that name; the stream is closed in finally even if compress throws, and I/O errors are
     * swallowed. PNG is lossless, so the quality of 100 has no effect.
     */
    private static void createImageFromBitmap(Bitmap bitmap, String fileName, Context context) {
        try {
            File file = new File(context.getDir("dortarix", Context.MODE_PRIVATE),
                    fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            initUiCategory();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    public final void showInfoDialog() {
        new AsyncTask<Void, Void, Bitmap>() {
            // Inflated when the task object is built, on the thread calling showInfoDialog, before
            // doInBackground runs.
            final ImageView imageView = (ImageView) LayoutInflater.from(fragment.getHostActivity()).inflate(R.layout.dortarix_secure_info, null);

            @Override
            protected Bitmap doInBackground(Void[] objects) {
                // Null when the file is missing or unreadable; then a download is started and this
                // call shows nothing.
                Bitmap bitmap = DortarixSafeDialogManager.loadBitmap(fragment.getHostActivity(), "dortarix_info_dialog.png");
                if (bitmap == null && !downloading) {
                    new ImageDownloader(fragment.getHostActivity()).execute("https://assets.example/images/info/info_dialog.png", null, null);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                try {
                    if (bitmap != null && imageView != null && fragment.getHostActivity() != null) {
                        imageView.setImageBitmap(bitmap);
                        if (dialog == null) {
                            dialog = new Dialog(fragment.getHostActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setContentView(imageView);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    DortarixSafeDialogManager.this.dialog = null;
                                }
                            });
                        }
                        // Shows the dialog only if it is not already visible and the fragment has
                        // a current screen; otherwise nothing appears.
                        if (dialog != null && !dialog.isShowing() && fragment.currentScreen != null) {
                            String showingScreen = "showing_at_" + fragment.currentScreen.getClass().getSimpleName();
                            try {
                                initUiCategory();
                            } catch (Exception e) {}
                            dialog.show();
                        } else {
                            try {
                                initUiCategory();
                            } catch (Exception e) {}
                        }
                    }
                } catch (WindowManager.BadTokenException e) {
                    // the host window is gone; the dialog is simply not shown
                } catch (Exception e) {
                }
            }
        }.execute();
    }

    /**
     * Returns null for a null byte array, undecodable bytes or any read exception, so callers
     * treat null as not cached yet.
     */
    private static Bitmap loadBitmap(Context context, String fileName) {
        Bitmap bitmap = null;
        try {
            byte[] image = FileUtil.readFileBytes(fileName, context);
            if (image != null) {
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
}
