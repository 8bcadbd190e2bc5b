package com.amazon.searchapp.retailsearch.model;

import java.util.List;

/**
 * The shipping information of a search result.
 */
public class Shipping {
    /**
     * Each status is null until set. prime and addOn hold one status each; additionalStatus may
     * hold several.
     */
    private ShippingStatus prime;
    private ShippingStatus addOn;
    private List<ShippingStatus> additionalStatus;

    /**
     * @return The prime status, or null.
     */
    public ShippingStatus getPrime() {
        return prime;
    }

    public void setPrime(ShippingStatus prime) {
        this.prime = prime;
    }

    /**
     * @return The add-on status, or null.
     */
    public ShippingStatus getAddOn() {
        return addOn;
    }

    public void setAddOn(ShippingStatus addOn) {
        this.addOn = addOn;
    }

    /**
     * @return The other statuses, or null.
     */
    public List<ShippingStatus> getAdditionalStatus() {
        return additionalStatus;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through.
     */
    public void setAdditionalStatus(List<ShippingStatus> additionalStatus) {
        this.additionalStatus = additionalStatus;
    }
}
