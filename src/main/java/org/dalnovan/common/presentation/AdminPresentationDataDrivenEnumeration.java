/*
 * Runtime annotation that points a field at an option entity and names that entity's value and
 * display fields. optionFilterParams narrow the options.
 */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Presents a field whose options are rows of a data-driven enumeration entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentationDataDrivenEnumeration {

    // Object.class is the default because an annotation member cannot default to null.
    Class<?> optionListEntity() default Object.class;

    String optionValueFieldName() default "";

    String optionDisplayFieldName() default "";

    boolean optionCanEditValues() default false;

    OptionFilterParam[] optionFilterParams() default {};
}
