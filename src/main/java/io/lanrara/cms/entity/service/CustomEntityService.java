package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.SubEntity;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.exception.CustomEntityException;
import io.lanrara.common.web.response.Paging;

import java.util.List;

/**
 * Reads and writes custom entities, their data rows and the comments of the rows, and builds the
 * views the pages show. Views report a failure through their error rather than by throwing.
 */
public interface CustomEntityService {

    /**
     * Null for a blank alias or when no entity has it.
     */
    CustomEntity findCustomEntityByAlias(String alias);

    /**
     * Null for a null id or an unknown row.
     */
    DataRow findDataRowById(Long dataRowId);

    /**
     * Null for a null id or an unknown comment.
     */
    SubEntity findSubEntityById(Long subEntityId);

    /**
     * The entity's settings for the current visitor, without rows.
     *
     * @throws CustomEntityException NO_CUSTOM_ENTITY when no entity has the alias
     */
    CustomEntityDTO getCustomEntityDTOByAlias(String alias, Paging paging) throws CustomEntityException;

    /**
     * A page of the entity's visible rows, newest first.
     */
    CustomEntityDTO getList(String alias, Paging paging);

    /**
     * The list of the entity shown under the given URL, or null when no entity has that URL.
     */
    CustomEntityDTO getListByUrl(String url, Paging paging);

    /**
     * The entity with the one requested row.
     */
    CustomEntityDTO getView(String alias, Long dataRowId, Paging paging);

    /**
     * Adds the submitted row (no id) or changes the stored one, and returns the view of the saved
     * row.
     */
    CustomEntityDTO saveDataRow(CustomEntityDTO dto, DataRowDTO formData) throws CustomEntityException;

    /**
     * Removes the row's comments as well. Throws NO_RECORD_DATA_ROW when no row has the id.
     */
    void removeDataRow(Long dataRowId) throws CustomEntityException;

    /**
     * New comments are inserted; existing ones are merged, and the managed instance is returned.
     */
    SubEntity saveSubEntity(SubEntity subEntity);

    /**
     * Throws NO_RECORD_DATA_ROW for a null comment or one no longer stored.
     */
    void removeSubEntity(SubEntity subEntity) throws CustomEntityException;

    /**
     * How many rows the customer has written into the entity.
     */
    int getDataRowCountPerCustomer(Long customEntityId, Long customerId);

    /**
     * A page of the comments of the row, oldest first.
     */
    List<SubEntityDTO> getSubEntityDTOs(String alias, Long dataRowId, Paging paging);

}
