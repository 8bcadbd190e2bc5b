package com.amazon.retailsearch.di;

import dagger.ObjectGraph;

/**
 * Holds the search library's object graph and injects the library's classes from it.
 */
public class RetailSearchDaggerGraphController {
    private static ObjectGraph objectGraph;

    /**
     * Injects the {@code @Inject} fields of an object of a class that RetailSearchModule injects.
     *
     * @param object The object.
     */
    public static void inject(Object object) {
        getObjectGraph().inject(object);
    }

    /**
     * Synchronized so that two first calls on different threads still build only one graph. Every
     * later call gets that same graph and its singletons.
     */
    private static synchronized ObjectGraph getObjectGraph() {
        if (objectGraph == null) {
            objectGraph = ObjectGraph.create(new RetailSearchModule());
        }
        return objectGraph;
    }
}
