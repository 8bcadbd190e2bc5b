package com.amazon.retailsearch.android.ui.results.views.messaging;

import com.amazon.retailsearch.util.Utils;
import com.amazon.searchapp.retailsearch.model.Shipping;
import com.amazon.searchapp.retailsearch.model.ShippingStatus;

/**
 * ConsumableBadgeModel is the model for the ConsumableBadge view
 */

public class ConsumableBadgeModel {

    /**
     * Get the badge id.
     * 
     * @return badge id
     */
    public String getBadgeId() {
        return badgeId;
    }

    /**
     * Set the badge id.
     * 
     * @param badgeId badge id
     */
    private void setBadgeId(final String badgeId) {
        this.badgeId = badgeId;
    }

    private String badgeId;

    /**
     * Get the badge text.
     * 
     * @return badge text
     */
    public String getBadgeText() {
        return badgeText;
    }
    
    /**
     * Set the badge text.
     * 
     * @param badgeText badge text
     */
    private void setBadgeText(final String badgeText) {
        this.badgeText = badgeText;
    }

    private String badgeText;
    /**
     * ConsumableBadgeModel.Builder is used to generate ConsumableBadgeModel objects
     */
    public static class Builder {

        /**
         * Construct a ConsumableBadgeModel from a Shipping object.
         * @param shipping The shipping information.
         * @return The generated model.
         */
        public ConsumableBadgeModel build(final Shipping shipping) {
            ConsumableBadgeModel model = null;
            // A model is created when any of prime, add-on or additional status is present, even
            // if none of them has a badge; the view then hides an empty model.
            if (shipping != null
                    && (shipping.getPrime() != null || shipping.getAddOn() != null || !Utils.isEmpty(shipping
                            .getAdditionalStatus()))) {
                model = new ConsumableBadgeModel();
                // Priority is prime first, then the first additional status, then add-on; only one
                // source fills the model.
                if (shipping.getPrime() != null) {
                    if (shipping.getPrime().getHasBadge()) {
                        model.setBadgeId(shipping.getPrime().getBadgeAssetId());
                        if (shipping.getPrime().getBadgeLink() != null) {
                            model.setBadgeText(shipping.getPrime().getBadgeLink().getText());
                        }
                    }
                } else if (!Utils.isEmpty(shipping.getAdditionalStatus())) {
                    // Only the first additional status is used, and a null entry leaves the model
                    // empty.
                    ShippingStatus additionalShippingStatus = shipping.getAdditionalStatus().get(0);
                    if (additionalShippingStatus != null && additionalShippingStatus.getHasBadge()) {
                        model.setBadgeId(additionalShippingStatus.getBadgeAssetId());
                        if (additionalShippingStatus.getBadgeLink() != null) {
                            model.setBadgeText(additionalShippingStatus.getBadgeLink().getText());
                        }
                    }
                } else {
                    if (shipping.getAddOn() != null) {
                        if (shipping.getAddOn().getHasBadge()) {
                            model.setBadgeId(shipping.getAddOn().getBadgeAssetId());
                            if (shipping.getAddOn().getBadgeLink() != null) {
                                model.setBadgeText(shipping.getAddOn().getBadgeLink().getText());
                            }
                        }
                    }
                }
            }
            // Null when there is no shipping or no badge source at all.
            return model;
        }
    }
}
