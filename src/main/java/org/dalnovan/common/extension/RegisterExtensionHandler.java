package org.dalnovan.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the annotated class a bean and registers it at start-up, at the given priority (lower runs
 * first), with the {@link ExtensionManager} bean of the given name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface RegisterExtensionHandler {

    /**
     * The bean name of the extension manager.
     */
    String manager();

    /**
     * The position among the manager's handlers, lower first.
     */
    int priority() default 0;
}
