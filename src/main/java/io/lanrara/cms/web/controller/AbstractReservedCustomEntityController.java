/*
 * Base for controllers of reserved aliases. It maps a ReservedAliasType to its alias string and
 * template path, and loads list or single-row views through CustomEntityService.
 */
package io.lanrara.cms.web.controller;

import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.type.ReservedAliasType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.web.response.Paging;
import io.lanrara.framework.web.controller.AbstractWebController;

import javax.annotation.Resource;

public class AbstractReservedCustomEntityController extends AbstractWebController {

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    protected String getAlias(ReservedAliasType reservedAliasType) {
        // A null type yields a null alias, which is still passed on to the service.
        return reservedAliasType == null ? null : reservedAliasType.getType();
    }

    protected String getTemplatePath(ReservedAliasType reservedAliasType, String append) {
        // A null type selects /error/500; otherwise append is joined straight onto the type's
        // template path with no separator added.
        return reservedAliasType == null ? "/error/500" :
                reservedAliasType.getTemplatePath() + append;
    }

    public CustomEntityDTO viewList(ReservedAliasType reservedAliasType, Paging paging) {
        String alias = getAlias(reservedAliasType);
        return customEntityService.getList(alias, paging);
    }

    public CustomEntityDTO viewContent(ReservedAliasType reservedAliasType, Long dataRowId, Paging paging) {
        String alias = getAlias(reservedAliasType);
        return customEntityService.getView(alias, dataRowId, paging);
    }
}
