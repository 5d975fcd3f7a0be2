package io.lanrara.common.jpa.domain.template;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a template's getter: the property that the getter reads is stored, for each entity
 * implementing the template, in the column {@link #value()} of the entity's table (for an entity
 * type, the join column of a many-to-one; for an embeddable, the prefix is unused and its own
 * columns apply).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TemplateColumn {

    /**
     * Column name (join column for entity-typed properties).
     */
    String value() default "";

    /**
     * Name of the property; by default derived from the getter.
     */
    String property() default "";

    /**
     * Column length for strings.
     */
    int length() default 255;
}
