package org.dalnovan.core.purge.dao;

import java.util.List;

import javax.persistence.EntityManager;

import org.dalnovan.core.purge.PurgeSpecification;

/**
 * DAO to help facilitate the purging process. It handles
 * the removal of an entity and all its children based on the 
 * {@link PurgeSpecification}.
 */
public interface SpecBasedPurgeDao {

    /**
     * Deletes an entity (and all its children) based on
     * the criteria formed for the {@link PurgeSpecification}.
     * @param spec the {@link PurgeSpecification} definition
     * @param sourceEntityName the target entity name to delete
     * @param sourceEntitiesPkList a list of the primary keys to the entities to delete
     */
    void cascadeDeleteList(PurgeSpecification spec, String sourceEntityName, List<Long> sourceEntitiesPkList);

    /**
     * Use a custom EntityManager when purging.
     * 
     * @param em the {@link EntityManager} to use during purging
     */
    void setEm(EntityManager em);

}
