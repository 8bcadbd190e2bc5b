/*
 * Plain value holders for push notification data. The base class carries the notification type,
 * message and ref marker, and nested subclasses add fields for order updates, search results,
 * storefronts and product details. The order subclass parses its date fields from strings and
 * keeps the previous value when parsing fails.
 */
package com.amazon.anow.push;

public class NotificationParams {

    private String mNotificationType;
    private String mMessage;
    /**
     * Set only through the constructor, since there is no setter.
     */
    private String mRefMarker;

    public NotificationParams(String notificationType, String message, String refMarker) {
        mNotificationType = notificationType;
        mMessage = message;
        mRefMarker = refMarker;
    }

    public String getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(String notificationType) {
        this.mNotificationType = notificationType;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getRefMarker() {
        return mRefMarker;
    }

    /**
     * Order update data: the constructor sets only the order id, so the event code, tracking id
     * and dates stay null and the silent flag stays false until their setters run.
     */
    public static class OrderNotificationParams extends NotificationParams {

        private String mOrderId;

        private String mEventCode;

        private String mTrackingId;

        /**
         * Boxed Long, so a date that was never set or failed to parse stays null.
         */
        private Long mEventDate;

        private Long mEstimatedDeliveryDate;
        
        private boolean mIsSilentNotification;

        public OrderNotificationParams(String notificationType, String message, String orderId, String refMarker) {
            super(notificationType, message, refMarker);
            this.mOrderId = orderId;
        }

        public String getOrderId() {
            return mOrderId;
        }

        public void setmOrderId(final String orderId) {
            this.mOrderId = orderId;
        }

        public String getEventCode() {
            return mEventCode;
        }

        public void setEventCode(final String eventCode) {
            this.mEventCode = eventCode;
        }

        public String getTrackingId() {
            return mTrackingId;
        }

        public void setTrackingId(final String trackingId) {
            this.mTrackingId = trackingId;
        }

        public Long getEventDate() {
            return mEventDate;
        }

        /**
         * Long.parseLong("123") stores 123; a null or non-numeric string throws
         * NumberFormatException, which is swallowed, so the previous value, null at first, is
         * kept.
         */
        public void setEventDate(final String eventDate) {
            try {
                this.mEventDate = Long.parseLong(eventDate);
            } catch (NumberFormatException ex) {

            }
        }

        public Long getEstimatedDeliveryDate() {
            return mEstimatedDeliveryDate;
        }

        /**
         * Parses the same way as setEventDate: a bad or null string leaves the earlier value in
         * place.
         */
        public void setEstimatedDeliveryDate(final String estimatedDeliveryDate) {
            try {
                this.mEstimatedDeliveryDate = Long.parseLong(estimatedDeliveryDate);
            } catch (NumberFormatException ex) {

            }
        }

        public void setIsSilentNotification(final boolean isSilentNotification) {
            this.mIsSilentNotification = isSilentNotification;
        }

        public boolean getIsSilentNotification() {
            return this.mIsSilentNotification;
        }
    }

    /**
     * Search notification data, adding the query to the base fields.
     */
    public static class SearchResultsNotificationParams extends NotificationParams {

        private String mSearchQuery;

        public SearchResultsNotificationParams(String notificationType, String message,
                                               String serarchQuery, String refMarker) {
            super(notificationType, message, refMarker);
            this.mSearchQuery = serarchQuery;
        }

        public String getmSearchQuery() {
            return mSearchQuery;
        }

        public void setmSearchQuery(String mSearchQuery) {
            this.mSearchQuery = mSearchQuery;
        }
    }

    /**
     * Storefront notification data, adding the merchant id and pin code to the base fields.
     */
    public static class StorefrontNotificationParams extends NotificationParams {

        private String mMerchantId;

        private String mPinCode;

        public StorefrontNotificationParams(String notificationType, String message,
                                            String merchantId, String pinCode, String refMarker) {
            super(notificationType, message, refMarker);
            this.mMerchantId = merchantId;
            this.mPinCode = pinCode;
        }

        public String getmMerchantId() {
            return mMerchantId;
        }

        public void setmMerchantId(String mMerchantId) {
            this.mMerchantId = mMerchantId;
        }

        public void setmPinCode(String mPinCode) {
            this.mPinCode = mPinCode;
        }

        public String getmPinCode() {
            return mPinCode;
        }
    }

    /**
     * Product detail notification data, adding the asin to the base fields.
     */
    public static class ProductDetailNotificationParams extends NotificationParams {

        private String mAsin;

        public ProductDetailNotificationParams(String notificationType, String message, String asin, String refMarker) {
            super(notificationType, message, refMarker);
            this.mAsin = asin;
        }

        public String getAsin() {
            return mAsin;
        }

        public void setAsin(String asin) {
            this.mAsin = asin;
        }
    }

}
