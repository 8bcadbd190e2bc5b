package com.amazon.searchapp.retailsearch.model;

/**
 * A link of a search result, with the text it shows.
 */
public class Link {
    /**
     * Null until setText is called; the getter returns it as stored.
     */
    private String text;

    /**
     * @return The link's text.
     */
    public String getText() {
        return text;
    }

    /**
     * @param text The link's text.
     */
    public void setText(String text) {
        this.text = text;
    }
}
