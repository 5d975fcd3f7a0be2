/*
 * Exposes CMS popups to templates under the name "popup", either the active popups for a popup
 * type and screen position given as strings, or a single popup looked up by alias, both through
 * PopupDisplayService.
 */
package io.lanrara.core.web.expression;

import io.lanrara.cms.popup.service.PopupDisplayService;
import io.lanrara.cms.popup.domain.dto.PopupDTO;
import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PopupVariableExpression implements BroadleafVariableExpression {

    private static final Logger log = LoggerFactory.getLogger(PopupVariableExpression.class);

    @Resource(name = "rcmPopupDisplayService")
    protected PopupDisplayService popupDisplayService;

    private static final String EXPRESSION_NAME = "popup";

    @Override
    public String getName() {
        return EXPRESSION_NAME;
    }

    /**
     * Each string is resolved to its enum type, and a missing match throws. The catch spans the
     * service call too, so any IllegalArgumentException there also ends in a logged warning and an
     * empty, immutable list instead of an error in the template.
     */
    public List<PopupDTO> getActivePopups(String popupType, String screenPositionType) {
        try {
            PopupType pType = EnumTypeUtil.getEnumType(PopupType.class, popupType);
            if (pType == null) {
                throw new IllegalArgumentException("Invalid popup type");
            }

            ScreenPositionType sType = EnumTypeUtil.getEnumType(ScreenPositionType.class, screenPositionType);
            if (sType == null) {
                throw new IllegalArgumentException("Invalid popup type");
            }

            return popupDisplayService.getAvailablePopups(pType, sType);
        } catch (IllegalArgumentException e) {
            log.warn("IllegalArgumentException - There is no popupType or screenPositionType, so return empty list");
            return Collections.emptyList();
        }
    }

    /**
     * The alias goes to the service as is; any empty or not-found result comes straight from the
     * service.
     */
    public PopupDTO getPopup(String alias) {
        return popupDisplayService.getPopup(alias);
    }
}
