package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Which clock the availability dates of an offer are read against: the server's, or the
 * application's configured one.
 */
public class OfferTimeZoneType extends EnumType<OfferTimeZoneType> {

    /**
     * The constants below give only the tail of their message keys; this is the shared part in
     * front of them.
     */
    @Override
    protected String getPrefix() {
        return "global.type.offer.time.zone.type.";
    }

    /**
     * SERVER comes first, with order 100; APPLICATION has 200.
     */
    public static final OfferTimeZoneType SERVER = new OfferTimeZoneType(100, "SERVER", "Server", "서버 시간", "server");
    public static final OfferTimeZoneType APPLICATION = new OfferTimeZoneType(200, "APPLICATION", "Application", "애플리케이션 시간", "application");

    public OfferTimeZoneType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
