package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.util.List;

/**
 * Helpers over {@link EnumType}: finds the registered constant of a type class from its code,
 * and compares constants null-safely.
 */
public final class EnumTypeUtil {

    private EnumTypeUtil() {
    }

    /**
     * The constant of the given type class registered under the given code, or null when there is
     * none (or the code is blank).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends EnumType> T getEnumType(Class<T> clazz, String type) {
        // Only null and empty codes stop here; a code made of spaces is still passed to the
        // lookup.
        if (type == null || type.isEmpty()) {
            return null;
        }
        return (T) EnumType.getInstance((Class) clazz, type);
    }

    /**
     * The constant of the given type class registered under the given code, or the default when
     * there is none.
     */
    public static <T extends EnumType> T getEnumType(Class<T> clazz, String type, T defaultType) {
        T found = getEnumType(clazz, type);
        // The default is also returned for a null or empty code.
        return found != null ? found : defaultType;
    }

    /**
     * Every constant of the given type class, in registration order.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends EnumType> List<T> getTypes(Class<T> clazz) {
        // The cast only restores the type parameter; the elements are not checked.
        return (List<T>) EnumType.getInstances((Class) clazz);
    }

    /**
     * The code of the given constant, or null for null.
     */
    public static String getType(EnumType enumType) {
        return enumType == null ? null : enumType.getType();
    }

    /**
     * Whether both constants are null, or both have the same class and code.
     */
    public static boolean equals(EnumType a, EnumType b) {
        // The same reference, which covers both being null.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Whether the given constant is one of the candidates.
     */
    public static boolean contains(EnumType enumType, EnumType... candidates) {
        // No candidates gives false; null entries among the candidates never match a non-null
        // constant.
        if (enumType == null || candidates == null) {
            return false;
        }
        for (EnumType candidate : candidates) {
            if (equals(enumType, candidate)) {
                return true;
            }
        }
        return false;
    }
}
