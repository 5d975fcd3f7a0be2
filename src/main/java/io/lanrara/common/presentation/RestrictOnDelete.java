package io.lanrara.common.presentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps the admin from deleting an entity of the annotated class while an entity of the class
 * {@link #entityClassName()} refers to it through its property {@link #property()}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface RestrictOnDelete {

    /**
     * Full name of the class of the referring entities.
     */
    String entityClassName();

    /**
     * The property of the referring entity that holds the reference.
     */
    String property();
}
