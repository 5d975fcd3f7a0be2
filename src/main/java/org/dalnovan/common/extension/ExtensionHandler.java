package org.dalnovan.common.extension;

import java.lang.annotation.Annotation;

/**
 * A handler that an {@link ExtensionManager} calls. Handlers run in ascending order of their
 * priority; a handler that is not enabled is skipped.
 */
public interface ExtensionHandler {

    /**
     * The position of this handler in its manager, lower first. By default the priority that the
     * handler class's registration annotation gives ({@link RegisterExtensionHandler}, or the
     * annotation of that name in io.lanrara.common.extension), else 0.
     */
    default int getPriority() {
        // Walks up the superclasses, so a subclass of an annotated handler inherits its priority;
        // the nearest annotated class wins.
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Annotation annotation : type.getDeclaredAnnotations()) {
                // Matched by simple name, not by type, so an annotation of that name from another
                // package also counts.
                if (RegisterExtensionHandler.class.getSimpleName().equals(annotation.annotationType().getSimpleName())) {
                    try {
                        return (Integer) annotation.annotationType().getMethod("priority").invoke(annotation);
                    } catch (ReflectiveOperationException | ClassCastException e) {
                        // A priority() that is missing or does not return an int gives 0.
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Whether the manager calls this handler at all.
     */
    default boolean isEnabled() {
        return true;
    }
}
