package io.lanrara.common.jpa.domain.template;

/**
 * Template marker TagsMapping.
 */
public interface TagsMapping {
}
