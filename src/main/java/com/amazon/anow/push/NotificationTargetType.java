/*
 * Integer codes for push delivery channels; SYMBOL_COUNT holds how many codes there are, 4.
 */
package com.amazon.anow.push;

public class NotificationTargetType {
    public static final int APNS = 0;
    public static final int GCM = 1;
    public static final int ADM = 2;
    public static final int GETUI = 3;
    public static final int SYMBOL_COUNT = 4;
}
