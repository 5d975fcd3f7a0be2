/*
 * Exposes reward-template data to view templates under the name "reward_template". Each lookup
 * method loads the customer by id, rejects a missing or inactive customer, and hands the customer
 * to the presentation service. A helper picks a typed reward from a map and returns an empty one
 * instead of null.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.rewardtemplate.service.dto.PagedRewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplatePresentationDTO;
import io.lanrara.crm.rewardtemplate.service.dto.TypedRewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplatePresentationErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplatePresentationException;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Component;

@Component("rcmRewardTemplateVariableExpression")
public class RewardTemplateVariableExpression implements BroadleafVariableExpression {

    /**
     * The value returned by getName, which sets the name this expression is reached by.
     */
    private static final String NAME = "reward_template";

    @Resource(name = "rcmRewardTemplatePresentationService")
    protected RewardTemplatePresentationService rewardTemplatePresentationService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    public String getName() {
        return NAME;
    }

    public RewardTemplatePresentationDTO getRewardTemplate(Long customerId) {
        try {
            Customer customer = customerService.readCustomerById(customerId);
            // Repeats the service's own customer check so that a missing id gets an error DTO
            // without calling the service. Only RewardTemplatePresentationException is caught
            // here, so other exceptions from readCustomerById propagate.
            if (customer == null || !customer.isActiveUser()) {
                throw new RewardTemplatePresentationException(RewardTemplatePresentationErrorType.NO_CUSTOMER_OR_NULL_CUSTOMER);
            }

            return rewardTemplatePresentationService.getRewardTemplatePresentationDTO(customer);

        } catch (RewardTemplatePresentationException e) {
            return new RewardTemplatePresentationDTO(new ErrorDTO(e));
        }
    }

    /**
     * Page arguments are passed through unchanged, and the service rejects a
     * lastRewardTemplateHistoryId that comes without a page.
     */
    public PagedRewardInfoDTO getPagedRewardInfo(Long customerId, Integer page, Integer pageSize, Long lastRewardTemplateHistoryId) {
        try {
            Customer customer = customerService.readCustomerById(customerId);
            if (customer == null || !customer.isActiveUser()) {
                throw new RewardTemplatePresentationException(RewardTemplatePresentationErrorType.NO_CUSTOMER_OR_NULL_CUSTOMER);
            }

            return rewardTemplatePresentationService.getPagedRewardInfoDTO(customer, page, pageSize, lastRewardTemplateHistoryId);

        } catch (RewardTemplatePresentationException e) {
            return new PagedRewardInfoDTO(new ErrorDTO(e));
        }
    }

    /**
     * Returns the map's entry for the type, or a new TypedRewardInfoDTO built with null when there
     * is none, so templates never receive null.
     */
    public TypedRewardInfoDTO findTypedRewardByType(Map<String, TypedRewardInfoDTO> map, String type) {
        TypedRewardInfoDTO result = null;
        if(map.get(type) != null) {
            result = map.get(type);
        } else {
            result = new TypedRewardInfoDTO(null);
        }
        return result;
    }
}
