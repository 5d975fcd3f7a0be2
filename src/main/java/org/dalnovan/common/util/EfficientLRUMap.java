package org.dalnovan.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A thread-safe map that holds at most the given number of entries: adding one more drops the entry
 * that was used least recently.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class EfficientLRUMap<K, V> implements Map<K, V> {

    private final Map<K, V> map;

    public EfficientLRUMap(final int maxEntries) {
        // Access order (true) means a get counts as a use and moves the entry to the end, so even
        // get changes the map. synchronizedMap locks gets too.
        this.map = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put. With maxEntries 2: put a, put b, get a, then put c drops
                // b. With maxEntries 0 or less, every put drops the entry it just added, so the
                // map stays empty.
                return size() > maxEntries;
            }
        });
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public V get(Object key) {
        // Moves the key to the most recently used end, under the map's lock.
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    /**
     * A copy of the keys, so that iterating is safe while other threads use the map.
     */
    @Override
    public Set<K> keySet() {
        // Locks on the inner map, the same monitor synchronizedMap uses, so no put runs during the
        // copy.
        synchronized (map) {
            // Removing from the copy does not remove from the map.
            return new java.util.LinkedHashSet<>(map.keySet());
        }
    }

    /**
     * A copy of the values, so that iterating is safe while other threads use the map.
     */
    @Override
    public Collection<V> values() {
        synchronized (map) {
            return new java.util.ArrayList<>(map.values());
        }
    }

    /**
     * A copy of the entries, so that iterating is safe while other threads use the map.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        synchronized (map) {
            Set<Map.Entry<K, V>> entries = new java.util.LinkedHashSet<>();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                // These are immutable copies: setValue on them throws, and later changes to the
                // map do not show in them.
                entries.add(new java.util.AbstractMap.SimpleImmutableEntry<>(entry));
            }
            return entries;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares entries only, so it equals any map with the same contents.
        return map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
