/*
 * Thymeleaf element processor that exposes popups to templates as model variables. If the tag has
 * an alias attribute, it looks up that one popup and exposes it under a variable named by
 * getResultVar with the default "popup". Otherwise it collects request-scoped values (time,
 * request DTO, category, product and rule-map entries) and asks PopupService for the popups
 * available for them, exposing that list under "popups". Null is returned when nothing is found or
 * there is no current request.
 */
package io.lanrara.cms.popup.service;

import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.popup.domain.dto.PopupDTO;
import io.lanrara.common.web.processor.AbstractModifyElementProcessor;
import io.lanrara.common.web.processor.dto.ModelVariableDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.RequestDTO;
import org.dalnovan.common.TimeDTO;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.IProcessableElementTag;

@Component
public class PopupProcessor extends AbstractModifyElementProcessor {

    @Autowired
    protected PopupService popupService;

    /**
     * Default variable names passed to getResultVar, singular for an alias lookup and plural for
     * the rule-based list.
     */
    private static final String RESULT_VAR = "popup";
    private static final String RESULT_VARS = "popups";

    public PopupProcessor() {
        super("blc", "popup", 10000);
    }

    @Override
    public List<ModelVariableDTO> getGeneratedVariables(
            final ITemplateContext context,
            final AttributeName attributeName,
            final String attributeValue,
            final IProcessableElementTag tag,
            final String tagName,
            final Map<String, String> tagAttributes
    ) {
        String alias = tagAttributes.get("alias");
        // A null, empty or whitespace-only alias falls through to rule-based selection.
        if (StringUtils.isBlank(alias)) {
            return getRuleBasedPopup(context, attributeName, attributeValue, tag, tagName, tagAttributes);
        } else {
            Popup popup = popupService.findPopupByAlias(alias);
            if (popup == null) return null;
            else return ModelVariableDTO.toList(getResultVar(tagAttributes, RESULT_VAR), new PopupDTO(popup));
        }
    }

    private List<ModelVariableDTO> getRuleBasedPopup(final ITemplateContext context,
                                                final AttributeName attributeName,
                                                final String attributeValue,
                                                final IProcessableElementTag tag,
                                                final String tagName,
                                                final Map<String, String> tagAttributes) {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        // Without a current HTTP request there are no request attributes to build parameters from,
        // so nothing is exposed.
        if (brc.getRequest() == null) {
            return null;
        }

        List<PopupDTO> popups = popupService.getAvailablePopups(buildMvelParameters(brc.getRequest()));
        // A null or empty list gives null rather than an empty variable.
        return CollectionUtils.isEmpty(popups) ? null : ModelVariableDTO.toList(getResultVar(tagAttributes, RESULT_VARS), popups);
    }

    /**
     * Builds the parameter map passed to PopupService.getAvailablePopups, keyed by the names
     * "time", "request", "category", "product" and any rule-map keys.
     */
    private Map<String, Object> buildMvelParameters(HttpServletRequest request) {
        TimeDTO timeDto = new TimeDTO();
        RequestDTO requestDto = (RequestDTO) request.getAttribute("blRequestDTO");
        Map<String, Object> mvelParameters = new HashMap<>();
        mvelParameters.put("time", timeDto);
        mvelParameters.put("request", requestDto);
        Category category = (Category) request.getAttribute("category");
        Product product = (Product) request.getAttribute("currentProduct");
        // Category and product are added only when the request carries them, so the key is absent
        // rather than mapped to null.
        if (category != null) {
            mvelParameters.put("category", category);
        }

        if (product != null) {
            mvelParameters.put("product", product);
        }

        Map<String, Object> blcRuleMap = (Map) request.getAttribute("blRuleMap");
        if (blcRuleMap != null) {
            // Rule-map entries are copied last, so a rule-map key such as "product" replaces the
            // value put earlier.
            for (String mapKey : blcRuleMap.keySet()) {
                mvelParameters.put(mapKey, blcRuleMap.get(mapKey));
            }
        }

        return mvelParameters;
    }


}
