/*
 * Drives the search screen end to end on Robolectric, launching it three times from intents made
 * by SearchIntentBuilder. Typing into the entry box fills the suggestion list off the main thread,
 * so the test polls the main looper until rows appear. A picked row or a keyboard submit loads the
 * results page into the screen's web view. An intent that turns the entry view off leaves the box
 * out of the layout.
 */
package com.amazon.anow.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.anow.Links;
import com.amazon.anow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEntryScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theSearchEntryTakesTheQueryAndASubmitLoadsItsResults() throws Exception {
        // The returned service base is the prefix of every results URL that the assertions expect.
        String service = Links.setUp();
        TalaSearchActivity screen = Robolectric.buildActivity(TalaSearchActivity.class,
                new SearchIntentBuilder(app).build()).setup().get();
        TextView box = screen.findViewById(R.id.rs_search_src_text);
        ListView list = screen.findViewById(R.id.rs_search_suggestion_list_view);

        box.setText("ba");
        // Suggestions arrive through the main looper, so each pass sleeps 5 ms and then idles it,
        // up to 400 passes (about two seconds), and stops once the adapter has rows.
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("banana chips", ((TextView) row.findViewById(R.id.rs_search_dropdown_item_text)).getText().toString());
        // Picking a row loads its percent-encoded keywords with a ref tag, then hides the list's
        // container.
        list.performItemClick(row, 2, 2);
        assertEquals(service + "s?k=banana%20chips&ref=iss_sel_3_2", shadowOf(screen.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());

        screen = Robolectric.buildActivity(TalaSearchActivity.class,
                new SearchIntentBuilder(app).query("green tea").build()).setup().get();
        box = screen.findViewById(R.id.rs_search_src_text);
        assertEquals("green tea", box.getText().toString());
        // A query given in the intent is already in the box, so the GO action alone submits it,
        // and no ref is added.
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(service + "s?k=green%20tea", shadowOf(screen.getWebView()).getLastLoadedUrl());

        screen = Robolectric.buildActivity(TalaSearchActivity.class,
                new SearchIntentBuilder(app).showSearchEntryView(false).query("tea").build()).setup().get();
        // With showSearchEntryView(false) the screen has no entry box at all.
        assertNull(screen.findViewById(R.id.rs_search_src_text));
    }
}
