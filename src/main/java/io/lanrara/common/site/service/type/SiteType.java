package io.lanrara.common.site.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of site a request is made on: the shop front or the admin.
 */
public class SiteType extends EnumType<SiteType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders are 100 apart so another type can sit between them without renumbering these.
     */
    public static final SiteType FRONT = new SiteType(100, "FRONT", "Front", "쇼핑몰", "front");
    public static final SiteType ADMIN = new SiteType(200, "ADMIN", "Admin", "관리자", "admin");

    public SiteType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.site.type.";
    }
}
