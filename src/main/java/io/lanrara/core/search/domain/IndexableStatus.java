package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

/**
 * 상품 정보 변경 감지
 * <p>
 * 관리자도구에서 상품 정보가 변경되면 변경 대상 상품 ID 와 변경 유형을 감지한다. 이 정보는 Solr 증분 색인에서 사용한다.
 */
public interface IndexableStatus extends Historical {

    /**
     * 변경된 ProductId.
     * <p>
     * 관리자도구에서 해당 상품 정보가 입력/수정/삭제 되었을 때 해당 productId 를 저장한다.
     *
     * @return 상품 ID
     */
    Long getProductId();

    /**
     * Identifies the product whose index entry the incremental run must refresh.
     */
    void setProductId(Long productId);

    /**
     * 변경 유형.
     * <p>
     * 관리자도구에서 해당 상품 종류가 어떤 유형으로 변경됐는지 감지해 IndexableStatusType 정보를 저장한다.
     *
     * @return 변경 유형
     */
    IndexableStatusType getIndexableStatusType();

    void setIndexableStatusType(IndexableStatusType type);

    /**
     * Says which kind of entity caused the change; read it together with getDerivedEntityId.
     */
    IndexableStatusDerivedType getIndexableStatusDerivedType();

    void setIndexableStatusDerivedType(IndexableStatusDerivedType derivedType);

    /**
     * 변경된 정보(상품 또는 카테고리)의 entity id
     */
    Long getDerivedEntityId();

    void setDerivedEntityId(Long derivedEntityId);
}
