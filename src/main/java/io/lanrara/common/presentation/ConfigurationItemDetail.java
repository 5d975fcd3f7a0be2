package io.lanrara.common.presentation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One named value of a configuration item of an admin validation, e.g. the message key
 * ({@link #itemValue()}) used when the condition that {@link #itemName()} names
 * ("DAYS:repeatDifference": the field repeatDifference when the value is DAYS) fails.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ConfigurationItemDetail {

    // Either a plain name or a value and a field joined by a colon, as in "DAYS:repeatDifference".
    String itemName();

    String itemValue();
}
