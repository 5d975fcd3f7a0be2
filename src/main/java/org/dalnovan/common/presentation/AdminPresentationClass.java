package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.lanrara.common.presentation.EvictCacheRegion;
import io.lanrara.common.presentation.RestrictOnDelete;

import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.MainActionType;

/**
 * How the admin presents an entity class: its name, which to-one fields it fetches, the criteria
 * and actions of its forms, and what a save evicts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdminPresentationClass {

    /**
     * Placed on the entity class and read at runtime. Every element has a default, so a bare
     * annotation is allowed.
     */
    String friendlyName() default "";

    /**
     * NOT_SPECIFIED by default, so the annotation itself does not decide which to-one fields are
     * fetched.
     */
    PopulateToOneFieldsEnum populateToOneFields() default PopulateToOneFieldsEnum.NOT_SPECIFIED;

    String[] additionalCustomCriteria() default {};

    boolean excludeFromPolymorphism() default false;

    EntityFormActionType[] overrideEntityFormActions() default {};

    MainActionType[] overrideMainActions() default {};

    EvictCacheRegion[] evictCacheRegionOnMerge() default {};

    boolean evictMetadataCacheOnMerge() default false;

    RestrictOnDelete[] restrictOnDelete() default {};
}
