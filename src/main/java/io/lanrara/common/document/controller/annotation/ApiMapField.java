package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a map field of an API result: the name shown for it, a description, and the classes
 * of its keys and values.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiMapField {

    String friendlyName();

    String description() default "";

    // Both classes are required, as erasure leaves only the raw Map type at runtime.
    Class<?> keyClass();

    Class<?> valueClass();
}
