package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One entry of a map field presented as a field of its own.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationMapField {

    // The key of the map entry to present; it has no default, so every use must give it.
    String fieldName();

    AdminPresentation fieldPresentation();
}
