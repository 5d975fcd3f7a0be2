package org.dalnovan.common.template;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of page a template renders.
 */
public class TemplateType extends EnumType<TemplateType> {

    /**
     * Type code "PRODUCT", with the friendly name "Product".
     */
    public static final TemplateType PRODUCT = new TemplateType("PRODUCT", "Product");

    public TemplateType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
