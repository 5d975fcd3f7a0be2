/*
 * Serves popups to templates by asking the popup service and turning each match into a PopupDTO.
 */
package io.lanrara.cms.popup.service;

import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.popup.domain.dto.PopupDTO;
import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Default {@link PopupDisplayService}: the active popups of the popup service, filtered by kind
 * and screen position.
 */
@Service("rcmPopupDisplayService")
public class PopupDisplayServiceImpl implements PopupDisplayService {

    @Resource(name = "rcmPopupService")
    protected PopupService popupService;

    @Override
    public List<PopupDTO> getAvailablePopups(PopupType popupType, ScreenPositionType screenPositionType) {
        List<PopupDTO> result = new ArrayList<>();
        // A popup is kept only when both its kind and its screen position match, compared through
        // EnumTypeUtil; the result keeps the order the popup service returned.
        for (Popup popup : popupService.getActivePopups()) {
            if (EnumTypeUtil.equals(popup.getPopupType(), popupType)
                    && EnumTypeUtil.equals(popup.getScreenPositionType(), screenPositionType)) {
                result.add(new PopupDTO(popup));
            }
        }
        return result;
    }

    @Override
    public PopupDTO getPopup(String alias) {
        // The lookup by alias is left to the popup service, and a null result passes through as
        // null.
        Popup popup = popupService.findPopupByAlias(alias);
        return popup == null ? null : new PopupDTO(popup);
    }
}
