package io.lanrara.common.presentation;

import io.lanrara.common.presentation.client.MaskingType;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the admin masks the value of a field (personal data): the kind of masking and how many
 * characters stay visible.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MaskingOption {

    // Required, since there is no default masking type. padding defaults to 0.
    MaskingType type();

    /**
     * The number of characters left unmasked.
     */
    int padding() default 0;
}
