package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asks for a database index on the annotated column, or on the columns listed in
 * {@link #columnNames()} or {@link #columnList()} (comma separated), under {@link #name()} when
 * given.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IndexField {

    String name() default "";

    String[] columnNames() default {};

    String columnList() default "";
}
