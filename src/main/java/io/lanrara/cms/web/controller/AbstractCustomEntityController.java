/*
 * Base Spring MVC controller for custom entity pages. Its protected helpers delegate reads to
 * CustomEntityService and writes to CustomEntityFormService and return the resulting DTOs.
 * Subclasses pick a view name with the getView methods, which use the DTO's own template path when
 * it has one and a built-in default when it does not. handleRequest renders a DTO that an earlier
 * stage must already have stored in the request.
 */
package io.lanrara.cms.web.controller;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.dto.ConfigDTO;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityFormService;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.cms.entity.service.type.CustomEntityErrorType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class AbstractCustomEntityController extends BroadleafAbstractController implements Controller {

    /**
     * Default templates, used only when the DTO's template path is null.
     */
    private final static String DEFAULT_TEMPLATE_LIST = "/custom-entity/list";
    private final static String DEFAULT_TEMPLATE_ADD = "/custom-entity/add";
    private final static String DEFAULT_TEMPLATE_VIEW = "/custom-entity/view";

    @Resource(name = "rcmCustomEntityFormService")
    protected CustomEntityFormService customEntityFormService;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The DTO must already be stored under the request attribute customEntity before this
        // controller runs.
        CustomEntityDTO result = (CustomEntityDTO) request.getAttribute("customEntity");
        // defaultString replaces only null, so an empty template path is passed through unchanged
        // rather than falling back to the list template.
        String returnPath = StringUtils.defaultString(result.getTemplatePath(), DEFAULT_TEMPLATE_LIST);
        return returnModelAndView(request, result, returnPath);
    }


    protected CustomEntityDTO viewListCustomEntity(String alias, Paging paging) {
        CustomEntityDTO result = customEntityService.getList(alias, paging);
        return result;
    }

    /**
     * An unknown alias does not throw; it produces a DTO that carries a BAD_REQUEST error with
     * that type's translated text and status.
     */
    protected CustomEntityDTO viewAddDataRow(String alias) {
        CustomEntity customEntity = customEntityService.findCustomEntityByAlias(alias);
        if (customEntity != null) {
            // For a known alias the DTO holds only the entity's configuration and no data rows,
            // which is what an empty add form needs.
            ConfigDTO config = new ConfigDTO(customEntity);
            return new CustomEntityDTO(config);
        }
        return new CustomEntityDTO(new ErrorDTO(CustomEntityErrorType.BAD_REQUEST.getTranslatedType(), CustomEntityErrorType.BAD_REQUEST.getStatus()));
    }

    protected CustomEntityDTO viewDataRow(HttpServletRequest request, String alias, Long dataRowId, Paging paging) {
        CustomEntityDTO result = customEntityService.getView(alias, dataRowId, paging);
        return result;
    }

    /**
     * This overload passes no data row id, while the overload below forwards the id taken from the
     * path.
     */
    protected CustomEntityDTO processSaveDataRow(HttpServletRequest request, String alias, Paging paging) {
        return customEntityFormService.saveDataRow(request, null, alias, null, paging);
    }

    protected CustomEntityDTO processSaveDataRow(HttpServletRequest request, @PathVariable String alias,
                                                 @PathVariable @Nullable Long dataRowId, @ModelAttribute Paging paging) {
        return customEntityFormService.saveDataRow(request, null, alias, dataRowId, paging);
    }

    protected CustomEntityDTO processRemoveDataRow(HttpServletRequest request, @PathVariable String alias,
                                                   @PathVariable Long dataRowId) {
        return customEntityFormService.removeDataRow(request, null, alias, dataRowId);
    }

    protected SubEntityDTO processAddComment(HttpServletRequest request, @PathVariable String alias,
                                             @PathVariable Long dataRowId) {
        // Adding passes a null sub entity id, whereas processUpdateComment passes the id of the
        // existing comment.
        return customEntityFormService.saveComment(request, null, alias, dataRowId, null);
    }

    protected SubEntityDTO processUpdateComment(HttpServletRequest request, @PathVariable String alias,
                                                @PathVariable Long dataRowId, @PathVariable Long subEntityId) {
        return customEntityFormService.saveComment(request, null, alias, dataRowId, subEntityId);
    }

    protected SubEntityDTO processRemoveComment(HttpServletRequest request, @PathVariable String alias,
                                                @PathVariable Long dataRowId, @PathVariable Long subEntityId) {
        return customEntityFormService.removeComment(request, null, alias, dataRowId, subEntityId);
    }

    /**
     * These three methods share the template-path fallback and differ only in their default
     * template.
     */
    protected String getViewList(CustomEntityDTO result) {
        return StringUtils.defaultString(result.getTemplatePath(), DEFAULT_TEMPLATE_LIST);
    }

    protected String getViewAdd(CustomEntityDTO result) {
        return StringUtils.defaultString(result.getTemplatePath(), DEFAULT_TEMPLATE_ADD);
    }

    protected String getViewView(CustomEntityDTO result) {
        return StringUtils.defaultString(result.getTemplatePath(), DEFAULT_TEMPLATE_VIEW);
    }
}
