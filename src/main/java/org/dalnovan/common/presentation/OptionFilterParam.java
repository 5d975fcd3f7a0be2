package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A filter on the options of a data-driven enumeration: the property, its value and the value's
 * type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface OptionFilterParam {

    String param();

    String value();

    // Tells how the string value is read, e.g. INTEGER for "5".
    OptionFilterParamType paramType();
}
