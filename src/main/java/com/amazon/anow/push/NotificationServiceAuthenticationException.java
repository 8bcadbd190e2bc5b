/*
 * Client exception for authentication failures of the notification service, carrying only a
 * message.
 */
package com.amazon.anow.push;

import com.amazon.CoralAndroidClient.Exception.ClientException;

public class NotificationServiceAuthenticationException extends ClientException {

    public NotificationServiceAuthenticationException(String msg) {
        super(msg);
    }
}
