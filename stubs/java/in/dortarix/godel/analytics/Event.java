/*
 * Stand-in for the payment SDK's analytics event kinds; the SDK's callers only name them.
 */
package in.dortarix.godel.analytics;

/**
 * The categories and actions of the payment SDK's analytics events.
 */
public class Event {

    /** Where an event comes from. */
    public enum Category {
        UI, UBER, ACS, GODEL
    }

    /** What an event tells. */
    public enum Action {
        INFO, FALLBACK, CHECK
    }
}
