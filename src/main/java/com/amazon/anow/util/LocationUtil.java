package com.amazon.anow.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.location.Store;
import com.amazon.anow.platform.AndroidPlatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's stores, read from the stores data file in the assets. Store pages are paths under
 * the service URL.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";
    private static final String STORES_FILE = "stores.json";

    /**
     * @return the app's stores; empty, never null, if the data file can't be read.
     */
    public static List<Store> getStoreList() {
        final List<Store> stores = new ArrayList<>();
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        try {
            final JSONArray storeArray =
                    FileReaderUtils.readJsonFile(context.getAssets(), STORES_FILE).getJSONArray("stores");
            // The service URL is parsed once for all stores. Each storePath is appended as it
            // stands, after a slash, so it must already be URL-encoded.
            final Uri serviceUri = Uri.parse(AppUtils.getServiceUrl(context));
            for (int i = 0; i < storeArray.length(); i++) {
                final JSONObject store = storeArray.getJSONObject(i);
                final String storeUrl = serviceUri.buildUpon()
                        .appendEncodedPath(store.getString("storePath")).build().toString();
                stores.add(new Store(store.getString("merchantId"),
                        store.getString("storeColor"), storeUrl));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Can't read the stores", e);
        }
        return stores;
    }

    /**
     * @return the store one of whose sellers has the given id, or null if no store has it.
     */
    public static Store getStoreByMerchantId(String merchantId) {
        // The data file is read and parsed again on every call.
        for (final Store store : getStoreList()) {
            // A store's merchantId may list several ids split by commas, with optional spaces.
            // "A1, B2" matches "B2" but not "b2". A null id matches nothing.
            if (Arrays.asList(store.getMerchantId().split("\\s*,\\s*")).contains(merchantId)) {
                return store;
            }
        }
        return null;
    }
}
