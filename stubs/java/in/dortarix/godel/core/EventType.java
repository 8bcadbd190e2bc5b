/*
 * Stand-in for the payment SDK's payment events, the steps of a bank's card check.
 */
package in.dortarix.godel.core;

/**
 * The steps a payment reaches on the way through the bank's page.
 */
public enum EventType {
    WAITING_FRAGMENT,
    REACHED_SEND_SMS_STATE,
    REACHED_OTP_STATE,
    RECEIVED_OTP,
    REACHED_MANUAL_OTP_STATE,
    REACHED_ACS_STATE
}
