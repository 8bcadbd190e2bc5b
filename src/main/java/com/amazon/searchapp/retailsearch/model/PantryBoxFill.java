package com.amazon.searchapp.retailsearch.model;

/**
 * How full the pantry box is, as the search service tells it for a pantry result.
 */
public class PantryBoxFill {
    /**
     * Null until setMessage is called; nothing here checks or trims the message.
     */
    private String message;

    /**
     * @return The box-fill message to show.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The box-fill message to show.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
