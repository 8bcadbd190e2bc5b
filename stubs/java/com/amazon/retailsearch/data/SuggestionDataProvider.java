/*
 * Stand-in for the search suggestion service client. It suggests, for the typed prefix, the words
 * of its own small word list, and the user's past searches kept in the app's preferences
 * (rs_past_searches, most recent first, one a line), which can be deleted.
 */
package com.amazon.retailsearch.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SuggestionDataProvider implements ISuggestionDataProvider {
    private static final String TAG = "SuggestionDataProvider";
    private static final String PREFS = "rs_past_searches";
    private static final String KEY_PAST_SEARCHES = "past_searches";
    private static final String ALIAS_APS = "aps";
    private static final int MAX_SUGGESTIONS = 10;

    /** The word list: suggestion, its department's alias and the department's name. */
    private static final String[][] WORDS = {
        {"bananas", "grocery", "Fresh Fruits"},
        {"banana chips", "grocery", "Snacks"},
        {"basmati rice", "grocery", "Staples"},
        {"baby wipes", "baby", "Baby Care"},
        {"baby food", "baby", "Baby Care"},
        {"bread", "grocery", "Bakery"},
        {"butter", "grocery", "Dairy"},
        {"apples", "grocery", "Fresh Fruits"},
        {"milk", "grocery", "Dairy"},
        {"tea", "grocery", "Beverages"},
        {"tomatoes", "grocery", "Fresh Vegetables"},
        {"onions", "grocery", "Fresh Vegetables"},
    };

    private final SharedPreferences preferences;
    private List<String> pastSearches;

    public SuggestionDataProvider(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized List<SuggestionDataItem> getSuggestions(String searchAlias, String keywords,
            boolean forceUpdatePastSearches, boolean skipDepartmentResults) {
        List<SuggestionDataItem> items = new ArrayList<SuggestionDataItem>();
        String prefix = keywords == null ? "" : keywords.trim().toLowerCase(Locale.US);
        if (prefix.isEmpty()) {
            return items;
        }
        // The past searches are loaded once and again only when asked to, as after a deletion.
        if (pastSearches == null || forceUpdatePastSearches) {
            String stored = preferences.getString(KEY_PAST_SEARCHES, "");
            pastSearches = TextUtils.isEmpty(stored) ? new ArrayList<String>()
                    : new ArrayList<String>(Arrays.asList(stored.split("\n")));
        }
        boolean allDepartments = TextUtils.isEmpty(searchAlias) || ALIAS_APS.equalsIgnoreCase(searchAlias);
        List<String[]> words = new ArrayList<String[]>();
        for (String[] word : WORDS) {
            if (word[0].startsWith(prefix) && (allDepartments || word[1].equalsIgnoreCase(searchAlias))) {
                words.add(word);
            }
        }
        for (String pastSearch : pastSearches) {
            if (pastSearch.toLowerCase(Locale.US).startsWith(prefix)) {
                String[] word = find(words, pastSearch);
                SuggestionDataItem.SuggestionType type = word == null
                        ? SuggestionDataItem.SuggestionType.PAST_SEARCHES : SuggestionDataItem.SuggestionType.MERGED;
                words.remove(word);
                items.add(new SuggestionDataItem(type, pastSearch, allDepartments ? null : searchAlias,
                        word == null ? null : word[2], pastSearch, null, keywords, items.size(), -1, false, false, false));
            }
        }
        for (String[] word : words) {
            items.add(new SuggestionDataItem(SuggestionDataItem.SuggestionType.A9_SUGGESTION, word[0],
                    allDepartments ? null : word[1], word[2], null, null, keywords, items.size(), -1, false, false, false));
            // In all departments the first word is also offered in its own department.
            if (allDepartments && !skipDepartmentResults && word == words.get(0)) {
                items.add(new SuggestionDataItem(SuggestionDataItem.SuggestionType.A9_SUGGESTION, word[0], word[1],
                        word[2], null, null, keywords, items.size(), 0, true, false, false));
            }
        }
        Log.d(TAG, "suggestions for " + keywords + " in " + searchAlias + ": " + items.size());
        return items.size() > MAX_SUGGESTIONS ? items.subList(0, MAX_SUGGESTIONS) : items;
    }

    @Override
    public synchronized void deletePastSearches(String pastSearchId, String deleteUrl) {
        List<String> stored = new ArrayList<String>(Arrays.asList(preferences.getString(KEY_PAST_SEARCHES, "").split("\n")));
        stored.remove(pastSearchId);
        preferences.edit().putString(KEY_PAST_SEARCHES, TextUtils.join("\n", stored)).commit();
        Log.d(TAG, "deleted past search " + pastSearchId);
    }

    private static String[] find(List<String[]> words, String suggestion) {
        for (String[] word : words) {
            if (word[0].equalsIgnoreCase(suggestion)) {
                return word;
            }
        }
        return null;
    }
}
