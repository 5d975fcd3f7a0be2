package org.dalnovan.common.extensibility.jpa.clone;

/**
 * Marks a field whose value is copied (rather than shared) when the entity is copied.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({java.lang.annotation.ElementType.FIELD})
public @interface ClonePolicy {
}
