/*
 * Stand-in for the experiment (weblab) service: answers treatment-assignment requests from its own
 * table of weblabs, records triggers (and answers a trigger of another treatment than its own with
 * its assignment), and can be told to answer the next request with an error status.
 * Wire format: the library's query parameters (session-id, marketplace-id, app-version, os, ...) and
 * a JSON body {"weblabs": [...]} or {"triggers": [{"weblab", "treatment", "version"}]}; the answer is
 * {"ttl": seconds, "assignments": {name: {"treatment", "version", "mayTrigger"}}}, or 204 for
 * accepted triggers. Weblabs not in the table are answered as deactivated (no treatment).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Weblabs {

    /** The service's weblabs and the treatment each is allocated. */
    private static final Map<String, String> TREATMENTS = Map.of("ABC_1", "T1", "XYZ_2", "C");
    private static final String VERSION = "1";
    private static final long TTL_SECONDS = 3600;

    private static final List<String> sTriggers = new ArrayList<>();
    private static final AtomicInteger sFailNextWith = new AtomicInteger();

    private Weblabs() {
    }

    static void install(BackEnd backEnd) {
        // The library calls the service's root with its parameters in the query.
        backEnd.handle("/", Weblabs::serve);
    }

    /** Makes the next weblab request get the given HTTP status (e.g. 429 or 500) and no answer. */
    public static void failNextWith(int status) {
        sFailNextWith.set(status);
    }

    /** The triggers recorded so far, each as "session-id weblab treatment". */
    public static synchronized List<String> triggers() {
        return new ArrayList<>(sTriggers);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String session = query.get("session-id");
        if (!"/".equals(exchange.getRequestURI().getPath()) || session == null) {
            BackEnd.replyJson(exchange, 404, "{\"message\":\"not found\"}");
            return;
        }
        if (!query.containsKey("marketplace-id") || !query.containsKey("app-version") || !query.containsKey("os")
                || exchange.getRequestHeaders().getFirst("x-client-id") == null) {
            BackEnd.replyJson(exchange, 400, "{\"message\":\"not a weblab request\"}");
            return;
        }
        int failure = sFailNextWith.getAndSet(0);
        if (failure != 0) {
            BackEnd.replyJson(exchange, failure, "{\"message\":\"failed as told\"}");
            return;
        }
        try {
            JSONObject request = new JSONObject(BackEnd.body(exchange));
            if (request.has("weblabs")) {
                JSONArray weblabs = request.getJSONArray("weblabs");
                JSONObject assignments = new JSONObject();
                for (int i = 0; i < weblabs.length(); i++) {
                    assignments.put(weblabs.getString(i), assignment(weblabs.getString(i)));
                }
                BackEnd.replyJson(exchange, 200, answer(assignments));
            } else {
                JSONArray triggers = request.getJSONArray("triggers");
                JSONObject mismatched = new JSONObject();
                for (int i = 0; i < triggers.length(); i++) {
                    String weblab = triggers.getJSONObject(i).getString("weblab");
                    String treatment = triggers.getJSONObject(i).getString("treatment");
                    synchronized (Weblabs.class) {
                        sTriggers.add(session + " " + weblab + " " + treatment);
                    }
                    if (TREATMENTS.containsKey(weblab) && !TREATMENTS.get(weblab).equals(treatment)) {
                        mismatched.put(weblab, assignment(weblab));
                    }
                }
                if (mismatched.length() == 0) {
                    BackEnd.reply(exchange, 204, "application/json", new byte[0]);
                } else {
                    BackEnd.replyJson(exchange, 200, answer(mismatched));
                }
            }
        } catch (JSONException e) {
            BackEnd.replyJson(exchange, 400, JSONObject.quote(e.getMessage()));
        }
    }

    private static JSONObject assignment(String weblab) throws JSONException {
        String treatment = TREATMENTS.get(weblab);
        return treatment == null ? new JSONObject()
                : new JSONObject().put("treatment", treatment).put("version", VERSION).put("mayTrigger", true);
    }

    private static String answer(JSONObject assignments) throws JSONException {
        return new JSONObject().put("ttl", TTL_SECONDS).put("assignments", assignments).toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
