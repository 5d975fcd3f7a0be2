/*
 * Stores one change record per row of T_INDEXABLE_STATUS: the affected product id, the kind of
 * change, and the kind and id of the entity whose change caused it. Both kinds are kept as plain
 * strings in their columns. Each enum getter and setter converts between that text and
 * IndexableStatusType or IndexableStatusDerivedType through EnumTypeUtil. Callers using the
 * interface therefore see enums, while the table holds text. The id is tied to the IdGenerator
 * setting named IndexableStatus on column STATUS_ID.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * 상품 정보 변경 감지
 * <p>
 * 관리자도구에서 상품 정보가 변경되면 변경 대상 상품 ID 와 변경 유형을 감지한다. 이 정보는 Solr 증분 색인에서 사용한다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INDEXABLE_STATUS")
@Description(name = "상품 정보 변경 감지", comment = "관리자도구에서 상품 정보가 변경되면 변경 대상 상품 ID 와 변경 유형을 감지한다. 이 정보는 Solr 증분 색인에서 사용한다.")
public class IndexableStatusImpl implements IndexableStatus {

    /**
     * ID. 시퀀스 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "IndexableStatus", columnName = "STATUS_ID")
    protected Long id;

    /**
     * 변경된 ProductId.
     * <p>
     * 관리자도구에서 해당 상품 정보가 입력/수정/삭제 되었을 때 해당 productId 를 저장한다.
     */
    @Column(name = "PRODUCT_ID")
    @Description(name = "변경된 ProductId", comment = "관리자도구에서 해당 상품 정보가 입력/수정/삭제 되었을 때 해당 productId 를 저장한다.")
    protected Long productId;

    /**
     * 변경 유형.
     * <p>
     * 관리자도구에서 해당 상품 종류가 어떤 유형으로 변경됐는지 감지해 IndexableStatusType 정보를 저장한다.
     */
    @Column(name = "INDEXABLE_STATUS_TYPE")
    @Description(name = "변경 유형", comment = "관리자도구에서 해당 상품 종류가 어떤 유형으로 변경됐는지 감지해 IndexableStatusType 정보를 저장한다.")
    protected String indexableStatusType;

    /**
     * This one column is written by two setters: setIndexableStatusDerivedType stores the enum's
     * converted form, and setDerivedType stores the given string unchanged.
     * getIndexableStatusDerivedType always reads it back through EnumTypeUtil, so what that getter
     * returns depends on how EnumTypeUtil maps whatever string was written here.
     */
    @Column(name = "DERIVED_TYPE")
    @Description(name = "변경된 정보", comment = "Index 정보의 변경을 유발한 서비스, PRODUCT/CATEGORY")
    protected String derivedType;

    /**
     * This id belongs to the entity named by derivedType, which may differ from productId when
     * something other than a product caused the change.
     */
    @Column(name = "DERIVED_ENTITY_ID")
    @Description(name = "변경된 정보 ID", comment = "변경된 정보(상품 또는 카테고리)의 entity id")
    protected Long derivedEntityId;

    @Override
    public IndexableStatusType getIndexableStatusType() {
        // The stored text is converted on every call; no enum value is cached in the entity.
        return EnumTypeUtil.getEnumType(IndexableStatusType.class, indexableStatusType);
    }

    @Override
    public void setIndexableStatusType(IndexableStatusType indexableStatusType) {
        // The enum is reduced to its string form before it is stored, because the mapped column is
        // a String.
        this.indexableStatusType = EnumTypeUtil.getType(indexableStatusType);
    }

    @Override
    public IndexableStatusDerivedType getIndexableStatusDerivedType() {
        // This reads the same derivedType column that getDerivedType returns raw.
        return EnumTypeUtil.getEnumType(IndexableStatusDerivedType.class, derivedType);
    }

    @Override
    public void setIndexableStatusDerivedType(IndexableStatusDerivedType derivedType) {
        this.derivedType = EnumTypeUtil.getType(derivedType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Long getProductId() {
        return productId;
    }

    /**
     * Returns the column text unconverted; this accessor is not part of the IndexableStatus
     * interface.
     */
    public String getDerivedType() {
        return derivedType;
    }

    @Override
    public Long getDerivedEntityId() {
        return derivedEntityId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setProductId(final Long productId) {
        this.productId = productId;
    }

    /**
     * Writes the column directly, skipping the EnumTypeUtil conversion that
     * setIndexableStatusDerivedType applies.
     */
    public void setDerivedType(final String derivedType) {
        this.derivedType = derivedType;
    }

    @Override
    public void setDerivedEntityId(final Long derivedEntityId) {
        this.derivedEntityId = derivedEntityId;
    }
}
