/*
 * Stand-in for the suggestion (ISS) metrics: it turns what it is given into the engagement data and
 * ref tags that travel with a query, and logs them.
 */
package com.amazon.retailsearch.metrics;

import android.util.Log;

import com.amazon.retailsearch.android.ui.entry.RetailSearchSuggestionRow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssLogger {
    private static final String TAG = "IssLogger";

    public static Map<String, String> createLogData(RetailSearchSuggestionRow row, String contextAlias,
            String rowAlias, String keyword, String rawInput) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("contextAlias", contextAlias);
        data.put("alias", rowAlias);
        data.put("keyword", keyword);
        data.put("input", rawInput);
        data.put("type", String.valueOf(row.getSuggestionType()));
        data.put("pos", String.valueOf(row.getPos()));
        data.put("xcatPos", row.isXcat() ? String.valueOf(row.getXcatPos()) : null);
        data.put("spellCorrected", String.valueOf(row.isSpellCorrected()));
        data.put("fallback", String.valueOf(row.isFallback()));
        data.put("a9Size", String.valueOf(row.getA9Size()));
        data.put("xcatSize", String.valueOf(row.getXcatSize()));
        Log.d(TAG, "selected " + data);
        return data;
    }

    public static Map<String, String> createLogData(List<RetailSearchSuggestionRow> rows, String contextAlias,
            String keywords) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("contextAlias", contextAlias);
        data.put("keyword", keywords);
        data.put("shown", String.valueOf(rows.size()));
        Log.d(TAG, "submitted " + data);
        return data;
    }

    public static String computeSelectRefTag(List<RetailSearchSuggestionRow> rows, int position, String rawInput) {
        return "iss_sel_" + (position + 1) + "_" + (rawInput == null ? 0 : rawInput.length());
    }

    public static String computeSubmitQueryRefTag(List<RetailSearchSuggestionRow> rows, String keywords) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && rows.get(i).getSuggestion().equalsIgnoreCase(keywords)) {
                return "iss_sub_" + (i + 1);
            }
        }
        return "iss_sub_none";
    }
}
