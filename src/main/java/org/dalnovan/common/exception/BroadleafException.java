/*
 * Checked root exception whose four constructors pass the message and cause straight to Exception,
 * so callers must catch or declare it.
 */
package org.dalnovan.common.exception;

/**
 * Base of the checked exceptions of the framework.
 */
public class BroadleafException extends Exception {

    private static final long serialVersionUID = 1L;

    public BroadleafException() {
        super();
    }

    public BroadleafException(String message) {
        super(message);
    }

    public BroadleafException(String message, Throwable cause) {
        super(message, cause);
    }

    public BroadleafException(Throwable cause) {
        super(cause);
    }
}
