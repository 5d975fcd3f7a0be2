package io.lanrara.cms.popup.service;

import io.lanrara.cms.popup.domain.dto.PopupDTO;
import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;

import java.util.List;

/**
 * Popups for the page templates, by kind and screen position.
 */
public interface PopupDisplayService {

    /**
     * Returns an empty list when nothing matches, in the priority order of the popup service.
     */
    List<PopupDTO> getAvailablePopups(PopupType popupType, ScreenPositionType screenPositionType);

    /**
     * The popup with the alias if it is shown now, else null.
     */
    PopupDTO getPopup(String alias);

}
