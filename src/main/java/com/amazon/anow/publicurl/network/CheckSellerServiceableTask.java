package com.amazon.anow.publicurl.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazon.anow.adapters.JSONArrayAdapter;
import com.amazon.anow.push.PublicURLProcessorFactoryImpl.MerchantServiceableCallback;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.NetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Check if the Sellers id present in the response JSON sent by the CheckSellerServices API are serviceable or not.
public class CheckSellerServiceableTask extends AsyncTask<Void, Void, JSONArray> {

    /**
     * This holds the activity until the task finishes, because the callback acts on it.
     */
    private Context context;
    MerchantServiceableCallback merchantServiceableCallback;
    private List<String> sellerIds;

    /**
     * The caller's log tag, under which the task logs.
     */
    private final String TAG;

    private static final String PATH_INTERNAL = "internal";
    private static final String PATH_LOCATION = "getLocation";

    /**
     * Creates a task that fetches the serviceable sellers and reports through the callback
     * whether all of sellerIds are among them.
     *
     * @param context                     context used to resolve the service url
     * @param sellerIds                   the seller ids to check
     * @param merchantServiceableCallback receives the serviceable result
     * @param tag                         the caller's log tag
     */
    public CheckSellerServiceableTask(
            @NonNull Context context,
            @NonNull List<String> sellerIds,
            @NonNull MerchantServiceableCallback merchantServiceableCallback,
            String tag) {
        this.TAG = tag;
        this.context = context;
        this.merchantServiceableCallback = merchantServiceableCallback;
        this.sellerIds = sellerIds;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        final String urlString = AppUtils.getServiceUrl(context);
        final Uri url = Uri.parse(urlString);
        final Uri.Builder builder = url.buildUpon();
        builder.appendPath(PATH_INTERNAL).appendPath(PATH_LOCATION);

        // Stays null if the request or parsing fails.
        JSONArray sellers = null;

        String urlToConnect = builder.build().toString();
        InputStream inputStream = null;
        BufferedReader bufferReader = null;
        try {
            // The timeout must be set before getInputStream, which opens the connection.
            HttpsURLConnection urlConnection = NetUtil.getURLConnection(urlToConnect);
            // Only the connect timeout is set, to 5000 ms. Reading uses the connection's
            // default.
            urlConnection.setConnectTimeout(5000);
            // For an HTTP error status this throws an IOException, which leaves the result null.
            inputStream = urlConnection.getInputStream();
            // Uses the default charset, which is UTF-8 on Android.
            bufferReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufferReader.readLine()) != null) {
                // Lines are trimmed and joined without newlines. This is harmless for JSON,
                // which needs no line breaks between tokens.
                result.append(line.trim());
            }
            // Expects a body such as {"sellers":["A1","B2"]}. A body that is not a JSON object
            // throws a JSONException here.
            JSONObject res = new JSONObject(result.toString());
            // The top-level object must hold a "sellers" array. Otherwise a JSONException
            // leaves the result null.
            sellers = res.getJSONArray("sellers");
        } catch (MalformedURLException e)
        {
            Log.e(TAG, e.toString(), e);
        } catch (IOException e)
        {
            Log.e(TAG, e.toString(), e);
        } catch (JSONException e)
        {
            Log.e(TAG, e.toString(), e);
        } finally
        {
            // The stream and the reader are each closed separately, so a failure closing one
            // is logged without skipping the other.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    Log.e(TAG, e.toString(), e);
                }
            }
            if (bufferReader != null)
            {
                try
                {
                    bufferReader.close();
                } catch (IOException e)
                {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }

        // Null after any caught failure; onPostExecute receives that null.
        return sellers;
    }

    /**
     * Checks the requested sellers against the serviceable ones and passes the result
     * to the merchantServiceableCallback.
     *
     * @param serviceableSellers the sellers returned by the service, or null on failure
     */
    @Override
    protected void onPostExecute(JSONArray serviceableSellers) {
        try {
            // Any exception from the adapter, including on a null array, is logged below, and the
            // callback is then never called.
            JSONArrayAdapter jsonAdapter = new JSONArrayAdapter(serviceableSellers);

            // The callback receives true only when the adapter finds every requested id in the
            // returned sellers.
            boolean serviceable = jsonAdapter.containsList(this.sellerIds);
            // Runs on the main thread, like all of onPostExecute.
            merchantServiceableCallback.callback(serviceable);
        } catch (Exception ex) {
            Log.e(TAG, "Exception caught", ex);
        }
    }
}
