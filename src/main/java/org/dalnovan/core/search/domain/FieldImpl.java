/*
 * Maps a search field to T_FIELD. The entity type is kept as its string code and converted at the
 * accessors, which is why the DAOs bind type.getType() when they query entityType. Entity type,
 * property name and abbreviation are declared non-null columns, while translatable starts as false
 * on new instances.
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
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a search field (table T_FIELD).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FIELD")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = IndexField.CACHE_REGION_NAME)
@Description(name = "검색 필드", comment = "검색 색인, 패싯, 정렬에 쓰이는 엔티티 속성")
public class FieldImpl implements Field {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FieldId", columnName = "FIELD_ID")
    protected Long id;

    /**
     * Holds the code, not the constant: setEntityType(FieldEntityType.SKU) stores "sku".
     */
    @Column(name = "ENTITY_TYPE", nullable = false)
    @Description(name = "엔티티 유형", comment = "FieldEntityType")
    protected String entityType;

    @Column(name = "PROPERTY_NAME", nullable = false)
    @Description(name = "속성 이름", comment = "엔티티에서 읽는 속성 경로")
    protected String propertyName;

    @Column(name = "FRIENDLY_NAME")
    protected String friendlyName;

    /**
     * Starts as false for new instances, but the setter still accepts null, which the getter then
     * returns.
     */
    @Column(name = "TRANSLATABLE")
    protected Boolean translatable = Boolean.FALSE;

    /**
     * readFieldByAbbreviation matches on this value and takes the lowest id when several fields
     * share it.
     */
    @Column(name = "ABBREVIATION", nullable = false)
    @Description(name = "약어", comment = "검색 요청의 패싯, 정렬 파라미터 이름")
    protected String abbreviation;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public FieldEntityType getEntityType() {
        // Looks the stored code up by type on every call instead of keeping a constant.
        return EnumTypeUtil.getEnumType(FieldEntityType.class, entityType);
    }

    @Override
    public void setEntityType(FieldEntityType entityType) {
        // A null type clears the column; because ENTITY_TYPE is declared non-null, set a type
        // before the field is saved.
        this.entityType = entityType == null ? null : entityType.getType();
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getFriendlyName() {
        return friendlyName;
    }

    @Override
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public Boolean getTranslatable() {
        return translatable;
    }

    @Override
    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
