package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Small helpers over collections.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * The first element of the collection, or null when it is null or empty. The element is
     * returned as the type the caller expects, so that the untyped lists of native queries serve
     * as well.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getElement(Collection<?> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        Iterator<?> iterator = collection.iterator();
        // For a list this is the first element; for an unordered set, whichever element the
        // iterator yields first. A wrong expected type fails with ClassCastException at the
        // caller, not here.
        return (T) iterator.next();
    }

    /**
     * A modifiable list of the given values.
     */
    @SafeVarargs
    public static <T> List<T> list(T... values) {
        List<T> list = new ArrayList<>();
        // A null array, as from list((Object[]) null), gives an empty list.
        if (values != null) {
            for (T value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * A modifiable list of the given values that are not null; when {@code nullIfEmpty}, null
     * instead of an empty list.
     */
    @SafeVarargs
    public static <T> List<T> create(boolean nullIfEmpty, T... values) {
        List<T> list = new ArrayList<>();
        if (values != null) {
            for (T value : values) {
                if (value != null) {
                    list.add(value);
                }
            }
        }
        // E.g. create(true, null, null) gives null and create(false) an empty list.
        return list.isEmpty() && nullIfEmpty ? null : list;
    }
}
