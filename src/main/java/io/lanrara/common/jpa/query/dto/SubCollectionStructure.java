package io.lanrara.common.jpa.query.dto;

import java.io.Serializable;

/**
 * Names a collection of an entity (its property name and the class of its elements) that a
 * version code also covers; see
 * {@link io.lanrara.common.jpa.PlatformEntityManager#getVersionCodeWithSubCollection}.
 */
public class SubCollectionStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String propertyName;
    /**
     * The class of the collection's elements, not of the entity that owns the collection.
     */
    protected Class<?> entityClass;

    /**
     * Neither argument is checked; nulls are kept as given.
     */
    public SubCollectionStructure(String propertyName, Class<?> entityClass) {
        this.propertyName = propertyName;
        this.entityClass = entityClass;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
