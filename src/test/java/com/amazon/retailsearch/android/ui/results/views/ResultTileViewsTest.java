/*
 * Builds two search result tile views from their models and checks what each one shows or hides.
 * The consumable badge is fed Shipping data in which several statuses carry badges, and the pantry
 * view is fed a box-fill message together with a group name. Each view is rebuilt in place by
 * calling buildView again with a new model.
 */
package com.amazon.retailsearch.android.ui.results.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.views.messaging.ConsumableBadge;
import com.amazon.retailsearch.android.ui.results.views.messaging.ConsumableBadgeModel;
import com.amazon.searchapp.retailsearch.model.Link;
import com.amazon.searchapp.retailsearch.model.PantryBoxFill;
import com.amazon.searchapp.retailsearch.model.Shipping;
import com.amazon.searchapp.retailsearch.model.ShippingStatus;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultTileViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consumableBadgeShowsPrimeFirstAndHidesAnEmptyModel() {
        Shipping shipping = new Shipping();
        shipping.setAddOn(status(true, "ADD_ON", "Add-on item"));
        // Add-on, an additional Fresh status and Prime all have badges here.
        shipping.setAdditionalStatus(Collections.singletonList(status(true, "FRESH", "Fresh")));
        shipping.setPrime(status(true, "PRIME", "FREE delivery"));
        ConsumableBadge badge = new ConsumableBadge(context, null);

        badge.buildView(new ConsumableBadgeModel.Builder().build(shipping), ResultLayoutType.LIST);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Prime wins over the other badged statuses: the text is its badge asset id followed by
        // its link text.
        assertEquals("PRIME FREE delivery", badge.getText().toString());
        Spanned text = (Spanned) badge.getText();
        // Exactly one image span is present, so only the Prime badge is drawn as an image.
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

        shipping.setPrime(status(false, "PRIME", "FREE delivery"));
        badge.buildView(new ConsumableBadgeModel.Builder().build(shipping), ResultLayoutType.LIST);
        // Once Prime loses its badge, the view is hidden, even though add-on and Fresh still have
        // badges.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void pantryFillShowsItsMessageOnlyForThePantryGroup() {
        PantryBoxFill fill = new PantryBoxFill();
        fill.setMessage("Your box is 40% full");
        PantryFillPercentageView view = new PantryFillPercentageView(context, null);

        // The message appears when the group is "Pantry".
        view.buildView(new PantryFillPercentageModel.Builder().build(fill, "Pantry"), ResultLayoutType.GRID);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Your box is 40% full", view.getText().toString());

        // Any other group, here "grocery", hides the view even though the message is unchanged.
        view.buildView(new PantryFillPercentageModel.Builder().build(fill, "grocery"), ResultLayoutType.GRID);
        assertEquals(View.GONE, view.getVisibility());
    }

    /**
     * Makes a shipping status whose badge link text is the given text.
     */
    private static ShippingStatus status(boolean hasBadge, String badgeAssetId, String text) {
        ShippingStatus status = new ShippingStatus();
        status.setHasBadge(hasBadge);
        status.setBadgeAssetId(badgeAssetId);
        Link link = new Link();
        link.setText(text);
        status.setBadgeLink(link);
        return status;
    }
}
