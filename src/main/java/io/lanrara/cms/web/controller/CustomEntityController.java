/*
 * Spring MVC controller for custom entities. handleRequest renders a page from the CustomEntityDTO
 * that CustomEntityHandlerMapping stored in the request before routing here by this bean's name.
 * The POST endpoints save and delete data rows and add, update and remove comments through
 * CustomEntityFormService. Each returns the resulting DTO as JSON, with the HTTP status taken from
 * that DTO's error status.
 */
package io.lanrara.cms.web.controller;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityFormService;
import io.lanrara.common.web.response.Paging;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller("blCustomEntityController")
public class CustomEntityController extends BroadleafAbstractController implements org.springframework.web.servlet.mvc.Controller {
    /**
     * Must stay equal to CustomEntityHandlerMapping.CUSTOM_ENTITY_ATTRIBUTE_NAME, because that is
     * the attribute the mapping fills before this controller runs.
     */
    public static final String MODEL_ATTRIBUTE_NAME = "customEntity";
    /**
     * View used when the DTO has no template path of its own.
     */
    private static final String DEFAULT_TEMPLATE_LIST = "/custom-entity/list";
    private static final String RESULT_ATTRIBUTE_NAME = "result";

    @Autowired
    protected CustomEntityFormService customEntityFormService;


    /**
     * Reached through the legacy Controller interface when CustomEntityHandlerMapping returns this
     * bean's name "blCustomEntityController".
     */
    @Override
    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView model = new ModelAndView();
        CustomEntityDTO dto = (CustomEntityDTO) request.getAttribute(MODEL_ATTRIBUTE_NAME);
        // This check runs only when JVM assertions are enabled.
        assert(dto != null);
        model.addObject(MODEL_ATTRIBUTE_NAME, dto);
        // defaultString replaces only a null path, so an empty template path is passed on as it
        // is.
        model.setViewName(StringUtils.defaultString(dto.getTemplatePath(), DEFAULT_TEMPLATE_LIST));
        return model;
    }

    /**
     * Spring prefers the literal "add" segment over the {dataRowId} pattern below, so this path
     * never tries to bind "add" as a Long. It passes null as the row id to the same service call
     * the update endpoint uses.
     */
    @PostMapping(value = "/custom-entity/{alias}/add", produces = "application/json")
    @ResponseBody
    public ResponseEntity<CustomEntityDTO> saveDataRow(HttpServletRequest request, HttpServletResponse response, Model model,
                                  @PathVariable String alias, @ModelAttribute Paging paging) {

        CustomEntityDTO customEntityDTO = customEntityFormService.saveDataRow(request, response, alias, null, paging);
        // The status comes from the DTO's error object. For example, a status of 400 gives a 400
        // response that still carries the DTO as its body.
        return getResponseEntityWithStatus(customEntityDTO, customEntityDTO.getError().getStatus());
    }

    /**
     * Same service call as the add endpoint, but with the row id taken from the path.
     */
    @PostMapping(value = "/custom-entity/{alias}/{dataRowId}", produces = "application/json")
    @ResponseBody
    public ResponseEntity<CustomEntityDTO> saveDataRow(HttpServletRequest request, HttpServletResponse response, Model model,
                                  @PathVariable String alias, @PathVariable @Nullable Long dataRowId, @ModelAttribute Paging paging) {

        CustomEntityDTO customEntityDTO = customEntityFormService.saveDataRow(request, response, alias, dataRowId, paging);
        return getResponseEntityWithStatus(customEntityDTO, customEntityDTO.getError().getStatus());
    }

    /**
     * Deletes the row identified by alias and row id, answering with the DTO and its error status.
     */
    @PostMapping(value = "/custom-entity/{alias}/{dataRowId}/delete", produces = "application/json")
    @ResponseBody
    public ResponseEntity<CustomEntityDTO> removeDataRow(HttpServletRequest request, HttpServletResponse response, Model model,
                                  @PathVariable String alias, @PathVariable Long dataRowId) {

        CustomEntityDTO customEntityDTO = customEntityFormService.removeDataRow(request, response, alias, dataRowId);
        return getResponseEntityWithStatus(customEntityDTO, customEntityDTO.getError().getStatus());
    }

    /**
     * A null sub-entity id is passed to saveComment here, unlike the update endpoint below, which
     * passes the id from the path.
     */
    @PostMapping(value = "/custom-entity/{alias}/{dataRowId}/comment", produces = "application/json")
    @ResponseBody
    public ResponseEntity<SubEntityDTO> addComment(HttpServletRequest request, HttpServletResponse response, Model model,
                              @PathVariable String alias, @PathVariable Long dataRowId) {

        SubEntityDTO subEntityDTO =  customEntityFormService.saveComment(request, response, alias, dataRowId, null);
        return getResponseEntityWithStatus(subEntityDTO, subEntityDTO.getError().getStatus());
    }

    @PostMapping(value = "/custom-entity/{alias}/{dataRowId}/comment/{subEntityId}", produces = "application/json")
    @ResponseBody
    public ResponseEntity<SubEntityDTO> updateComment(HttpServletRequest request, HttpServletResponse response, Model model,
                                @PathVariable String alias, @PathVariable Long dataRowId, @PathVariable Long subEntityId) {

        SubEntityDTO subEntityDTO = customEntityFormService.saveComment(request, response, alias, dataRowId, subEntityId);
        return getResponseEntityWithStatus(subEntityDTO, subEntityDTO.getError().getStatus());
    }

    /**
     * Uses POST with a "/remove" suffix rather than the DELETE method, matching the row delete
     * endpoint above.
     */
    @PostMapping(value = "/custom-entity/{alias}/{dataRowId}/comment/{subEntityId}/remove", produces = "application/json")
    @ResponseBody
    public ResponseEntity<SubEntityDTO> removeComment(HttpServletRequest request, HttpServletResponse response, Model model,
                              @PathVariable String alias, @PathVariable Long dataRowId, @PathVariable Long subEntityId) {

        SubEntityDTO subEntityDTO = customEntityFormService.removeComment(request, response, alias, dataRowId, subEntityId);
        return getResponseEntityWithStatus(subEntityDTO, subEntityDTO.getError().getStatus());
    }

    /**
     * HttpStatus.valueOf throws IllegalArgumentException for a code it does not define, so every
     * DTO status must be a standard HTTP code such as 200 or 404.
     */
    private <T> ResponseEntity<T> getResponseEntityWithStatus(T dto, int status) {
        return new ResponseEntity<>(dto, HttpStatus.valueOf(status));
    }

}
