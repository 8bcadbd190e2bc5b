/*
 * Stand-in for the search client's maker of web clients: a type only; the app calls none of its members.
 */
package com.amazon.searchapp.retailsearch.client.web;

public interface WebClientFactory {
}
