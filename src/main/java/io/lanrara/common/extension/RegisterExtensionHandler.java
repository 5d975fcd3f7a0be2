package io.lanrara.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Makes the annotated extension handler a bean and has it registered at start-up
 * ({@link ExtensionHandlerRegistrar}) with the extension manager bean that {@link #manager()}
 * names, at the given priority (lower runs first).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Component
public @interface RegisterExtensionHandler {

    /**
     * The bean name of the extension manager; empty: the one extension manager bean whose
     * handlers are of a type that the handler implements.
     */
    String manager() default "";

    /**
     * The position among the manager's handlers, lower first.
     */
    int priority() default 0;
}
