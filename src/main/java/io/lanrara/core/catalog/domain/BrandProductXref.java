package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * 브랜드 매핑 상품 정보 조회
 *
 */
public interface BrandProductXref extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    /**
     * 해당 브랜드로 만들어진 상품 정보
     */
    Product getProduct();

    void setProduct(Product product);

    /**
     * Owning brand; the brand's product list is mapped by this side.
     */
    Brand getBrand();
    void setBrand(Brand brand);
}
