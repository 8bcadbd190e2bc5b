/*
 * Exercises the search entry view on its own, inflated into a plain activity. Past searches are
 * seeded into shared preferences, and text typed into the box produces suggestion rows that the
 * test reads back as plain strings. Listener callbacks are collected in a list so their order can
 * be checked. Each open() inflates a fresh entry, wires it up, and consumes the "cleared" event
 * that an empty entry sends. Row lists are compared after polling, because suggestions are fetched
 * off the main thread and posted back to it.
 */
package com.amazon.retailsearch.android.ui.iss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;
import com.amazon.retailsearch.android.ui.entry.SearchEntryViewListener;
import com.amazon.retailsearch.android.ui.entry.SuggestionRowModifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetailSearchEntryTest {
    /**
     * Holds every listener event in arrival order; open() empties it, so each check starts from
     * zero.
     */
    private final List<String> heard = new ArrayList<>();
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private RetailSearchEntry entry;
    private TextView box;
    private ListView list;

    @Test
    public void suggestsSubmitsDeletesAndClears() throws Exception {
        // Past searches are stored as one newline-separated string, and only those starting with
        // the typed prefix are shown.
        activity.getSharedPreferences("rs_past_searches", Context.MODE_PRIVATE).edit()
                .putString("past_searches", "banana bread\nbasmati rice\nmilk").commit();
        open(null, false);

        box.setText("ba");
        // Matching past searches come first and carry a delete mark; "milk" is absent because it
        // does not start with "ba".
        waitForRows("banana bread [x]", "basmati rice [x]", "bananas", "bananas in Fresh Fruits", "banana chips",
                "baby wipes", "baby food");

        // The query-builder button copies the row's text plus a trailing space into the box, and
        // the refetch narrows the list.
        row(2).findViewById(R.id.rs_search_dropdown_item_query_builder).performClick();
        assertEquals("bananas ", box.getText().toString());
        waitForRows("bananas", "bananas in Fresh Fruits");

        box.setText("ba");
        waitForRows("banana bread [x]", "basmati rice [x]", "bananas", "bananas in Fresh Fruits", "banana chips",
                "baby wipes", "baby food");
        // Deleting row 0 removes "banana bread" from the past searches, so the same prefix now
        // yields one row fewer.
        row(0).findViewById(R.id.rs_search_dropdown_item_clear).performClick();
        waitForRows("basmati rice [x]", "bananas", "bananas in Fresh Fruits", "banana chips", "baby wipes",
                "baby food");

        // After the delete, row 2 is "bananas in Fresh Fruits": the box gets only "bananas", and
        // the submit carries the grocery alias.
        list.performItemClick(row(2), 2, 2);
        assertEquals("bananas", box.getText().toString());
        // Text made only of spaces and asterisks is not submitted: the box is emptied and a
        // "cleared" event is sent.
        box.setText(" ** ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("", box.getText().toString());
        // The trailing space is trimmed, and with no alias set on this entry the alias is null.
        box.setText("bread ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(Arrays.asList("submit bananas in grocery", "cleared", "submit bread in null"), heard);

        // Emptying the box removes every row and reports a clear.
        box.setText("");
        waitForRows();
        assertEquals("cleared", heard.get(heard.size() - 1));
    }

    @Test
    public void searchAliasAndSkipDepartmentFlagReachTheSuggestions() throws Exception {
        // With the "baby" alias, only suggestions in that department appear, each shown with its
        // department.
        open("baby", false);
        box.setText("ba");
        waitForRows("baby wipes in Baby Care", "baby food in Baby Care");

        // Skipping department results drops the "in <department>" rows.
        open(null, true);
        box.setText("ban");
        waitForRows("bananas", "banana chips");
    }

    /**
     * Each call replaces the activity's content with a newly inflated entry, so state from an
     * earlier open does not carry over.
     */
    private void open(String searchAlias, boolean skipDepartmentResults) {
        entry = (RetailSearchEntry) LayoutInflater.from(activity).inflate(R.layout.rs_search_entry, null);
        activity.setContentView(entry);
        box = entry.findViewById(R.id.rs_search_src_text);
        list = entry.findViewById(R.id.rs_search_suggestion_list_view);
        entry.setSearchAlias(searchAlias);
        entry.setSkipDepartmentResultsFromISS(skipDepartmentResults);
        entry.setListener(new SearchEntryViewListener() {
            @Override
            public void onQuerySubmit(RetailSearchQuery query) {
                heard.add("submit " + query.getKeywords() + " in " + query.getSearchAlias());
            }

            @Override
            public void preRenderSuggestions(SuggestionRowModifier modifier) {
            }

            @Override
            public void onQueryCleared() {
                heard.add("cleared");
            }
        });
        // The entry's box starts empty, so updating it makes the entry report a clear, which is
        // delivered when the looper idles.
        entry.updateEntryView();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening an empty entry clears its box.
        assertEquals(Arrays.asList("cleared"), heard);
        heard.clear();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows as shown: suggestion, department, and [x] where the row can be deleted. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(i);
            String text = ((TextView) row.findViewById(R.id.rs_search_dropdown_item_text)).getText().toString();
            TextView department = row.findViewById(R.id.rs_search_dropdown_item_department);
            // The department text is appended only when visible, which is how "bananas in Fresh
            // Fruits" is told apart from plain "bananas".
            if (department.getVisibility() == View.VISIBLE) {
                text += " " + department.getText();
            }
            if (row.findViewById(R.id.rs_search_dropdown_item_clear).getVisibility() == View.VISIBLE) {
                text += " [x]";
            }
            rows.add(text);
        }
        return rows;
    }

    /** Suggestions are fetched on the filter's thread and shown from the main looper. */
    private void waitForRows(String... expected) throws InterruptedException {
        // Polls up to 400 times, 5 ms apart, until the rows match, then asserts anyway so a
        // timeout shows the rows it actually got.
        for (int i = 0; i < 400 && !rows().equals(Arrays.asList(expected)); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(expected), rows());
    }
}
