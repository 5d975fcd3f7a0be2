package org.dalnovan.common.admin.domain;

/**
 * An entity that the admin lists and edits on its own; it names itself for titles and lookups.
 */
public interface AdminMainEntity {

    /**
     * The text shown as the entity's title in the admin.
     */
    String getMainEntityName();
}
