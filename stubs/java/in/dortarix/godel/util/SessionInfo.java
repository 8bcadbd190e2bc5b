/*
 * Stand-in for the payment SDK's session information: the facts of the current payment that the
 * merchant app hands in (card brand, bank, the bank's image name) and the device's network type.
 */
package in.dortarix.godel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The current payment session's values, by key.
 */
public class SessionInfo {

    /** The card's brand: VISA, MAESTRO, AMEX or MASTERCARD. */
    public static final String CARD_BRAND = "cardBrand";
    /** The name of the card's bank. */
    public static final String BANK = "bank";
    /** The bank's image name: the drawable dortarix_&lt;name&gt; shows it. */
    public static final String BANK_IMAGE = "bankImage";

    private static SessionInfo instance;

    private final Map<String, String> values = new HashMap<String, String>();

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    /**
     * @return the session's value for the key, or null.
     */
    public synchronized String get(String key) {
        return values.get(key);
    }

    /**
     * Sets the session's value for the key.
     */
    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    /**
     * @return "wifi" on Wi-Fi, the lower-case type name of another connected network, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase(Locale.US);
    }
}
