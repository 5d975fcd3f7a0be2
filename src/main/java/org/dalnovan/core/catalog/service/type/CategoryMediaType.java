package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Keys of the media attached to a category.
 */
public class CategoryMediaType extends EnumType<CategoryMediaType> {

    /**
     * ETC is the only key defined here. Other keys are further instances with distinct type
     * strings.
     */
    public static final CategoryMediaType ETC = new CategoryMediaType("ETC", "Etc");


    public CategoryMediaType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
