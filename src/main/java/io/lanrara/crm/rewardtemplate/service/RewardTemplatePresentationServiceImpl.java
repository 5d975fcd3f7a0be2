/*
 * Builds the reward-template view for a customer. It reads the customer's template histories and
 * turns each one into a RewardInfoDTO. For every rewarded result, the stored JSON context becomes
 * a credit DTO or an offer DTO. Offer results are marked unusable once an assigned offer reaches
 * its per-customer use limit. Both public methods catch every exception and return it inside the
 * DTO as an ErrorDTO, so callers must check the DTO for an error rather than catch.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.service.dto.PagedRewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardResultCreditDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardResultDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardResultOfferDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplatePresentationDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplatePresentationErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplatePresentationException;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmRewardTemplatePresentationService")
public class RewardTemplatePresentationServiceImpl implements RewardTemplatePresentationService {

    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;

    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Override
    public RewardTemplatePresentationDTO getRewardTemplatePresentationDTO(Customer customer) {
        try {
            // A null or inactive customer is turned into an error DTO by the catch below, not
            // thrown to the caller.
            if (customer == null || !customer.isActiveUser()) {
                throw new RewardTemplatePresentationException(RewardTemplatePresentationErrorType.NO_CUSTOMER_OR_NULL_CUSTOMER);
            }

            Integer totalCount = rewardTemplateService.getCountRewardTemplateHistories(customer);
            CustomerRankDTO rank = customerRankService.getCachedCustomerRank(customer.getId());
            // The result keeps the total count and the cached rank even when the customer has no
            // histories.
            RewardTemplatePresentationDTO result = new RewardTemplatePresentationDTO(customer.getId(), totalCount).withCustomerRank(rank);

            if (totalCount > 0) {
                // Passing null for the last three arguments fetches the histories without paging.
                // The query is skipped when the count is zero.
                List<RewardTemplateHistory> histories = rewardTemplateService.getRewardTemplateHistories(customer, null, null, null);
                for (RewardTemplateHistory history : CollectionUtils.emptyIfNull(histories)) {
                    result.addReward(getRewardInfoDTO(customer, history));
                }
            }

            return result;

        } catch (Exception e) {
            // Any exception, including the customer check above, becomes an error DTO.
            return new RewardTemplatePresentationDTO(new ErrorDTO(e));
        }
    }

    @Override
    public PagedRewardInfoDTO getPagedRewardInfoDTO(Customer customer, Integer page, Integer pageSize, Long lastRewardTemplateHistoryId) {
        try {
            if (customer == null || !customer.isActiveUser()) {
                throw new RewardTemplatePresentationException(RewardTemplatePresentationErrorType.NO_CUSTOMER_OR_NULL_CUSTOMER);
            }

            // A last-item id is only accepted together with a page number. A page number without
            // an id is allowed.
            if (page == null && lastRewardTemplateHistoryId != null) {
                throw new RewardTemplatePresentationException(RewardTemplatePresentationErrorType.PAGE_NUMBER_REQUIRED);
            }

            Integer totalCount = rewardTemplateService.getCountRewardTemplateHistories(customer);
            PagedRewardInfoDTO result = new PagedRewardInfoDTO(totalCount, page, pageSize, lastRewardTemplateHistoryId);

            // The page number is not passed to the query. Only pageSize and the previous page's
            // last history id limit the rows, and the page number is only recorded in the result.
            List<RewardTemplateHistory> histories = rewardTemplateService.getRewardTemplateHistories(customer, null, pageSize, lastRewardTemplateHistoryId);
            for (RewardTemplateHistory history : CollectionUtils.emptyIfNull(histories)) {
                result.addReward(getRewardInfoDTO(customer, history));
            }

            return result;

        } catch (Exception e) {
            return new PagedRewardInfoDTO(new ErrorDTO(e));
        }
    }

    protected RewardInfoDTO getRewardInfoDTO(Customer customer, RewardTemplateHistory history) {
        RewardTemplate template = history.getRewardTemplate();

        String rewardTemplateType = template.getRewardTemplateType().getType();
        String name = template.getName();
        String alias = template.getAlias();
        // A template without an image gets an empty URL rather than null.
        String logoImageUrl = template.getImage() == null ? "" : template.getImage().getUrl();
        String noticeMessage = template.getNoticeMessage();

        RewardInfoDTO info = new RewardInfoDTO(rewardTemplateType, history.getId(), name, alias, noticeMessage, logoImageUrl, history.getCreatedAt());

        // Template attributes are loaded by template id for every history, so templates shared
        // across histories are read again each time.
        Map<String, String> rewardTemplateAttributes = rewardTemplateService.getRewardTemplateAttributes(template.getId());
        info.withAttributes(rewardTemplateAttributes);

        for (RewardTemplateRewardResult rewardResult : CollectionUtils.emptyIfNull(history.getRewardTemplateRewardResults())) {
            // Results that were not rewarded are left out, so a history can yield an info DTO with
            // no reward results.
            if (rewardResult.getRewarded()) {
                // The stored result JSON is parsed back into the queue context, which supplies the
                // type, dates, message and credit data below.
                RewardQueueContext context = StringUtil.fromJson(rewardResult.getResult(), RewardQueueContext.class);

                if (context.getRewardType().equals(RewardType.ASSIGN_CREDIT)) {
                    // The credit DTO's name comes from the reward record when it exists, and from
                    // the marketing message otherwise.
                    String rewardName = getRewardName(rewardResult.getRewardId(), context.getMarketingMessage());
                    RewardResultDTO<RewardResultCreditDTO> resultDTO = new RewardResultCreditDTO(rewardResult.getId(), context.getRewardType(),
                                context.getRewardSourceAlias(), context.getMarketingMessage(), context.getAvailableAt(), context.getAvailableUntil(),
                                context.getCreditType(), context.getCreditAmount())
                            .withName(rewardName);

                    info.addRewardResult(resultDTO);

                } else {
                    // Every non-credit type gets an offer DTO, but only ASSIGN_OFFER is checked
                    // for use limits.
                    RewardResultDTO<RewardResultOfferDTO> resultDTO = new RewardResultOfferDTO(rewardResult.getId(), context.getRewardType(),
                            context.getRewardSourceAlias(), context.getMarketingMessage(), context.getAvailableAt(), context.getAvailableUntil());

                    //mark as not usable once the customer has used up one of the offers
                    if (context.getRewardType().equals(RewardType.ASSIGN_OFFER)) {
                        // Looks up the customer's available offers using the template alias.
                        List<CustomerOffer> customerOffers = customerOfferService.getAvailableCustomerOffers(customer, alias, false, null);
                        for (CustomerOffer customerOffer : customerOffers) {
                            Offer offer = customerOffer.getAssignableOffer().getOffer();

                            //MaxUsesPerCustomer not limited
                            if (offer.getMaxUsesPerCustomer() == null) {
                                continue;
                            }

                            // Both a null limit and a limit of zero or less count as unlimited and
                            // are skipped.
                            Integer maxUses = offer.getMaxUsesPerCustomer().intValue();

                            //MaxUsesPerCustomer not limited
                            if(maxUses <= 0) {
                                continue;
                            }

                            Integer usesCount = customerOfferService.getCountUsesCustomerOffer(customerOffer);
                            // For example, with a limit of 2 and 2 uses, the result is marked
                            // unusable. The loop stops at the first offer that is used up.
                            if(usesCount >= maxUses) {
                                ((RewardResultOfferDTO) resultDTO).withUsable(false);
                                break;
                            }
                        }
                    }

                    info.addRewardResult(resultDTO);
                }
            }
        }

        return info;
    }

    /**
     * Falls back to the marketing message when the id is null or no reward has that id.
     */
    protected String getRewardName(Long rewardId, String marketingMessage) {
        if (rewardId != null) {
            Reward reward = rewardService.findRewardById(rewardId);
            if (reward != null) {
                return reward.getName();
            }
        }

        return marketingMessage;
    }
}
