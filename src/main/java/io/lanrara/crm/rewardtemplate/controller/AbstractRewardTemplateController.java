/*
 * Base controller for reward-template pages. Both methods pass their arguments straight to the
 * injected presentation service and return its DTO.
 */
package io.lanrara.crm.rewardtemplate.controller;

import io.lanrara.crm.rewardtemplate.service.RewardTemplatePresentationService;
import io.lanrara.crm.rewardtemplate.service.dto.PagedRewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplatePresentationDTO;

import javax.annotation.Resource;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.profile.core.domain.Customer;

public class AbstractRewardTemplateController extends BroadleafAbstractController {

    @Resource(name = "rcmRewardTemplatePresentationService")
    protected RewardTemplatePresentationService rewardTemplatePresentationService;

    /**
     * The implementation registered under this bean name does not throw on a missing or inactive
     * customer. It returns a DTO that holds an ErrorDTO instead.
     */
    public RewardTemplatePresentationDTO getRewardTemplatePresentationDTO(Customer customer) {
        return rewardTemplatePresentationService.getRewardTemplatePresentationDTO(customer);
    }

    /**
     * Passes page, pageSize and lastId through unchanged, so any checks on them happen in the
     * service.
     */
    public PagedRewardInfoDTO getPagedRewardInfoDTO(Customer customer, Integer page, Integer pageSize, Long lastId) {
        return rewardTemplatePresentationService.getPagedRewardInfoDTO(customer, page, pageSize, lastId);
    }
}
