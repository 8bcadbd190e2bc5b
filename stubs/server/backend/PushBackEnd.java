/*
 * The push back end's part of the stand-in back end. kfe/ registers an install (a new id each
 * time) and records each of its updates with its sequence number and the Authorization header it
 * came with; pfe/ keeps each install's notification subscriptions, reads and sets them; images/
 * serves the images that notifications name (the files in stubs/server/assets/images).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushBackEnd {

    /** The topics an install can subscribe to: id, group, title. */
    private static final String[][] TOPICS = {
        {"AMZN_NOW_offer", "offers", "Offers and deals"},
        {"AMZN_NOW_order", "orders", "Order updates"},
    };

    private static final File IMAGES = new File(System.getProperty("basedir", "."), "stubs/server/assets/images");

    private static final Map<String, Install> sInstalls = Collections.synchronizedMap(new LinkedHashMap<String, Install>());

    /** One update of an install as it was received. */
    public static final class Update {
        public final long sequenceNumber;
        public final String authorization;
        public final String pushToken;

        Update(long sequenceNumber, String authorization, String pushToken) {
            this.sequenceNumber = sequenceNumber;
            this.authorization = authorization;
            this.pushToken = pushToken;
        }
    }

    /** A registered install. */
    public static final class Install {
        public final String id;
        public final String registeredPushToken;
        public final List<Update> updates = Collections.synchronizedList(new ArrayList<Update>());
        /** Each topic's id and whether the install is subscribed to it. */
        public final Map<String, Boolean> subscriptions = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>());

        Install(String id, String registeredPushToken) {
            this.id = id;
            this.registeredPushToken = registeredPushToken;
            for (String[] topic : TOPICS) {
                subscriptions.put(topic[0], false);
            }
        }
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    static void install(BackEnd backEnd) {
        serve(backEnd, "/kfe/", PushBackEnd::kfe);
        serve(backEnd, "/pfe/", PushBackEnd::pfe);
        serve(backEnd, "/images/", PushBackEnd::image);
    }

    private static void serve(BackEnd backEnd, String prefix, Handler handler) {
        backEnd.handle(prefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (JSONException e) {
                BackEnd.replyJson(exchange, 400, "{\"message\":\"Bad request\"}");
            }
        });
    }

    /** @return the registered installs, oldest first. */
    public static List<Install> installs() {
        synchronized (sInstalls) {
            return new ArrayList<Install>(sInstalls.values());
        }
    }

    private static void kfe(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(BackEnd.body(exchange));
        String operation = exchange.getRequestURI().getPath().substring("/kfe/".length());
        if (operation.equals("RegisterApplicationInstall")) {
            Install install = new Install(UUID.randomUUID().toString(), pushToken(request));
            sInstalls.put(install.id, install);
            BackEnd.replyJson(exchange, 200, new JSONObject().put("applicationInstallId", install.id).toString());
        } else if (operation.equals("UpdateApplicationInstall")) {
            Install install = sInstalls.get(request.optString("applicationInstallId"));
            if (install == null) {
                BackEnd.replyJson(exchange, 404, "{\"message\":\"Unknown install\"}");
                return;
            }
            install.updates.add(new Update(request.getLong("sequenceNumber"),
                    exchange.getRequestHeaders().getFirst("Authorization"), pushToken(request)));
            BackEnd.replyJson(exchange, 200, "{}");
        } else {
            BackEnd.replyJson(exchange, 404, "{\"message\":\"Unknown operation\"}");
        }
    }

    private static void pfe(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = new JSONObject(BackEnd.body(exchange));
        String operation = exchange.getRequestURI().getPath().substring("/pfe/".length());
        Install install = sInstalls.get(request.optString("applicationInstallId"));
        if (install == null) {
            BackEnd.replyJson(exchange, 404, "{\"message\":\"Unknown install\"}");
        } else if (operation.equals("GetNotificationSubscriptions")) {
            JSONArray subscriptions = new JSONArray();
            JSONArray groups = new JSONArray();
            for (String[] topic : TOPICS) {
                subscriptions.put(new JSONObject().put("subscriptionId", topic[0]).put("groupId", topic[1])
                        .put("title", topic[2]).put("subscribed", install.subscriptions.get(topic[0]))
                        .put("requiresUserRecognized", false).put("details", text(topic[2])));
                groups.put(new JSONObject().put("groupId", topic[1]));
            }
            BackEnd.replyJson(exchange, 200, new JSONObject().put("subscriptions", subscriptions)
                    .put("subscriptionGroups", groups).put("helpLink", text("Help"))
                    .put("message", text("Choose the notifications you want")).toString());
        } else if (operation.equals("SetNotificationSubscriptions")) {
            JSONArray subscriptions = request.optJSONArray("subscriptions");
            for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                String id = subscription.optString("subscriptionId");
                if (install.subscriptions.containsKey(id)) {
                    install.subscriptions.put(id, subscription.optBoolean("subscribed"));
                }
            }
            BackEnd.replyJson(exchange, 200, "{}");
        } else {
            BackEnd.replyJson(exchange, 404, "{\"message\":\"Unknown operation\"}");
        }
    }

    private static void image(HttpExchange exchange) throws IOException {
        File file = new File(IMAGES, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            BackEnd.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = file.getName().endsWith(".gif") ? "image/gif" : "image/png";
        BackEnd.reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static String pushToken(JSONObject request) {
        JSONObject pushInformation = request.optJSONObject("pushInformation");
        return pushInformation == null ? null : pushInformation.optString("secret", null);
    }

    private static JSONObject text(String text) throws JSONException {
        return new JSONObject().put("text", text).put("lineBreak", false).put("attributes",
                new JSONObject().put("size", "medium").put("style", "plain").put("color", "#000000")
                        .put("linkUrl", "").put("allowTruncation", true));
    }
}
