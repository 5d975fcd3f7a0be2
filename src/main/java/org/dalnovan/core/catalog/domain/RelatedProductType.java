/*
 * Open set of related-product kinds built on EnumType; FEATURED is the kind a new
 * RelatedProductDTO asks for, and the public constructor allows more kinds.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kinds of related products.
 */
public class RelatedProductType extends EnumType<RelatedProductType> {

    public static final RelatedProductType FEATURED = new RelatedProductType("FEATURED", "Featured");


    public RelatedProductType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
