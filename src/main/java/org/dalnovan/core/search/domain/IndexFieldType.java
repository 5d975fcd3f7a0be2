package org.dalnovan.core.search.domain;

import java.io.Serializable;

import org.dalnovan.common.copy.MultiTenantCloneable;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * One way an {@link IndexField} is stored in the search index: the index field and the Solr field
 * type its values are written as.
 */
public interface IndexFieldType extends Serializable, MultiTenantCloneable<IndexFieldType> {

    Long getId();

    void setId(Long id);

    FieldType getFieldType();

    void setFieldType(FieldType fieldType);

    /**
     * Back-reference to the owning index field. Keep it in step with that field's list of types.
     */
    IndexField getIndexField();

    void setIndexField(IndexField indexField);
}
