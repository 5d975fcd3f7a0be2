package io.lanrara.cms.popup.service;

import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.popup.domain.dto.PopupDTO;

import java.util.List;
import java.util.Map;

/**
 * Finds the popups to show.
 */
public interface PopupService {

    /**
     * The popup with the alias, if it is active and inside its period.
     */
    Popup findPopupByAlias(String alias);

    /**
     * Popups active and inside their period now, by priority.
     */
    List<Popup> getActivePopups();

    /**
     * Active popups whose rule holds on the given rule variables, by priority.
     */
    List<PopupDTO> getAvailablePopups(Map<String, Object> mvelParameters);

}
