package io.lanrara.common.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

/**
 * Array helpers: an array from values, a typed array from a collection (e.g. the predicates of a
 * criteria query), and an array with one more value.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * The given values as an array.
     */
    @SafeVarargs
    public static <T> T[] make(T... values) {
        // Returns the varargs array itself, not a copy; passing an existing array hands that same
        // array back.
        return values;
    }

    /**
     * The elements of the collection as an array of the given component type (empty for null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Class<T> type, Collection<? extends T> values) {
        if (values == null) {
            return (T[]) Array.newInstance(type, 0);
        }
        // Sized exactly, so toArray fills this array instead of allocating one; e.g. three
        // predicates give an array of length three.
        return values.toArray((T[]) Array.newInstance(type, values.size()));
    }

    /**
     * A copy of the array with the value added at the end (an array of the value alone when the
     * array is null).
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addArrayValue(T[] array, T value) {
        if (array == null) {
            // The component type is the value's runtime class, or Object for a null value.
            T[] single = (T[]) Array.newInstance(value == null ? Object.class : value.getClass(), 1);
            single[0] = value;
            return single;
        }
        T[] extended = Arrays.copyOf(array, array.length + 1);
        extended[array.length] = value;
        return extended;
    }
}
