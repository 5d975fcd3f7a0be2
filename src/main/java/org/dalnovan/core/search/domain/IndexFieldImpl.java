/*
 * Maps an index field to T_INDEX_FIELD: a required link to its Field, a searchable flag and the
 * list of its index field types. That list is the inverse side of IndexFieldTypeImpl.indexField,
 * cascades every operation and removes orphans, so saving the index field writes added types and
 * deletes dropped ones. The copy method fills a multi-tenant clone that shares the Field but gets
 * its own cloned types, each pointed back at the clone.
 */
package org.dalnovan.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of an index field (table T_INDEX_FIELD): a {@link Field} that is written into the search
 * index, under one or more field types.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INDEX_FIELD")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "색인 필드", comment = "검색 색인에 쓰는 필드와 그 색인 유형")
public class IndexFieldImpl implements IndexField {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "IndexFieldId", columnName = "INDEX_FIELD_ID")
    protected Long id;

    @Column(name = "SEARCHABLE")
    @Description(name = "검색 대상 여부", comment = "검색어가 이 필드에서 찾아지는지 여부")
    protected Boolean searchable = Boolean.FALSE;

    @ManyToOne(targetEntity = FieldImpl.class, optional = false)
    @JoinColumn(name = "FIELD_ID")
    protected Field field;

    /**
     * mappedBy leaves the foreign key to each type's indexField, so a type added here also needs
     * setIndexField, since only that side is written. Types load in id order, and their
     * collections are batch-loaded for up to 50 index fields at a time.
     */
    @OneToMany(mappedBy = "indexField", targetEntity = IndexFieldTypeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @BatchSize(size = 50)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
    protected List<IndexFieldType> fieldTypes = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Boolean getSearchable() {
        return searchable;
    }

    @Override
    public void setSearchable(Boolean searchable) {
        this.searchable = searchable;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public void setField(Field field) {
        this.field = field;
    }

    @Override
    public List<IndexFieldType> getFieldTypes() {
        return fieldTypes;
    }

    @Override
    public void setFieldTypes(List<IndexFieldType> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    /**
     * The copy shares the field and gets copies of the field types.
     */
    @Override
    public <G extends IndexField> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<G> createResponse = context.createOrRetrieveCopyInstance(this);
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        IndexFieldImpl cloned = (IndexFieldImpl) createResponse.getClone();
        cloned.searchable = searchable;
        // The Field is shared, not copied, so the clone indexes the same entity property.
        cloned.field = field;
        for (IndexFieldType fieldType : fieldTypes) {
            IndexFieldType clonedType = fieldType.createOrRetrieveCopyInstance(context).getClone();
            // This is needed because the copy in IndexFieldTypeImpl keeps the source's index
            // field; without it the cloned type would still point at the original.
            clonedType.setIndexField(cloned);
            cloned.fieldTypes.add(clonedType);
        }
        return createResponse;
    }
}
