/*
 * Lists the popups that can be shown now and picks from them by alias or by each popup's MVEL
 * rule. getActivePopups does the base work: it loads the rows flagged active, keeps those whose
 * isAvailable holds at one captured instant, and sorts them by priority. findPopupByAlias and
 * getAvailablePopups both filter that list further, so they keep its order.
 */
package io.lanrara.cms.popup.service;

import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.popup.domain.PopupImpl;
import io.lanrara.cms.popup.domain.dto.PopupDTO;
import io.lanrara.common.jpa.PlatformEntityManager;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.springframework.stereotype.Service;

/**
 * Default {@link PopupService}, on the platform entity manager.
 */
@Service("rcmPopupService")
public class PopupServiceImpl implements PopupService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Popup findPopupByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        // Scans the sorted list, so if several shown popups share an alias, the one with the
        // lowest priority is returned.
        for (Popup popup : getActivePopups()) {
            if (alias.equals(popup.getAlias())) {
                return popup;
            }
        }
        return null;
    }

    @Override
    public List<Popup> getActivePopups() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Popup> criteria = builder.createQuery(Popup.class);
        Root<PopupImpl> root = criteria.from(PopupImpl.class);
        criteria.select(root);
        // Only the active flag is checked in the database; the period check follows in memory.
        criteria.where(builder.isTrue(root.get("active")));

        LocalDateTime now = LocalDateTime.now();
        List<Popup> result = new ArrayList<>();
        for (Popup popup : em.createQuery(criteria).getResultList()) {
            if (popup.isAvailable(now)) {
                result.add(popup);
            }
        }
        // Ascending priority with null last: priorities 3, null, 1 come out as 1, 3, null.
        result.sort(Comparator.comparing(Popup::getPriority, Comparator.nullsLast(Comparator.naturalOrder())));
        return result;
    }

    @Override
    public List<PopupDTO> getAvailablePopups(Map<String, Object> mvelParameters) {
        List<PopupDTO> result = new ArrayList<>();
        for (Popup popup : getActivePopups()) {
            // A blank rule means the popup is offered whatever the variables; otherwise the rule
            // is evaluated against them.
            if (StringUtils.isBlank(popup.getMatchRule()) || MvelHelper.evaluateRule(popup.getMatchRule(), mvelParameters)) {
                result.add(new PopupDTO(popup));
            }
        }
        return result;
    }
}
