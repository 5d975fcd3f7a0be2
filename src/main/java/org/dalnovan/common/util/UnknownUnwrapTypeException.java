package org.dalnovan.common.util;

/**
 * Thrown when an object is asked to unwrap itself to a type that it cannot give.
 */
public class UnknownUnwrapTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownUnwrapTypeException(Class<?> unwrapType) {
        // A null type gives a message ending in "null" instead of a NullPointerException.
        super("Unable to unwrap to the type " + (unwrapType == null ? null : unwrapType.getName()));
    }
}
