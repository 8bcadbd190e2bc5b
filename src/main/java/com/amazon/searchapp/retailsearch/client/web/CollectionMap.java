package com.amazon.searchapp.retailsearch.client.web;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map whose keys each hold a list of values, such as request parameters, headers or cookies.
 */
public class CollectionMap<K, V> extends LinkedHashMap<K, List<V>> {

    /**
     * @param map Single values, each of which becomes a one-value list.
     */
    public CollectionMap(Map<K, V> map) {
        // A null map gives an empty map. The linked map keeps the source's iteration order.
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                // Each key gets its own list, so adding to one key's values leaves the others
                // unchanged.
                List<V> values = new ArrayList<V>();
                values.add(entry.getValue());
                put(entry.getKey(), values);
            }
        }
    }
}
