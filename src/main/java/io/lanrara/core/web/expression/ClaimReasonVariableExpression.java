/*
 * Lists claim reasons for a claim type, exposed under the name "claim_reason". A type name string
 * is upper-cased and resolved to a ClaimType. The claim service is then asked for reasons,
 * optionally including hidden ones and filtered by tags, and each entity is wrapped in a
 * ClaimReasonDTO.
 */
package io.lanrara.core.web.expression;

import org.dalnovan.core.order.domain.ClaimReason;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.dto.ClaimReasonDTO;
import io.lanrara.core.order.service.type.ClaimType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component
public class ClaimReasonVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;


    @Override
    public String getName() {
        return "claim_reason";
    }


    /**
     * Short form that excludes hidden reasons and passes no tags.
     */
    public List<ClaimReasonDTO> getClaimReasonsByType(String claimType) {
        return this.getClaimReasonsByType(claimType, false);
    }

    public List<ClaimReasonDTO> getClaimReasonsByType(String claimType, boolean includeHidden, String... tags) {

        // The name is upper-cased before lookup, so lower-case input such as "return" matches
        // "RETURN"; claimType must be non-null.
        ClaimType type = ClaimType.getInstance(ClaimType.class, claimType.toUpperCase());

        List<ClaimReasonDTO> claimReasonDTOs = new ArrayList<>();
        List<ClaimReason> claimReasons = claimService.getClaimReasons(type, includeHidden, tags);
        // A null result from the service is treated as empty, so callers always get a list.
        for(ClaimReason claimReason : CollectionUtils.emptyIfNull(claimReasons)) {
            claimReasonDTOs.add(new ClaimReasonDTO(claimReason));
        }

        return claimReasonDTOs;
    }

    /**
     * Same lookup restricted by tags, with hidden reasons excluded.
     */
    public List<ClaimReasonDTO> getClaimReasonByTypeAndTags(String claimType, String... tags) {
        return this.getClaimReasonsByType(claimType, false, tags);
    }


}
