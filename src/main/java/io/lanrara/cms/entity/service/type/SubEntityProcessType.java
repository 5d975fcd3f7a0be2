package io.lanrara.cms.entity.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What is done with a comment of a data row.
 */
public class SubEntityProcessType extends EnumType<SubEntityProcessType> {

    /**
     * These two-argument constants carry no order or message key of their own.
     */
    public static final SubEntityProcessType SAVE = new SubEntityProcessType("SAVE", "Save");
    public static final SubEntityProcessType REMOVE = new SubEntityProcessType("REMOVE", "Remove");

    public SubEntityProcessType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
