/*
 * Contract for a link between one product segment and one product, carrying the audit and priority
 * properties of the interfaces it extends; ADMIN_CRITERIA is the criteria name its implementation
 * registers for the admin.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

public interface ProductSegmentProductXref extends Serializable, AuditCreated, Priority {
    public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_ProductSegmentProductXref";

    Long getId();
    void setId(Long id);

    ProductSegment getProductSegment();

    void setProductSegment(ProductSegment productSegment);

    Product getProduct();

    void setProduct(Product product);
}
