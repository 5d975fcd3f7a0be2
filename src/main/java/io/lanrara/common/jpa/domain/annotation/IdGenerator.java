package io.lanrara.common.jpa.domain.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on an entity's {@code @Id} field: the id is taken, on persist, from the table-backed id
 * sequence named {@link #value()} (the entity's simple class name when empty), and the id column
 * is named {@link #columnName()} when given. Applied by
 * {@link io.lanrara.common.jpa.hibernate.PlatformMappingIntegrator}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface IdGenerator {

    /**
     * Name of the id sequence (a row of the id generator table).
     */
    String value() default "";

    /**
     * Name of the id column; empty keeps the column that the mapping gives.
     */
    String columnName() default "";
}
