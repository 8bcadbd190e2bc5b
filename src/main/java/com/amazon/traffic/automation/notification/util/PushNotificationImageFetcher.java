/*
 * Downloads each distinct image URL of a push notification on a background thread, saves each
 * image to an app-private file, and then hands the URL-to-file map to the notification view on the
 * main thread. The constructor fixes one notification id and fetches the shared metrics collector.
 * doInBackground walks the URLs and calls imageConnection for each new one; imageConnection
 * retries through retrySendingNotification's back-off and records timer and counter metrics.
 * onPostExecute passes the map and the same id to pushNotificationToDevice, so the saved file
 * names and the posted notification share that id.
 */
package com.amazon.traffic.automation.notification.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.traffic.automation.notification.DebugSettings;
import com.amazon.anow.push.ANowSystemNotificationManagerUtil;
import com.amazon.traffic.automation.notification.metrics.EnrichPushNotificationMetricsCollector;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsKey;
import com.amazon.traffic.automation.notification.metrics.PushNotificationMetricsUtil;
import com.amazon.traffic.automation.notification.model.NotificationData;
import com.amazon.traffic.automation.notification.view.NotificationView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The map returned by doInBackground, which runs off the main thread, becomes the argument of
 * onPostExecute, which runs on the main thread.
 */
public class PushNotificationImageFetcher extends AsyncTask<Void, Void, Map<String, String>> {

    private NotificationView notificationView;

    private int notificationId;

    private NotificationData notificationData;

    private Context context;

    final String TIMER_NAME = PushNotificationMetricsKey.Metrics.IMAGE_DOWNLOAD_TIME_TAKEN.getMetricName();

    final String SUCCESS_COUNTER_NAME = PushNotificationMetricsKey.Metrics.IMAGE_DOWNLOAD_SUCCESS.getMetricName();

    final String ERROR_COUNTER_NAME_URL_EXPN = PushNotificationMetricsKey.Metrics.IMAGE_DOWNLOAD_FAILED_URL_EXPN.getMetricName();

    final String ERROR_COUNTER_NAME_IO_EXPN = PushNotificationMetricsKey.Metrics.IMAGE_DOWNLOAD_FAILED_IO_EXPN.getMetricName();

    final String ERROR_COUNTER_NAME_GENERAL_EXPN = PushNotificationMetricsKey.Metrics.IMAGE_DOWNLOAD_FAILED_GENERAL_EXPN.getMetricName();

    final String EVENT_NAME = "event";

    public static final String TAG = "PushNotificationImageFetcher";

    final String SUCCESS_EVENT_CODE = "Success";

    /**
     * The field is static and every constructor overwrites it, so all fetchers use whichever
     * collector was obtained last.
     */
    private static EnrichPushNotificationMetricsCollector mMetricsHelper;

    public PushNotificationImageFetcher(Context context, NotificationView notificationView, NotificationData notificationData) {
        this.notificationView = notificationView;
        this.notificationData = notificationData;
        this.context = context;
        // The id is taken once per fetcher and is built into every image file name, so files from
        // different notifications never share a name.
        notificationId = ANowSystemNotificationManagerUtil.getNextUniqueNotificationId();
        mMetricsHelper = EnrichPushNotificationMetricsCollector.getInstance(this.context);

    }

    @Override
    public Map<String, String> doInBackground(Void... voids) {
        // Keys are URLs and values are file names. A URL whose download failed or exceeded the
        // size limit is absent from the map.
        Map<String,String> urlToImageFileNameMap = new HashMap<String,String>();
        //map url to file name to avoid download the same file multiple times

        String fileName;
        ArrayList<String> allURLs = notificationData.getAllImageURL();
        // A null URL list yields an empty map, and the notification is still pushed, just without
        // images.
        if (allURLs != null) {
            Iterator<String> itr = allURLs.iterator();
            int index = 1;
            while (itr.hasNext()) {
                String url = itr.next();
                // Only URLs that were saved successfully are in the map, so a repeated URL that
                // failed is fetched again. For example, with URLs [a, b, a] and a failing, the
                // attempts use indexes 1, 2 and 3.
                if (!urlToImageFileNameMap.containsKey(url)) {
                    fileName = imageFileName(notificationId, index);
                    imageConnection(fileName, url, urlToImageFileNameMap);
                    // The index advances after every attempt, successful or not, so the numbers in
                    // saved file names can have gaps.
                    index++;
                }
            }
        }
        return urlToImageFileNameMap;

    }

