package io.lanrara.common.jpa.domain.template;

/**
 * Template marker DynamicFieldValue.
 */
public interface DynamicFieldValue {
}
