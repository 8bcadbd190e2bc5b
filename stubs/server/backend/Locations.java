/*
 * The stand-in back end's location service: GET <serviceUrl>/internal/getLocation answers the
 * sellers that serve the user's location, from its own small list.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class Locations {

    /** The sellers that deliver here: two stores' sellers and one seller with no store in the app. */
    private static final String[] SERVICEABLE_SELLERS = {"A1FRESH", "A2FRESH", "A1PANTRY", "A9LOCAL"};

    static void install(BackEnd backEnd) {
        backEnd.handle("/internal/getLocation", exchange -> {
            JSONObject answer = new JSONObject();
            try {
                answer.put("sellers", new JSONArray(SERVICEABLE_SELLERS));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            BackEnd.replyJson(exchange, 200, answer.toString());
        });
    }
}
