/*
 * Describes how one search field is indexed: a searchable flag plus an ordered list of index field
 * types, with clonable, serializable instances.
 */
package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.copy.MultiTenantCloneable;

public interface IndexField extends Serializable, MultiTenantCloneable<IndexField> {
    
    /**
     * Names the cache region for these entities, while the next constant names the region for
     * their cached queries.
     */
    public static final String CACHE_REGION_NAME = "blStandardElements";
    public static final String CACHE_QUERY_REGION_NAME = "query.Search";

    public Long getId();

    public void setId(Long id);

    public Boolean getSearchable();

    public void setSearchable(Boolean searchable);

    public Field getField();

    public void setField(Field field);

    /**
     * One field can map to several index field types, hence a list rather than a single value.
     */
    public List<IndexFieldType> getFieldTypes();

    public void setFieldTypes(List<IndexFieldType> fieldTypes);

}
