/*
 * Stand-in for the RPC client library's ClientBase (com.amazon.CoralAndroidClient): the base of a
 * service's client. Each call is sent off the main thread as a JSON POST of the request's bean
 * properties to <endpoint><operation>, through the HttpURLConnectionFactory it was given (so the
 * caller's headers go with it), retried up to the retry count on a failed connection or a server
 * error; the answer is read back into the output type and ends in the ResultHandler.
 */
package com.amazon.CoralAndroidClient;

import android.util.Log;

import com.amazon.CoralAndroidClient.Connector.HttpURLConnectionFactory;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All calls share one cached pool of daemon threads, and callAsync copies the endpoint, factory
 * and retry count when it is called, so setters called later don't change a call already queued. A
 * retry count of 2 allows three attempts, with no pause between them. Beans are mapped by
 * reflection on their public get, is and set methods. Null properties are left out of the request.
 * A key that is absent or JSON null in the answer leaves that property unset.
 */
public abstract class ClientBase {

    private static final String TAG = "ClientBase";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "rpc-client");
        thread.setDaemon(true);
        return thread;
    });

    /** The answer of a call; services' responses extend it. */
    public static class ClientOutput {
    }

    /** Receives the end of an asynchronous call. */
    public interface ResultHandler {
        void onSuccess(ClientOutput output);

        void onException(ClientException exception);
    }

    private String mEndpoint = "";
    private HttpURLConnectionFactory mConnectionFactory;
    private int mMaxRetry;

    public String getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(String endpoint) throws NativeException {
        try {
            new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new NativeException(e);
        }
        mEndpoint = endpoint;
    }

    public void setHttpURLConnectionFactory(HttpURLConnectionFactory factory) {
        mConnectionFactory = factory;
    }

    public void setMaxRetry(int maxRetry) {
        mMaxRetry = maxRetry;
    }

    /**
     * Sends the request off the main thread and hands the answer to the handler.
     */
    protected void callAsync(final String operation, final Object request, final Class<? extends ClientOutput> outputType,
            final ResultHandler handler) {
        final String endpoint = mEndpoint;
        final HttpURLConnectionFactory factory = mConnectionFactory;
        final int maxRetry = mMaxRetry;
        EXECUTOR.execute(() -> {
            ClientOutput output;
            try {
                output = call(endpoint + operation, factory, maxRetry, request, outputType);
            } catch (ClientException e) {
                Log.d(TAG, operation + " failed: " + e.getMessage());
                if (handler != null) {
                    handler.onException(e);
                }
                return;
            }
            if (handler != null) {
                handler.onSuccess(output);
            }
        });
    }

    private static ClientOutput call(String url, HttpURLConnectionFactory factory, int maxRetry, Object request,
            Class<? extends ClientOutput> outputType) throws ClientException {
        byte[] body;
        try {
            body = toJson(request).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ClientException("Can't write the request", e);
        }
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = factory.create(new URL(url));
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int status = connection.getResponseCode();
                    if (status >= 500 && attempt < maxRetry) {
                        continue;
                    }
                    if (status >= 400) {
                        throw new ClientException("HTTP " + status + " " + readAll(connection.getErrorStream()));
                    }
                    return fromJson(new JSONObject(readAll(connection.getInputStream())), outputType);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | NativeException e) {
                if (attempt >= maxRetry) {
                    throw e instanceof NativeException ? (NativeException) e : new NativeException(e);
                }
            } catch (JSONException | ReflectiveOperationException e) {
                throw new ClientException("Can't read the answer", e);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /** A bean's getX()/isX() properties as JSON, named x. */
    private static JSONObject toJson(Object bean) throws ReflectiveOperationException, JSONException {
        JSONObject json = new JSONObject();
        for (Method method : bean.getClass().getMethods()) {
            String name = propertyName(method, "get", "is");
            if (name == null || method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class) {
                continue;
            }
            Object value = method.invoke(bean);
            if (value != null) {
                json.put(name, toJsonValue(value));
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value) throws ReflectiveOperationException, JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return toJson(value);
    }

    /** A new bean of the type, with each setX() property set from the JSON's x. */
    private static <T> T fromJson(JSONObject json, Class<T> type) throws ReflectiveOperationException, JSONException {
        T bean = type.getConstructor().newInstance();
        for (Method method : type.getMethods()) {
            String name = propertyName(method, "set");
            if (name == null || method.getParameterTypes().length != 1 || !json.has(name) || json.isNull(name)) {
                continue;
            }
            method.invoke(bean, fromJsonValue(json.get(name), method.getGenericParameterTypes()[0]));
        }
        return bean;
    }

    private static Object fromJsonValue(Object value, Type type) throws ReflectiveOperationException, JSONException {
        if (type instanceof ParameterizedType) {
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i), itemType));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        if (cls == String.class) {
            return String.valueOf(value);
        } else if (cls == long.class || cls == Long.class) {
            return ((Number) value).longValue();
        } else if (cls == int.class || cls == Integer.class) {
            return ((Number) value).intValue();
        } else if (cls == boolean.class || cls == Boolean.class) {
            return value;
        }
        return fromJson((JSONObject) value, cls);
    }

    private static String propertyName(Method method, String... prefixes) {
        String name = method.getName();
        for (String prefix : prefixes) {
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
            }
        }
        return null;
    }
}
