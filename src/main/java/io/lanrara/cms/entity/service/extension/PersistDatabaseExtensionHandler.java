/*
 * Persists form and sub-entity data through CustomEntityService. Each operation reads the DTO from
 * the result holder, calls the service, and writes the updated DTO back into the holder. Row
 * operations let CustomEntityException propagate. Sub-entity removal catches that exception and
 * reports it through the result. Add and update of a sub-entity share one routine that copies the
 * DTO fields onto an entity and saves it.
 */
package io.lanrara.cms.entity.service.extension;

import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.SubEntityImpl;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.exception.error.ErrorDTO;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;

/**
 * It takes {@link DataRowDTO} data and persist into the data store.
 * After successful persist, it returns updated {@link CustomEntityDTO}
 */
@RegisterExtensionHandler(manager = "blCustomEntityFormProcessExtensionManager", priority = Integer.MAX_VALUE)
public class PersistDatabaseExtensionHandler implements CustomEntityFormProcessExtensionHandler {

    /**
     * Injected by Spring; every operation here depends on it, so the handler cannot work outside a
     * configured context.
     */
    @Autowired
    protected CustomEntityService customEntityService;

    @Override
    public ExtensionResultStatusType processAddDataRow(HttpServletRequest request, HttpServletResponse response,
                                                   ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        addOrUpdateDataRow(erh, formData);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Add and update share this path, because saveDataRow receives both the current entity DTO and
     * the form data. The DTO the service returns replaces the holder's result.
     */
    protected ExtensionResultHolder<CustomEntityDTO> addOrUpdateDataRow(ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        CustomEntityDTO dto = erh.getResult();
        dto = customEntityService.saveDataRow(dto, formData);
        erh.setResult(dto);
        return erh;
    }

    @Override
    public ExtensionResultStatusType processUpdateDataRow(HttpServletRequest request, HttpServletResponse response,
                                                   ExtensionResultHolder<CustomEntityDTO> erh, DataRowDTO formData) throws CustomEntityException {
        addOrUpdateDataRow(erh, formData);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processRemoveDataRow(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<CustomEntityDTO> erh, Long dataRowId) throws CustomEntityException {
        // The holder must already hold a DTO; a null result would fail at setDataRows after the
        // row has been removed.
        CustomEntityDTO dto = erh.getResult();
        customEntityService.removeDataRow(dataRowId);
        // When resource successfully deleted, we should update DTO
        dto.setDataRows(new ArrayList<>());
        erh.setResult(dto);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processRemoveSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {
        // A failed removal is not thrown, because this method declares no checked exception. The
        // exception message goes into an ErrorDTO with status 500 on the existing result DTO, and
        // HANDLED_STOP is returned.
        try {
            customEntityService.removeSubEntity(subEntity);
        } catch (CustomEntityException e) {
            ErrorDTO error = new ErrorDTO(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR.value());
            erh.getResult().setError(error);
            return ExtensionResultStatusType.HANDLED_STOP;
        }

        subEntity = null;

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processAddSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId) {

        // A new, empty entity is created here; saveSubEntity fills all of its data from the
        // request DTO.
        SubEntity subEntity = new SubEntityImpl();
        saveSubEntity(erh, subEntity, dataRowId);

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    @Override
    public ExtensionResultStatusType processUpdateSubEntity(HttpServletRequest request, HttpServletResponse response,
            ExtensionResultHolder<SubEntityDTO> erh, Long dataRowId, SubEntity subEntity) {

        // Reuses the caller's entity, so fields that saveSubEntity does not copy keep their stored
        // values.
        saveSubEntity(erh, subEntity, dataRowId);

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Looks up the owning row by id, then copies author, title, content and tags from the holder's
     * DTO and links the row. It saves the entity and replaces the holder's result with a new DTO
     * built from the saved entity, so fields the save fills in appear in the response.
     */
    private ExtensionResultHolder<SubEntityDTO> saveSubEntity(ExtensionResultHolder<SubEntityDTO> erh, SubEntity subEntity,
            Long dataRowId) {

        DataRow dataRow = customEntityService.findDataRowById(dataRowId);
        SubEntityDTO dto = erh.getResult();

        subEntity.setAuthor(dto.getAuthor());
        subEntity.setTitle(dto.getTitle());
        subEntity.setContent(dto.getContent());
        subEntity.setTags(dto.getTags());
        subEntity.setDataRow(dataRow);

        // The saved instance the service returns is kept, not the one passed in, and the response
        // DTO is built from it.
        subEntity = customEntityService.saveSubEntity(subEntity);
        dto = new SubEntityDTO(subEntity);
        erh.setResult(dto);

        return erh;
    }

}
