package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.dto.PagedRewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplatePresentationDTO;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Implementations report failures inside the returned DTOs rather than by throwing.
 */
public interface RewardTemplatePresentationService {

    /**
     * Returns {@link RewardTemplatePresentationDTO}.
     *
     * @param customer will be rewarded. null is allowed.
     * @return {@link RewardTemplatePresentationDTO}
     */
    RewardTemplatePresentationDTO getRewardTemplatePresentationDTO(Customer customer);

    /**
     * Returns {@link PagedRewardInfoDTO}.
     *
     * @param customer will be rewarded. null is allowed.
     * @param page pageNumber.
     * @param pageSize PageSize (or row count).
     * @param lastRewardTemplateHistoryId last item id of previous page.
     *
     * @return {@link PagedRewardInfoDTO}
     */
    PagedRewardInfoDTO getPagedRewardInfoDTO(Customer customer, Integer page, Integer pageSize, Long lastRewardTemplateHistoryId);
}
