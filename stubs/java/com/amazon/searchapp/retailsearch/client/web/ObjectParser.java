/*
 * Stand-in for the search client's parser of service answers into model objects: a type only; the app calls none of its members.
 */
package com.amazon.searchapp.retailsearch.client.web;

public interface ObjectParser {
}
