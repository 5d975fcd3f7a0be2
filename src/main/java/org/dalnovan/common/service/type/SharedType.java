package org.dalnovan.common.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How far an entity is shared between sites.
 */
public class SharedType extends EnumType<SharedType> {

    private static final long serialVersionUID = 1L;

    /**
     * The one instance defined here; its type key is "GLOBAL".
     */
    public static final SharedType GLOBAL = new SharedType("GLOBAL", "Global");

    public SharedType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
