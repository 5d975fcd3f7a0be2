/*
 * Runtime annotation on an entity field or getter. Every member has a default, so an annotation
 * only needs to set what differs from the default. It nests other annotations: a group,
 * derived-visibility rules, validator settings and masking options.
 */
package org.dalnovan.common.presentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.MaskingOption;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.common.presentation.client.ModifiableType;

/**
 * How the admin presents a field: its label, place (tab, group, order), type, visibility and
 * validation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AdminPresentation {

    String friendlyName() default "";

    // Defaults to 99999, the same as groupOrder and tabOrder, while gridOrder defaults to 9999.
    // Fields that set no order all hold the same value.
    int order() default 99999;

    int gridOrder() default 9999;

    AdminPresentationGroup group() default @AdminPresentationGroup;

    int groupOrder() default 99999;

    String tab() default "";

    int tabOrder() default 99999;

    boolean prominent() default false;

    boolean excluded() default false;

    boolean readOnly() default false;

    boolean largeEntry() default false;

    boolean translatable() default false;

    String tooltip() default "";

    String helpText() default "";

    String defaultValue() default "";

    SupportedFieldType fieldType() default SupportedFieldType.UNKNOWN;

    String broadleafEnumeration() default "";

    String[] availableEnumTypes() default {};

    VisibilityEnum visibility() default VisibilityEnum.VISIBLE_ALL;

    // IGNORED keeps the requirement that the mapping gives; REQUIRED or NOT_REQUIRED replaces it.
    RequiredOverride requiredOverride() default RequiredOverride.IGNORED;

    ModifiableType modifiableType() default ModifiableType.ALL;

    String ruleIdentifier() default "";

    boolean dependentVisible() default false;

    boolean dependantVisible() default false;

    // Each entry pairs values with property names, as DerivedVisibleValue lays out. The default
    // empty array adds no such condition.
    DerivedVisibleValue[] derivedVisible() default {};

    // Each entry names a validator bean and its ConfigurationItem settings; there are none by
    // default.
    ValidationConfiguration[] validationConfigurations() default {};

    MaskingOption[] masking() default {};
}
