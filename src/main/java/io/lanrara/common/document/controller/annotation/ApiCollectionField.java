package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a collection field of an API result: the name shown for it, a description, and the
 * class of its elements.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiCollectionField {

    String friendlyName();

    String description() default "";

    // Required because generics are erased at runtime: the field's type alone says only that it is
    // a collection.
    Class<?> valueClass();
}
