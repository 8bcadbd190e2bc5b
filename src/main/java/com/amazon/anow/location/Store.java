package com.amazon.anow.location;

/**
 * A store of the app: the sellers behind it, its colour and its page.
 */
public class Store {

    /**
     * Comma separated, unlike the pipe-separated sellers that SearchIntentBuilder takes.
     */
    private final String mMerchantId;
    private final String mStoreColor;
    /**
     * StorefrontWebActivity matches a page to its store by using this URL as a prefix.
     */
    private final String mStoreUrl;

    /**
     * @param merchantId The store's seller ids, comma separated.
     * @param storeColor The store's colour, such as "#2E7D32".
     * @param storeUrl The URL of the store's page.
     */
    public Store(String merchantId, String storeColor, String storeUrl) {
        mMerchantId = merchantId;
        mStoreColor = storeColor;
        mStoreUrl = storeUrl;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public String getStoreColor() {
        return mStoreColor;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }
}
