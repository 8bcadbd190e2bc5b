package com.amazon.retailsearch.android.ui.results.views.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.retailsearch.R;
import com.amazon.retailsearch.android.ui.StyledSpannableString;
import com.amazon.retailsearch.android.ui.results.ResultLayoutType;
import com.amazon.retailsearch.android.ui.results.views.RetailSearchResultView;

/**
 * ConsumableBadge is used to display either the Add on, or additional status, or prime info as a badge and text.
 */
public class ConsumableBadge extends TextView implements RetailSearchResultView<ConsumableBadgeModel> {

    /**
     * Creates a ConsumableBadge.
     * 
     * @param context
     *            The context.
     * @param attrs
     *            Attributes configuring this view.
     */
    public ConsumableBadge(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.retailsearch.android.ui.results.views.RetailSearchResultView#buildView(java.lang.Object,
     * com.amazon.retailsearch.android.ui.results.ResultLayoutType)
     */
    @Override
    public void buildView(final ConsumableBadgeModel model, final ResultLayoutType layoutType) {

        // The badge is hidden only when both the badge id and the text are empty; either one alone
        // is enough to show something.
        if (model == null || (TextUtils.isEmpty(model.getBadgeId()) && TextUtils.isEmpty(model.getBadgeText()))) {
            setVisibility(GONE);
        } else {
            StyledSpannableString badgeData = new StyledSpannableString(layoutType, getContext());
            if (TextUtils.isEmpty(model.getBadgeId())) {
                //If badge id empty and text not empty show just text
                badgeData.append(model.getBadgeText(), R.style.Results_ConsumableMessaging_Label_NoBadge);
            } else if (!TextUtils.isEmpty(model.getBadgeText())) {
                //If both badge id and text not empty, show badge and text
                badgeData.appendBadge(model.getBadgeId(), R.style.Results_ConsumableMessaging_Badge_WithText);
                // The leading space keeps the text apart from the badge drawn just before it.
                badgeData.append(" " + model.getBadgeText(), R.style.Results_ConsumableMessaging_Label);
            } else {
                //If badgeId not empty and text empty, show just badge
                badgeData.appendBadge(model.getBadgeId(), R.style.Results_ConsumableMessaging_Badge);
            }
            // SPANNABLE keeps the styled spans and badge from the builder instead of flattening
            // them to plain text.
            setText(badgeData, BufferType.SPANNABLE);
            // Made visible explicitly because a recycled view may still be GONE from an earlier
            // bind.
            setVisibility(VISIBLE);
        }
    }
}
