package io.lanrara.common.jpa.domain.template;

/**
 * Template of a history row: an entity with an id that records when it was created.
 */
public interface Historical extends EssentialEntity, AuditCreated {
}
