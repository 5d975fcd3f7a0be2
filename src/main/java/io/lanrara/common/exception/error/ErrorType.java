package io.lanrara.common.exception.error;

/**
 * An error code: the type classes that describe errors (which extend
 * {@link io.lanrara.common.enumeration.EnumType}) implement it, giving the HTTP status that the
 * error is reported with next to their type, description and message key.
 */
public interface ErrorType {

    String getType();

    String getFriendlyType();

    String getDescription();

    String getMessageKey();

    /**
     * The message of the error in the current locale.
     */
    String getTranslatedType();

    /**
     * HTTP status of the error (e.g. 404).
     */
    int getStatus();
}
