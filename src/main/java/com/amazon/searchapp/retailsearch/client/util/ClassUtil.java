package com.amazon.searchapp.retailsearch.client.util;

/**
 * Reflection helpers of the search client.
 */
public class ClassUtil {

    /**
     * Makes an object of a class named at run time through its public no-argument constructor.
     *
     * @param className The class's fully qualified name.
     * @return The new object.
     * @throws IllegalArgumentException When the class can't be found or made.
     */
    public static Object createInstance(String className) {
        try {
            // Only a public no-argument constructor works. An exception thrown inside that
            // constructor is also wrapped as IllegalArgumentException.
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + className, e);
        }
    }
}
