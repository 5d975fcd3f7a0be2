/*
 * Maps a color code to the ColorChipDTO used to show that color.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.catalog.service.dto.ColorChipDTO;

public class ColorCodeType extends EnumType<ColorCodeType> {

    public static ColorCodeType WT = new ColorCodeType("WT", new ColorChipDTO("WHITE", "WT", "WHITE", "color-code-wt", true));

    protected ColorChipDTO colorChip;

    public ColorCodeType(final String type, final ColorChipDTO dto) {
        // The code string is passed twice, so type and friendly type are identical, for example
        // both "WT".
        super(type, type);
        colorChip = dto ;
    }

    public ColorChipDTO getColorChip() {
        return colorChip;
    }

}
