/*
 * Template expression registered as "claimReason" that lists the claim reasons for a claim type
 * given as a string. The string is upper-cased and resolved to a ClaimType. The service's reasons
 * for that type are wrapped in DTOs for the view.
 */
package org.dalnovan.core.web.expression;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.order.domain.ClaimReason;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.service.ClaimService;
import org.dalnovan.core.order.service.dto.ClaimReasonDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClaimReasonVariableExpression implements BroadleafVariableExpression {
    @Autowired
    protected ClaimService claimService;

    @Override
    public String getName() {
        return "claimReason";
    }

    public List<ClaimReasonDTO> getClaimReasonsByType(@NotNull String claimType) {
        // Upper-casing lets "return" and "RETURN" resolve to the same type key, and the argument
        // must not be null.
        ClaimType type = ClaimType.getInstance(ClaimType.class, claimType.toUpperCase());
        List<ClaimReasonDTO> claimReasonDTOs = new ArrayList<>();
        List<ClaimReason> claimReasons = claimService.getClaimReasons(type);

        // A null result from the service yields an empty list, and the DTOs keep the service's
        // order.
        for (ClaimReason claimReason : CollectionUtils.emptyIfNull(claimReasons)) {
            claimReasonDTOs.add(new ClaimReasonDTO(claimReason));
        }
        return claimReasonDTOs;
    }
}
