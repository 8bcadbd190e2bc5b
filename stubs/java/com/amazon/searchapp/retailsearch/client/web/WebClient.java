/*
 * Stand-in for the search client's HTTP client: a type only; the app calls none of its members.
 */
package com.amazon.searchapp.retailsearch.client.web;

public interface WebClient {
}