    /**
     * Downloads the image at the given url into a private file, retrying up to three times on failure.
     */
    public void imageConnection(String fileName, String url, Map<String, String> urlToImageFileNameMap) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // One timer covers all attempts for this URL, so the recorded time includes the back-off
        // sleeps between retries.
        MetricEvent timerEvent = PushNotificationMetricsUtil.startMetricsTimer(mMetricsHelper, notificationData, null, TIMER_NAME);
        PushNotificationMetricsUtil.addEventandSuccess(timerEvent, EVENT_NAME, "NotificationImageDownload");
        int reTry = 0;
        // At most three attempts are made. Only an IOException or another general exception leads
        // to another try.
        while (reTry < 3) {
            try {
                URL urlImage = new URL(url);

                connection = (HttpURLConnection) urlImage.openConnection();
                connection.connect();
                inputStream = connection.getInputStream();
                // MODE_PRIVATE creates the file or replaces an existing one of the same name, so
                // each retry starts from an empty file.
                outputStream = context.openFileOutput(fileName, context.MODE_PRIVATE);
                byte[] buffer = new byte[4 * 1024];
                int countBuffer = 0;
                int bytesRead;
                while (countBuffer <= 1000 && (bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    countBuffer = countBuffer + 1;
                }
                outputStream.flush();
                outputStream.close();
                // The limit counts read calls, not bytes: reads may return fewer than 4096 bytes,
                // so 1000 reads caps the file at about 4 MB (1000 × 4096 = 4,096,000 bytes) or
                // less. Reading stops at the first read past the limit; an oversized file is
                // deleted and the URL is left out of the map, with no success or failure metric
                // recorded.
                if (countBuffer > 1000) {
                    if (context.deleteFile(fileName)) {
                        if (DebugSettings.DEBUG_ENABLED) {
                            Log.d(TAG, "File size limit exceeded, Deleted successfully," + " Name of file- " + fileName);
                        }
                    }
                    // An oversized image is not retried, because a new attempt would fetch the
                    // same content.
                    break;
                }
                // The URL is added to the map only after the file has been fully written and
                // closed.
                urlToImageFileNameMap.put(url, fileName);
                PushNotificationMetricsUtil.addEventandSuccess(timerEvent, SUCCESS_EVENT_CODE, "1");
                PushNotificationMetricsUtil.endMetricsTimerCollection(mMetricsHelper, timerEvent, notificationData, null, TIMER_NAME, SUCCESS_COUNTER_NAME);
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.d(TAG, "File saved successfully," + " Name of file- " + fileName);
                }
                break;
            } catch (MalformedURLException expn) {
                // A malformed URL fails the same way on every attempt, so the loop stops at once
                // without sleeping.
                PushNotificationMetricsUtil.addEventandSuccess(timerEvent, SUCCESS_EVENT_CODE, "0");
                PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, timerEvent, notificationData, null, TIMER_NAME, ERROR_COUNTER_NAME_URL_EXPN);
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(TAG, "Caught MalformedURLException Fetching Image for Push Notification", expn);
                }
                break;
            } catch (IOException expn) {
                // The sleep comes before the counter advances, so the third failure also waits.
                // The waits are 5–11 s, then 20–51 s, then 75–101 s, before the failure metric is
                // recorded.
                retrySendingNotification(reTry);
                reTry++;
                if (reTry == 3) {
                    PushNotificationMetricsUtil.addEventandSuccess(timerEvent, SUCCESS_EVENT_CODE, "0");
                    PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, timerEvent, notificationData, null, TIMER_NAME, ERROR_COUNTER_NAME_IO_EXPN);
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.i(TAG, "Caught IOException Fetching Image for Push Notification", expn);
                    }
                    break;
                }
            } catch (Exception expn) {
                // If the failure happened before openFileOutput, no file exists, deleteFile
                // returns false, and nothing is logged.
                if (context.deleteFile(fileName)) {
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "File download failed, Deleted successfully," + " Name of file- " + fileName);
                    }
                }
                retrySendingNotification(reTry);
                reTry++;
                if (reTry == 3) {
                    PushNotificationMetricsUtil.addEventandSuccess(timerEvent, SUCCESS_EVENT_CODE, "0");
                    PushNotificationMetricsUtil.removeMetricsTimerCollection(mMetricsHelper, timerEvent, notificationData, null, TIMER_NAME, ERROR_COUNTER_NAME_GENERAL_EXPN);
                    if (DebugSettings.DEBUG_ENABLED) {
                        Log.d(TAG, "Caught Exception Fetching Image for Push Notification", expn);
                    }
                    break;
                }
            } finally {
                // The finally block runs after every attempt, including those that break out. Each
                // close has its own try, so a failure closing one resource does not stop the
                // others from being closed.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        Log.d(TAG, "Caught Exception while closing the connection", e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.d(TAG, "Caught Exception while closing input stream", e);
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        Log.d(TAG, "Caught Exception while closing output stream", e);
                    }
                }
            }

        }
    }

    /**
     * Sleeps for a randomized back-off that grows with the retry count before the next download attempt.
     */
    public void retrySendingNotification(int reTry) {
        // A count outside 0–2 returns at once. An interrupt is logged and ends that wait early,
        // and the caller goes on to the next attempt.
        if (reTry == 0) {
        	/*
        	 * sleep for 5 seconds + Random time between 0 seconds and 6000 mill seconds
        	 */
            try {
                Thread.sleep((5 * 1000) + (int) (Math.random() * 6000));
            } catch (InterruptedException ie) {
                Log.d(TAG, "Caught interrupted thread exception", ie);
            }
        } else if (reTry == 1) {
        	/*
        	 * sleep for 20 seconds + Random time between 0 seconds and 31000 mill seconds
        	 */
            try {
                Thread.sleep((20 * 1000) + (int) (Math.random() * 31000));
            } catch (InterruptedException ie) {
                Log.d(TAG, "Caught interrupted thread exception", ie);
            }
        } else if (reTry == 2) {
        	/*
        	 * sleep for 75 seconds + Random time between 0 seconds and 26000 mill seconds
        	 */
            try {
                Thread.sleep((75 * 1000) + (int) (Math.random() * 26000));
            } catch (InterruptedException ie) {
                Log.d(TAG, "Caught interrupted thread exception", ie);
            }
        }
    }

    /**
     * This function defines naming conventions for pictures.
     */
    public static String imageFileName(int notificationId, int index) {
        // For notification id 42 and index 2, the name ends in "_42_IMAGE_2", so names are unique
        // per notification and per image position.
        return "com.amazon.traffic.automation.notification_" + notificationId + "_IMAGE_" + index;
    }

    @Override
    public void onPostExecute(Map<String, String> urlToImageFileNameMap) {
        // The map may be empty if there were no URLs or every download failed.
        notificationView.pushNotificationToDevice(urlToImageFileNameMap, notificationId);
    }
}
