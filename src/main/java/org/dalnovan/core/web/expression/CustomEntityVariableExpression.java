/*
 * Template expression registered as "customEntity" that forwards list, view and sub-entity lookups
 * to CustomEntityService, using the entity alias. Overloads without a Paging argument build one
 * from the current request. Those with page numbers pass them to the Paging constructor together
 * with the request. An explicit Paging is passed through unchanged.
 */
package org.dalnovan.core.web.expression;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.web.response.Paging;

import java.util.List;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomEntityVariableExpression implements BroadleafVariableExpression {
    @Autowired
    protected CustomEntityService customEntityService;

    @Override
    public String getName() {
        return "customEntity";
    }

    public CustomEntityDTO list(String alias) {
        // Paging is built from the current request held by the request context, so these overloads
        // need an active request.
        return list(alias, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    public CustomEntityDTO list(String alias, int page, int pageSize, int pageListSize) {
        // Explicit page, page size and page-list size go to Paging along with the request.
        return list(alias, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }

    /**
     * Every list overload ends here, so service behaviour for an unknown alias applies to all of
     * them.
     */
    public CustomEntityDTO list(String alias, Paging paging) {
        return customEntityService.getList(alias, paging);
    }

    public CustomEntityDTO view(String alias, Long dataRowId) {
        // Views one data row of the aliased entity, with paging taken from the current request.
        return view(alias, dataRowId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    public CustomEntityDTO view(String alias, Long dataRowId, Paging paging) {
        return customEntityService.getView(alias, dataRowId, paging);
    }

    public List<SubEntityDTO> subEntities(String alias, Long dataRowId) {
        // Sub-entities of one data row, with paging taken from the current request.
        return customEntityService.getSubEntityDTOs(alias, dataRowId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    public List<SubEntityDTO> subEntities(String alias, Long dataRowId, Paging paging) {
        return customEntityService.getSubEntityDTOs(alias, dataRowId, paging);
    }
}
