package io.lanrara.common.presentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The group of the admin form that a field is shown in: the group's name (a message key, given as
 * {@link #name()} or as {@link #value()}) and the order of the group on the form.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface AdminPresentationGroup {

    /**
     * The group's name, when given without an attribute name.
     */
    String value() default "";

    /**
     * The group's name (a message key); when blank, {@link #value()} names the group.
     */
    String name() default "";

    /**
     * The order of the group on the form.
     */
    int order() default 99999;
}
