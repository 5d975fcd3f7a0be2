/*
 * Holds a named JCache cache for this process in a ConcurrentHashMap, without expiry, loader,
 * writer or listeners. Every key and value passes requireKey or requireValue, so a null one throws
 * NullPointerException before the map is touched. Single-key operations map onto the concurrent
 * map's atomic methods, while invoke gives an entry processor a LocalEntry copy of one entry and
 * writes its changes back only after the processor returns.
 */
package io.lanrara.common.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.cache.Cache;
import javax.cache.CacheManager;
import javax.cache.configuration.CacheEntryListenerConfiguration;
import javax.cache.configuration.Configuration;
import javax.cache.configuration.MutableConfiguration;
import javax.cache.integration.CompletionListener;
import javax.cache.processor.EntryProcessor;
import javax.cache.processor.EntryProcessorException;
import javax.cache.processor.EntryProcessorResult;
import javax.cache.processor.MutableEntry;

/**
 * A cache kept in the memory of this server ({@link LocalCacheManager} creates them by name): the
 * entries stay until they are removed or the cache is cleared, and values are stored by reference.
 * Loading through a cache loader, writing through a cache writer and entry listeners are not
 * offered.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class LocalCache<K, V> implements Cache<K, V> {

    private final String name;
    private final ConcurrentMap<K, V> entries = new ConcurrentHashMap<>();
    /**
     * Store-by-value is off because the map holds the caller's objects themselves;
     * getConfiguration hands out this same instance.
     */
    private final MutableConfiguration<K, V> configuration = new MutableConfiguration<K, V>().setStoreByValue(false);
    private volatile boolean closed;

    public LocalCache(String name) {
        this.name = name;
    }

    @Override
    public V get(K key) {
        return entries.get(requireKey(key));
    }

    @Override
    public Map<K, V> getAll(Set<? extends K> keys) {
        // Keys with no entry are left out of the result rather than mapped to null, and a null key
        // in the set throws partway through.
        Map<K, V> found = new HashMap<>();
        for (K key : keys) {
            V value = entries.get(requireKey(key));
            if (value != null) {
                found.put(key, value);
            }
        }
        return found;
    }

    @Override
    public boolean containsKey(K key) {
        return entries.containsKey(requireKey(key));
    }

    /**
     * Has nothing to load from: tells the listener that it is done.
     */
    @Override
    public void loadAll(Set<? extends K> keys, boolean replaceExistingValues, CompletionListener completionListener) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    public void put(K key, V value) {
        entries.put(requireKey(key), requireValue(value));
    }

    @Override
    public V getAndPut(K key, V value) {
        return entries.put(requireKey(key), requireValue(value));
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Entries are put one at a time, so a null key or value stops the loop with the earlier
        // entries already stored.
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean putIfAbsent(K key, V value) {
        return entries.putIfAbsent(requireKey(key), requireValue(value)) == null;
    }

    @Override
    public boolean remove(K key) {
        return entries.remove(requireKey(key)) != null;
    }

    @Override
    public boolean remove(K key, V oldValue) {
        // Removes only while the current value equals oldValue by equals; a different or missing
        // value leaves the cache as it is.
        return entries.remove(requireKey(key), requireValue(oldValue));
    }

    @Override
    public V getAndRemove(K key) {
        return entries.remove(requireKey(key));
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        return entries.replace(requireKey(key), requireValue(oldValue), requireValue(newValue));
    }

    @Override
    public boolean replace(K key, V value) {
        // The map's replace returns the old value, or null and stores nothing when the key is
        // absent, so this is true only for an existing key.
        return entries.replace(requireKey(key), requireValue(value)) != null;
    }

    @Override
    public V getAndReplace(K key, V value) {
        return entries.replace(requireKey(key), requireValue(value));
    }

    @Override
    public void removeAll(Set<? extends K> keys) {
        for (K key : keys) {
            entries.remove(requireKey(key));
        }
    }

    @Override
    public void removeAll() {
        entries.clear();
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Configuration<K, V>> C getConfiguration(Class<C> type) {
        // MutableConfiguration implements CompleteConfiguration and Configuration, so asking for
        // any of those three types returns the live configuration; any other type throws.
        if (type.isInstance(configuration)) {
            return (C) configuration;
        }
        throw new IllegalArgumentException("No configuration of type " + type.getName());
    }

    /**
     * Synchronized, so calls of invoke on this cache run one at a time; the other operations do
     * not take this lock.
     */
    @Override
    public synchronized <T> T invoke(K key, EntryProcessor<K, V, T> processor, Object... arguments) throws EntryProcessorException {
        // requireKey runs outside the try, so a null key escapes as a plain NullPointerException,
        // which also aborts invokeAll.
        LocalEntry entry = new LocalEntry(requireKey(key));
        try {
            T result = processor.process(entry, arguments);
            // Reached only when the processor returns normally; if it throws, the LocalEntry and
            // its changes are dropped and the cache is unchanged.
            entry.apply();
            return result;
        } catch (EntryProcessorException e) {
            throw e;
        } catch (RuntimeException e) {
            // Other runtime exceptions, such as the NullPointerException from
            // LocalEntry.setValue(null), are wrapped so callers see one exception type.
            throw new EntryProcessorException(e);
        }
    }

    @Override
    public <T> Map<K, EntryProcessorResult<T>> invokeAll(Set<? extends K> keys, EntryProcessor<K, V, T> processor, Object... arguments) {
        Map<K, EntryProcessorResult<T>> results = new HashMap<>();
        for (K key : keys) {
            try {
                T result = invoke(key, processor, arguments);
                // A null result leaves the key out of the map, e.g. a processor that only removes
                // entries and returns null yields an empty map.
                if (result != null) {
                    results.put(key, () -> result);
                }
            } catch (EntryProcessorException e) {
                // A failing key is recorded as a result whose get rethrows the exception, and the
                // loop goes on with the remaining keys.
                results.put(key, () -> {
                    throw e;
                });
            }
        }
        return results;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Local caches belong to no JCache manager.
     */
    @Override
    public CacheManager getCacheManager() {
        return null;
    }

    @Override
    public void close() {
        closed = true;
        entries.clear();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public <T> T unwrap(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
    }

    @Override
    public void registerCacheEntryListener(CacheEntryListenerConfiguration<K, V> listenerConfiguration) {
        throw new UnsupportedOperationException("Local caches have no entry listeners");
    }

    @Override
    public void deregisterCacheEntryListener(CacheEntryListenerConfiguration<K, V> listenerConfiguration) {
        throw new UnsupportedOperationException("Local caches have no entry listeners");
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        // The concurrent map's entry iterator is weakly consistent: it never throws
        // ConcurrentModificationException and may or may not reflect changes made during
        // iteration.
        Iterator<Map.Entry<K, V>> iterator = entries.entrySet().iterator();
        return new Iterator<Entry<K, V>>() {

            // Key last returned by next, or null once removed; map keys are never null, so null
            // only means there is nothing to remove.
            private K lastKey;

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Entry<K, V> next() {
                Map.Entry<K, V> next = iterator.next();
                lastKey = next.getKey();
                // A snapshot: a later put under the same key does not show in the returned entry.
                return new SimpleEntry<>(next.getKey(), next.getValue());
            }

            @Override
            public void remove() {
                if (lastKey == null) {
                    throw new IllegalStateException();
                }
                entries.remove(lastKey);
                lastKey = null;
            }
        };
    }

    private K requireKey(K key) {
        if (key == null) {
            throw new NullPointerException("A cache key cannot be null");
        }
        return key;
    }

    private V requireValue(V value) {
        if (value == null) {
            throw new NullPointerException("A cache value cannot be null");
        }
        return value;
    }

    /**
     * An entry as a cache iterator gives it.
     */
    private static final class SimpleEntry<K, V> implements Entry<K, V> {

        private final K key;
        private final V value;

        SimpleEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public <T> T unwrap(Class<T> type) {
            if (type.isInstance(this)) {
                return type.cast(this);
            }
            throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
        }
    }

    /**
     * The entry an entry processor works on; its changes reach the cache when it is done.
     */
    private final class LocalEntry implements MutableEntry<K, V> {

        /**
         * Holds the working copy: value starts as the stored value and changed records whether
         * remove or setValue was called, deciding whether apply writes anything.
         */
        private final K key;
        private V value;
        private boolean changed;

        LocalEntry(K key) {
            this.key = key;
            this.value = entries.get(key);
        }

        @Override
        public boolean exists() {
            return value != null;
        }

        @Override
        public void remove() {
            // Only marks the entry; the map is not touched until apply.
            value = null;
            changed = true;
        }

        @Override
        public void setValue(V value) {
            this.value = requireValue(value);
            changed = true;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public <T> T unwrap(Class<T> type) {
            if (type.isInstance(this)) {
                return type.cast(this);
            }
            throw new IllegalArgumentException("Cannot unwrap to " + type.getName());
        }

        /**
         * An untouched entry is not written, so a read-only processor never overwrites a value
         * stored since the entry was read.
         */
        void apply() {
            if (!changed) {
                return;
            }
            // A null value means removal: setValue("a") then remove() removes the key, while
            // remove() then setValue("a") stores a.
            if (value == null) {
                entries.remove(key);
            } else {
                entries.put(key, value);
            }
        }
    }
}
