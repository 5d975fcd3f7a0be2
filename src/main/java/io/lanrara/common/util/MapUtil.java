package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map helpers: a map from keys and values, and maps of lists that values are added to by key.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * A key and its value, to build a map with {@link MapUtil#asMap(Entry...)}.
     */
    public static class Entry {

        private final String key;
        private final Object value;

        public Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * A modifiable map of each key to the value at the same position (a key without a value maps to
     * null), in the order of the keys.
     */
    public static Map<String, Object> asMap(String[] keys, Object[] values) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (keys == null) {
            return map;
        }
        for (int i = 0; i < keys.length; i++) {
            // Values past the last key are ignored. A repeated key takes the later value but stays
            // at the position where it first appeared.
            map.put(keys[i], values != null && i < values.length ? values[i] : null);
        }
        return map;
    }

    /**
     * A modifiable map of the given entries, in their order.
     */
    public static Map<String, Object> asMap(Entry... entries) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (entries != null) {
            for (Entry entry : entries) {
                if (entry != null) {
                    // Null entries are skipped. A repeated key takes the later value but keeps its
                    // first position.
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }

    /**
     * Adds the value to the list under the key (creating the map and the list as needed); when
     * {@code distinct}, a value that the list holds already is not added again.
     *
     * @return the map
     */
    public static <K, V> Map<K, List<V>> mergeListHashMap(Map<K, List<V>> map, K key, V value, boolean distinct) {
        // A new map is made for null, so callers must use the returned map.
        Map<K, List<V>> result = map == null ? new HashMap<>() : map;
        List<V> list = result.computeIfAbsent(key, k -> new ArrayList<>());
        // The distinct test uses equals and scans the list linearly.
        if (!distinct || !list.contains(value)) {
            list.add(value);
        }
        return result;
    }

    /**
     * Adds the values to the list under the key (creating the map and the list as needed).
     *
     * @return the map
     */
    public static <K, V> Map<K, List<V>> mergeListHashMap(Map<K, List<V>> map, K key, Collection<? extends V> values) {
        Map<K, List<V>> result = map == null ? new HashMap<>() : map;
        // The key gets a list, possibly empty, even when values is null.
        List<V> list = result.computeIfAbsent(key, k -> new ArrayList<>());
        if (values != null) {
            list.addAll(values);
        }
        return result;
    }
}
