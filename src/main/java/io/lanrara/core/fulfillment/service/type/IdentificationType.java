/*
 * Identification kinds as EnumType constants whose constructor takes the order explicitly. The
 * single constant, PRESET_POSTAL_CODE, uses order 100 and stands for matching a preset list of
 * postal codes.
 */
package io.lanrara.core.fulfillment.service.type;

import io.lanrara.common.enumeration.EnumType;

public class IdentificationType extends EnumType<IdentificationType> {

    public static final IdentificationType PRESET_POSTAL_CODE = new IdentificationType(
            100,
            "PRESET_POSTAL_CODE",
            "Whether match preset of postal codes.",
            "지정된 우편번호",
            "global.type.identification.type.preset.postal.code"
    );

    public IdentificationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
