/*
 * Gives pages read access to custom entities, exposed under the name "custom_entity": lists by
 * alias, a single row view, sub-entities of a row and the ids held in a row's additional
 * foreign-key fields. Every overload without a Paging argument builds one from the current HTTP
 * request taken from the request context, so these need an active request. The foreign-key helper
 * chains a row lookup, a view of that row and a read of its fields.
 */
package io.lanrara.core.web.expression;

import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.dto.FieldDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.web.response.Paging;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class CustomEntityVariableExpression implements BroadleafVariableExpression {


    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;


    @Override
    public String getName() {
        return "custom_entity";
    }

    public CustomEntityDTO list(String alias) {
        // Paging settings are derived from the current request.
        return this.list(alias, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }
    /**
     * The explicit page, page size and page-list size are combined with the current request into
     * one Paging.
     */
    public CustomEntityDTO list(String alias, int page, int pageSize, int pageListSize) {
        return this.list(alias, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }
    public CustomEntityDTO list(String alias, Paging paging) {
        return customEntityService.getList(alias, paging);
    }
    public CustomEntityDTO view(String alias, Long dataRowId) {
        return this.view(alias, dataRowId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }
    public CustomEntityDTO view(String alias, Long dataRowId, Paging paging) {
        return customEntityService.getView(alias, dataRowId, paging);
    }
    /**
     * Without paging, the request-derived Paging is built here and the service is called directly.
     */
    public List<SubEntityDTO> subEntities(String alias, Long dataRowId) {
        return customEntityService.getSubEntityDTOs(alias, dataRowId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }
    public List<SubEntityDTO> subEntities(String alias, Long dataRowId, Paging paging) {
        return customEntityService.getSubEntityDTOs(alias, dataRowId, paging);
    }

    /**
     * Finds the row to learn its entity alias, views that row, then parses each matching field
     * value of the first returned row as a Long; for example, values "12" and "40" give [12, 40].
     * The row must exist, and every value must be numeric or Long.valueOf throws. With no rows in
     * the view, the result is an empty list.
     */
    public List<Long> getAdditionalForeignKeyIds(Long dataRowId, String additionalForeignKeyClass) {

        DataRow dataRow = customEntityService.findDataRowById(dataRowId);

        List<Long> result = new ArrayList<>();

        CustomEntityDTO customEntityDTO = this.view(dataRow.getCustomEntity().getAlias(), dataRowId);
        if(CollectionUtils.isNotEmpty(customEntityDTO.getDataRows())) {
            DataRowDTO dataRowDTO = customEntityDTO.getDataRows().get(0);
            List<FieldDTO> fields = dataRowDTO.getAdditionalForeignKeyFields(additionalForeignKeyClass);
            result = CollectionUtils.emptyIfNull(fields).stream().map(field -> Long.valueOf(field.getValue())).collect(Collectors.toList());
        }

        return result;
    }

}
