package io.lanrara.cms.popup.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a popup is shown: as a layer over the page or in a window of its own.
 */
public class PopupType extends EnumType<PopupType> {

    /**
     * PopupImpl stores these codes in POPUP_TYPE, so renaming one leaves stored rows without a
     * matching constant.
     */
    public static final PopupType LAYER = new PopupType(100, "LAYER", "Layer", "레이어 팝업", "global.type.popup.type.layer");
    public static final PopupType WINDOW = new PopupType(200, "WINDOW", "Window", "윈도우 팝업", "global.type.popup.type.window");

    public PopupType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
