/*
 * Checked exception for failed service calls; its constructors only pass the message and cause up
 * to BroadleafException, so catching that also catches this.
 */
package org.dalnovan.common.exception;

/**
 * A service could not do what it was asked.
 */
public class ServiceException extends BroadleafException {

    private static final long serialVersionUID = 1L;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
