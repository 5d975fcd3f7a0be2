package io.lanrara.common.site.service.type;

import io.lanrara.common.enumeration.EnumType;

public class SiteType extends EnumType<SiteType> {

    public SiteType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
