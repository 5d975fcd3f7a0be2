package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a field of an API result: the name shown for it, a sample value, a description, and
 * the class of its value when the field's own type does not tell it (e.g. a type code).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ApiField {

    String friendlyName();

    // Given as text, whatever the field's type.
    String sample() default "";

    String description() default "";

    // Object.class is the default and stands for no class given.
    Class<?> valueClass() default Object.class;
}
