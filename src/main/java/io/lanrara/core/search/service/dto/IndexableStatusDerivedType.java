/*
 * Defines two type constants, PRODUCT and CATEGORY, each using the same string as type and
 * friendly type; the public constructor lets callers create further instances.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.enumeration.EnumType;

public class IndexableStatusDerivedType extends EnumType<IndexableStatusDerivedType> {

    public static final IndexableStatusDerivedType PRODUCT = new IndexableStatusDerivedType("PRODUCT", "PRODUCT");
    public static final IndexableStatusDerivedType CATEGORY = new IndexableStatusDerivedType("CATEGORY", "CATEGORY");

    public IndexableStatusDerivedType(final String type, final String friendlyType) {
        super(type, friendlyType);
    }
}
