/*
 * Stand-in for the search client's hook around each service call: a type only; the app calls none of its members.
 */
package com.amazon.searchapp.retailsearch.client.web;

public interface ServiceCallInterceptor {
}
