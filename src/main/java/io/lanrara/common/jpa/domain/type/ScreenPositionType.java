/*
 * Enumerated screen positions, as constants of the platform's EnumType, each with an order, a
 * code, display texts and a message key; getPrefix supplies the prefix that the base type asks
 * each subclass for.
 */
package io.lanrara.common.jpa.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Where on the screen an element (e.g. a popup) is shown.
 */
public class ScreenPositionType extends EnumType<ScreenPositionType> {

    private static final long serialVersionUID = 1L;

    /**
     * Order values run from 100 to 500 in steps of 100, in the order declared from center to
     * right, leaving gaps for new positions.
     */
    public static final ScreenPositionType CENTER = new ScreenPositionType(100, "CENTER", "Center", "가운데", "center");
    public static final ScreenPositionType TOP = new ScreenPositionType(200, "TOP", "Top", "상단", "top");
    public static final ScreenPositionType BOTTOM = new ScreenPositionType(300, "BOTTOM", "Bottom", "하단", "bottom");
    public static final ScreenPositionType LEFT = new ScreenPositionType(400, "LEFT", "Left", "왼쪽", "left");
    public static final ScreenPositionType RIGHT = new ScreenPositionType(500, "RIGHT", "Right", "오른쪽", "right");

    public ScreenPositionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.screen.position.type.";
    }
}
