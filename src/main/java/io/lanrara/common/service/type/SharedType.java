package io.lanrara.common.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a location group is shared between sites: GLOBAL groups serve every site, DEDICATE groups
 * only the sites they are linked to.
 */
public class SharedType extends EnumType<SharedType> {

    private static final long serialVersionUID = 1L;

    /**
     * GLOBAL has the lower order value (100). "GLOBAL" and "DEDICATE" are the type codes.
     */
    public static final SharedType GLOBAL = new SharedType(100, "GLOBAL", "Global", "모든 사이트 공유", "global");
    public static final SharedType DEDICATE = new SharedType(200, "DEDICATE", "Dedicate", "지정 사이트 전용", "dedicate");

    public SharedType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.shared.type.";
    }
}
