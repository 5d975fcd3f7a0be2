package io.lanrara.common.document.controller.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a class that an API returns: its name, the group of the API documentation it is
 * listed in, the order of that group, and a description.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiResult {

    /**
     * The only required element; the others default to empty text or 0.
     */
    String name();

    String group() default "";

    int groupOrder() default 0;

    String description() default "";
}
