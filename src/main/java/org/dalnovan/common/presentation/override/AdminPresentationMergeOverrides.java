package org.dalnovan.common.presentation.override;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Changes the admin presentation of inherited or embedded fields of an entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AdminPresentationMergeOverrides {

    // One override per property name; an empty name applies to every property.
    AdminPresentationMergeOverride[] value();
}
