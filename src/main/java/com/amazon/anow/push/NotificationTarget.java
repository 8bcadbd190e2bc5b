package com.amazon.anow.push;

/**
 * Describes where a push is delivered; type holds one of the NotificationTargetType constants and
 * defaults to 0, which is APNS.
 */
public class NotificationTarget {
    
    /*
    one of the NotificationTargetType values
    */
    private int type;

    /*
    e.g Device Token for APNS, GCM application Id for GCM
    */
    private String destination; 
    
    private String applicationId;
    
    public String getDestination() {
        return destination;
    }
    
    public void setDestination(String value) {
        this.destination = value;
    }
    
    public String getApplicationId() {
        return applicationId;
    }
    
    public void setApplicationId(String value) {
        this.applicationId = value;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int value) {
        this.type = value;
    }
}
