package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asks for a unique key on the annotated column, or on the columns that {@link #columnList()}
 * lists (comma separated), under {@link #name()} when given.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Unique {

    String name() default "";

    // Empty puts the unique key on the annotated column alone. A list such as "a,b" makes one key
    // over both columns.
    String columnList() default "";
}
