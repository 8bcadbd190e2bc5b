package com.amazon.retailsearch.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

/**
 * Text of a result tile built from pieces, each in its own text appearance style; a badge is drawn
 * from the drawable named rs_badge_ plus its asset id in lower case, at the text size of its style.
 */
public class StyledSpannableString extends SpannableStringBuilder {
    private final Context context;

    /**
     * @param layoutType The layout of the tile the text is for; the styles are the same in each.
     * @param context The context whose resources hold the styles and badges.
     */
    public StyledSpannableString(ResultLayoutType layoutType, Context context) {
        this.context = context;
    }

    /**
     * Appends text in a style.
     *
     * @param text The text.
     * @param styleRes A text appearance style.
     * @return This string.
     */
    public StyledSpannableString append(String text, int styleRes) {
        // The start is taken before appending so the span covers only the new text.
        int start = length();
        append(text);
        // Exclusive at both ends, so text appended later does not take on this style.
        setSpan(new TextAppearanceSpan(context, styleRes), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Appends a badge; an asset id with no drawable is shown as its text.
     *
     * @param badgeAssetId The badge's asset id.
     * @param styleRes A text appearance style whose text size sets the badge's height.
     * @return This string.
     */
    public StyledSpannableString appendBadge(String badgeAssetId, int styleRes) {
        // getIdentifier returns 0 when no drawable has the name. For example, "Prime" looks up
        // rs_badge_prime.
        int id = context.getResources().getIdentifier("rs_badge_" + badgeAssetId.toLowerCase(), "drawable",
                context.getPackageName());
        if (id == 0) {
            return append(badgeAssetId, styleRes);
        }
        Drawable badge = context.getDrawable(id);
        TypedArray style = context.obtainStyledAttributes(styleRes, new int[] {android.R.attr.textSize});
        // A style with no text size leaves the badge at its own height.
        int height = style.getDimensionPixelSize(0, badge.getIntrinsicHeight());
        style.recycle();
        // The width scales with the height to keep the aspect ratio. A 40 by 20 badge at height 30
        // becomes 60 by 30. Math.max keeps the divisor at 1 or more when the drawable has no
        // intrinsic height.
        badge.setBounds(0, 0, badge.getIntrinsicWidth() * height / Math.max(1, badge.getIntrinsicHeight()), height);
        int start = length();
        // The asset id is the text the image is drawn over. Copying the text yields the id.
        append(badgeAssetId);
        setSpan(new ImageSpan(badge, badgeAssetId), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
