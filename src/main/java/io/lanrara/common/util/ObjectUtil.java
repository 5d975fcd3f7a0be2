package io.lanrara.common.util;

import java.util.Objects;

/**
 * Null-safe object helpers.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Whether both are null or equal.
     */
    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; when only one is null the result is false and equals is never
        // called on it.
        return Objects.equals(a, b);
    }
}
