package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an entity or one of its columns for the schema documentation: a short name, a
 * longer comment, and whether the element is left out of the documentation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Description {

    // Empty means no short name is given.
    String name() default "";

    String comment() default "";

    // True leaves the element out of the documentation, whatever name and comment say.
    boolean excluded() default false;
}
