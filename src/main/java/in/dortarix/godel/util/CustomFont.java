/*
 * Caches Typeface objects loaded from app assets in one process-wide instance, so the Roboto file
 * is read once and shared. The instance keeps the Context given on first use and serves every
 * later caller with it.
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class CustomFont {

    private static CustomFont instance = null;

    private Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    private Context context = null ;

    private static final String tag = CustomFont.class.getName();

    private CustomFont(Context context) {
        this.context = context ;
    }

    public static CustomFont getInstance(Context context) {
        synchronized (CustomFont.class) {
            if (instance == null) {
                instance = new CustomFont(context);
            }
            return instance;
        }
    }

    /**
     * Loads the font on first use; if that fails, the default normal typeface is cached under the
     * same name, so the error is logged once and not retried.
     */
    public final Typeface getRobotoTypeface() {
        String name = "dortarix/Roboto.ttf";
        Typeface tf = cache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                String message = "Error Loading Custom Font Roboto: " + e.getMessage();
                Log.e(tag, message);
                tf = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            cache.put(name, tf);
        }
        return tf;
    }

}
