/*
 * Maps one Solr field type of an index field to T_INDEX_FIELD_TYPE. It owns the INDEX_FIELD_ID
 * foreign key that IndexFieldImpl.fieldTypes mirrors, and it stores the FieldType as its string
 * code, converted at the accessors in the same way FieldImpl converts its entity type. The copy
 * method fills a multi-tenant clone with the same code and the same index field reference.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of one index type of an index field (table T_INDEX_FIELD_TYPE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INDEX_FIELD_TYPE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "색인 필드 유형", comment = "색인 필드가 색인되는 Solr 필드 유형")
public class IndexFieldTypeImpl implements IndexFieldType {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "IndexFieldTypeId", columnName = "INDEX_FIELD_TYPE_ID")
    protected Long id;

    @Column(name = "FIELD_TYPE", nullable = false)
    @Description(name = "필드 유형", comment = "FieldType (Solr 동적 필드 접미사)")
    protected String fieldType;

    /**
     * Owning side: the link is written from this field, not from the index field's list, and it
     * may not be null.
     */
    @ManyToOne(targetEntity = IndexFieldImpl.class, optional = false)
    @JoinColumn(name = "INDEX_FIELD_ID")
    protected IndexField indexField;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public FieldType getFieldType() {
        return EnumTypeUtil.getEnumType(FieldType.class, fieldType);
    }

    @Override
    public void setFieldType(FieldType fieldType) {
        // FIELD_TYPE is declared non-null, so a type must be set before the row is saved; null
        // only clears it.
        this.fieldType = fieldType == null ? null : fieldType.getType();
    }

    @Override
    public IndexField getIndexField() {
        return indexField;
    }

    @Override
    public void setIndexField(IndexField indexField) {
        this.indexField = indexField;
    }

    @Override
    public <G extends IndexFieldType> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        IndexFieldTypeImpl cloned = (IndexFieldTypeImpl) createResponse.getClone();
        cloned.fieldType = fieldType;
        // The clone keeps the source's index field. IndexFieldImpl's copy then repoints it at the
        // cloned index field, so a type copied on its own still refers to the original.
        cloned.indexField = indexField;
        return createResponse;
    }
}
