/*
 * Defines two device kinds, PC and MOBILE, as EnumType constants; RequestUtil picks one from the
 * User-Agent header and keeps its type code in the session.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of device a request comes from.
 */
public class DeviceType extends EnumType<DeviceType> {

    private static final long serialVersionUID = 1L;

    public static final DeviceType PC = new DeviceType(100, "PC", "PC", "PC", "pc");
    public static final DeviceType MOBILE = new DeviceType(200, "MOBILE", "Mobile", "모바일", "mobile");

    public DeviceType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.device.type.";
    }
}
