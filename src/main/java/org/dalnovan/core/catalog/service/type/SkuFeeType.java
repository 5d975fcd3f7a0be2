package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kinds of fee charged on top of a SKU's price.
 */
public class SkuFeeType extends EnumType<SkuFeeType> {

    public static final SkuFeeType FULFILLMENT = new SkuFeeType("FULFILLMENT", "Fulfillment");
    public static final SkuFeeType TAX = new SkuFeeType("TAX", "Tax");
    /**
     * This friendly name ends with a period, unlike the one of CategoryMediaType.ETC.
     */
    public static final SkuFeeType ETC = new SkuFeeType("ETC", "Etc.");

    public SkuFeeType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
