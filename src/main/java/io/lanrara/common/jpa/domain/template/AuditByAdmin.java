package io.lanrara.common.jpa.domain.template;

/**
 * Template of an entity that administrators create and change: created and updated audit.
 */
public interface AuditByAdmin extends AuditCreated, AuditUpdated {
}
