/*
 * Declares the extension points for custom-entity form operations: adding, updating and removing a
 * data row, and adding, updating and removing a sub-entity. Each operation receives the servlet
 * request and response, plus a result holder that carries the DTO being built. Every default
 * returns NOT_HANDLED, so an implementation overrides only the operations it acts on. Row
 * operations may throw CustomEntityException. Sub-entity operations declare no checked exception,
 * so an implementation must turn failures into a status and a result itself.
 */
package io.lanrara.cms.entity.service.extension;

import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CustomEntityFormProcessExtensionHandler extends ExtensionHandler {

    public static final String FORM_DATA = "FORM_DATA";

    /**
     * The result holder carries the entity DTO in and out, so an implementation reads it and can
     * replace it for the handlers that follow.
     */
    public default ExtensionResultStatusType processAddDataRow(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public default ExtensionResultStatusType processUpdateDataRow(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Receives only the row id, not form data, so an implementation works from the id alone.
     */
    public default ExtensionResultStatusType processRemoveDataRow(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<CustomEntityDTO> erh, Long dataRowId) throws CustomEntityException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Defaults to true; an implementation overrides it to report itself disabled.
     */
    public default boolean isEnabled() {
        return true;
    }

    /**
     * Unlike the row methods, this throws no checked exception, so errors must be reported through
     * the holder's result and the returned status.
     */
    public default ExtensionResultStatusType processRemoveSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Gets no SubEntity argument, unlike update and remove, so an implementation must create the
     * entity itself.
     */
    public default ExtensionResultStatusType processAddSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    public default ExtensionResultStatusType processUpdateSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

}
