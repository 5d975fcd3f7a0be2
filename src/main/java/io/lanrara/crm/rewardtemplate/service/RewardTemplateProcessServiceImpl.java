/*
 * Turns a reward-template event into queued rewards and stored reward history for the event's
 * customer. processReward first refreshes the customer and stores it as the "customer" MVEL
 * parameter. It then lets a review-submitted event veto or clean up earlier work, filters the
 * cached templates by availability, repeat limits and rule expressions, and builds one queue
 * context per mapped reward. Contexts are queued at once only when the event allows it. They are
 * always recorded as results under one history per template, so processSuspendedRewards can later
 * queue the results still marked unrewarded once their review is approved.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateErrorType;
import io.lanrara.crm.rewardtemplate.service.exception.RewardTemplateException;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.rule.MvelHelper;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("rcmRewardTemplateProcessService")
public class RewardTemplateProcessServiceImpl implements RewardTemplateProcessService {

	private static final Logger log = LoggerFactory.getLogger(RewardTemplateProcessServiceImpl.class);

	@Resource(name = "rcmRewardTemplateService")
	protected RewardTemplateService rewardTemplateService;

	@Resource(name = "rcmRewardQueueService")
	protected RewardQueueService rewardQueueService;

	@Resource(name = "rcmReviewService")
	protected ReviewService reviewService;

	private static final String RANDOM_STR = "****";

	@SuppressWarnings("unchecked")
	@Override
	public <Q extends Serializable> void processReward(RewardTemplateEvent<Q> event) {
		// Must run before the reward check, because the rule expressions in refineRewardTemplates
		// read the "customer" MVEL parameter that this step adds.
		doCustomerRefreshIfNeeded(event);

		if(shouldRewardProcess(event)) {
			doProcessReward(event);
		}
	}

	private <Q extends Serializable> void doCustomerRefreshIfNeeded(RewardTemplateEvent<Q> event) {
		Customer customer = event.getCustomer();
		customer = CustomerUtil.setRuleParametersAndReturnCustomer(customer);

		event.withCustomer(customer);

		event.addMvelParameter("customer", customer);
	}

	private <Q extends Serializable> boolean shouldRewardProcess(RewardTemplateEvent<Q> event) {
		boolean reward = true;
		// Only review-submitted events can be vetoed; every other type always proceeds.
		if(EnumTypeUtil.equals(event.getRewardTemplateType(), RewardTemplateType.REVIEW_SUBMITTED)) {
			ReviewApproveDTO dto = (ReviewApproveDTO) event.getEntity();
			reward = dto.isRewardProcess();
			// Cleanup runs even when the DTO vetoes processing, using the same review id that
			// getDerivedSourceId stores on new results.
			if(dto.isRemovePreAddedRewardQueue()) {
				rewardTemplateService.removeSuspendedRewardResults(RewardTemplateType.REVIEW_SUBMITTED, dto.getReviewId());
			}
		}
		return reward;
	}

	protected <Q extends Serializable> void doProcessReward(RewardTemplateEvent<Q> event) {

		// Templates come from the event-holder cache keyed by type and alias, so this method does
		// no template lookup for the candidate list.
		List<RewardTemplateDTO> templates = RewardTemplateEventHolder.getCachedRewardTemplateRegisterType(event.getRewardTemplateType(), event.getAlias());

		templates = refineRewardTemplates(event, templates);

		if(CollectionUtils.isNotEmpty(templates)) {
			Customer customer = event.getCustomer();
			String causeEntity = event.getCauseEntity();
			String causeEntityId = event.getCauseEntityId();

			List<RewardQueueContext> contexts = new ArrayList<>();
			// A single timestamp is shared by every context in this call, so all rewards get the
			// same start day and limit base.
			LocalDateTime scheduleDate = LocalDateTime.now();
			boolean rewardImmediately = isRewardImmediately(event);

			// The postfix is generated once per call and appended to every template alias, so
			// contexts from this call can be grouped and the template alias recovered at the
			// grouping step.
			String aliasPostfix = RandomUtil.getRandomCode(RANDOM_STR, "");
			for(RewardTemplateDTO dto : templates) {
				Long templateId = dto.getRewardTemplateId();
				RewardTemplate rewardTemplate = rewardTemplateService.findRewardTemplateById(templateId);
				String alias = rewardTemplate.getAlias() + '-' + aliasPostfix;

				for (RewardTemplateRewardXref xref : rewardTemplate.getRewardTemplateRewardXrefs()) {
					Reward reward = xref.getReward();
					// build a queue context for each mapped reward.
					LocalDateTime availableAt = LocalDateTimeUtil.getStartOfDay(scheduleDate);
					LocalDateTime availableUntil = reward.getLimitedAvailableUntil(scheduleDate);
					// The reward's own marketing message wins, and the template's message is used
					// only when the reward's is null.
					String marketingMessage = StringUtils.defaultString(reward.getMarketingMessage(), xref.getRewardTemplate().getMarketingMessage());
					// The helper returns the list to keep using, so it is reassigned rather than
					// relying on in-place mutation.
					contexts = RewardQueueContext.createRewardQueueContext(contexts, scheduleDate, alias, reward, availableAt, availableUntil, marketingMessage, xref.getQuantity(), causeEntity, causeEntityId, rewardImmediately);
				}
			}

			if(CollectionUtils.isNotEmpty(contexts)) {
				Map<String, List<RewardQueueContext>> contextMap = new HashMap<>();
				for(RewardQueueContext context : contexts) {
					// Immediate rewards are queued here, but every context is still grouped below
					// so that a result row is written either way.
					if(rewardImmediately) {
						rewardQueueService.addQueue(customer, RewardDerivedType.REWARD_TEMPLATE, context);
					}

					String alias = context.getRewardSourceAlias();
					contextMap = refineRewardQueueContextMap(contextMap, context, alias);
				}

				if(MapUtils.isNotEmpty(contextMap)) {
					Long targetIdentifier = getTargetIdentifier(event);
					Long derivedSourceId = getDerivedSourceId(event);
					for(Map.Entry<String, List<RewardQueueContext>> entry : contextMap.entrySet()) {
						String alias = entry.getKey();
						List<RewardQueueContext> list = entry.getValue();

						// This strips the "-postfix" added above, so with postfix X an alias
						// "welcome-X" maps back to "welcome". Aliases without the postfix are
						// looked up unchanged.
						String templateAlias = StringUtils.contains(alias, aliasPostfix) ? StringUtils.substringBefore(alias, "-" + aliasPostfix) : alias;
						RewardTemplate rewardTemplate = rewardTemplateService.findRewardTemplateByAlias(templateAlias);

						// Groups whose alias no longer resolves to a template are skipped
						// silently, and their contexts get no result rows.
						if(rewardTemplate != null) {
							RewardTemplateHistory rewardTemplateHistory = rewardTemplateService.findRewardTemplateHistory(rewardTemplate, customer);
							// One history is reused per template and customer, and new results are
							// appended to it rather than creating a new history per event.
							if(rewardTemplateHistory == null) {
								rewardTemplateHistory = rewardTemplateService.createRewardTemplateHistory(rewardTemplate);
							}

							for(RewardQueueContext context : list) {
								RewardTemplateRewardResult result = rewardTemplateService.createRewardTemplateRewardResult(rewardTemplateHistory);
								result.setRewardId(context.getRewardId());
								// The whole context is stored as JSON so that
								// processSuspendedRewards can rebuild it and queue it later.
								result.setResult(StringUtil.toJson(context));
								// False marks a suspended result that processSuspendedRewards will
								// later pick up.
								result.setRewarded(rewardImmediately);
								result.setRewardTemplateType(rewardTemplate.getRewardTemplateType());
								result.setTargetIdentifier(targetIdentifier);
								result.setDerivedSourceId(derivedSourceId);
								result.setQuantity(context.getQuantity());

								rewardTemplateHistory.getRewardTemplateRewardResults().add(result);
							}

							rewardTemplateHistory.setCustomer(customer);
							rewardTemplateService.save(rewardTemplateHistory);
						}
					}
				}
			}
		}
	}

	@Override
	public void processSuspendedRewards(RewardTemplateType rewardTemplateType, Long sourceId) throws RewardTemplateException {
		// Both arguments are required. A null type is reported first, even when the source id is
		// also null.
		if(rewardTemplateType == null) {
			throw new RewardTemplateException(RewardTemplateErrorType.NO_REWARD_TEMPLATE_TYPE);
		} else if(sourceId == null) {
			throw new RewardTemplateException(RewardTemplateErrorType.NO_SOURCE_ID);
		}

		// The false argument asks only for results not yet rewarded.
		List<RewardTemplateRewardResult> results = rewardTemplateService.getRewardTemplateRewardResults(rewardTemplateType, sourceId, false);
		if(CollectionUtils.isNotEmpty(results)) {
			for(RewardTemplateRewardResult result : results) {
				RewardQueueContext context = StringUtil.fromJson(result.getResult(), RewardQueueContext.class);

				boolean submitted = checkApprovedReview(context);
				// Results that fail the approval check stay unrewarded and are retried on a later
				// call.
				if(submitted) {
					Customer customer = result.getRewardTemplateHistory().getCustomer();
					rewardQueueService.addQueue(customer, RewardDerivedType.REWARD_TEMPLATE, context);

					result.setRewarded(true);
					rewardTemplateService.save(result);
				}
			}
		}
	}

	private boolean checkApprovedReview(RewardQueueContext context) {
		boolean submitted = true;
		try {
			// Only review-caused contexts need approval; any other cause entity passes as
			// submitted. Any exception, such as a null cause entity, a non-numeric id or a missing
			// review, counts as not approved.
			if(context.getCauseEntity().equals(Review.class.getName())) {
				Long reviewId = Long.valueOf(context.getCauseEntityId());

				Review review = reviewService.findReviewById(reviewId);
				submitted = review.isApproved();
			}
		} catch(Exception e) {
			e.printStackTrace();
			submitted = false;
		}

		return submitted;
	}

	private <Q extends Serializable> Long getTargetIdentifier(RewardTemplateEvent<Q> event) {
		Long targetIdentifier = null;

		// Only review-submitted events carry a target: the order item id of the reviewed item. All
		// other types store null.
		if(event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED)) {
			targetIdentifier = ((ReviewApproveDTO) event.getEntity()).getOrderItemId();
		}

		return targetIdentifier;
	}

	private <Q extends Serializable> Long getDerivedSourceId(RewardTemplateEvent<Q> event) {
		Long sourceId = null;

		// For review events the review id becomes the derived source id, which is the same id the
		// review flow passes to removeSuspendedRewardResults.
		if(event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED)) {
			sourceId = ((ReviewApproveDTO) event.getEntity()).getReviewId();
		}

		return sourceId;
	}

	private <Q extends Serializable> boolean isRewardImmediately(RewardTemplateEvent<Q> event) {
		// Non-review events are always immediate. Review events follow the DTO's flag, and when it
		// is false the results are stored as suspended.
		return !event.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED) ? true : ((ReviewApproveDTO) event.getEntity()).isRewardImmediately();
	}

	/**
	 * Appends the context to its alias bucket, creating the bucket on first use, and returns the
	 * same map.
	 */
	private Map<String, List<RewardQueueContext>> refineRewardQueueContextMap(Map<String, List<RewardQueueContext>> contextMap, RewardQueueContext context, String alias) {
		List<RewardQueueContext> list = new ArrayList<>();
		if(contextMap.containsKey(alias)) {
			list = contextMap.get(alias);
		}

		list.add(context);
		contextMap.put(alias, list);
		return contextMap;
	}

	/**
	 * Counts result rows per reward id across all of the customer's histories for the template,
	 * with no limit or paging id. For example, two histories that each hold one result for reward
	 * 5 give {5=2}.
	 */
	protected Map<Long, Integer> getRewardHistories(Customer customer, RewardTemplate rewardTemplate) {
		List<RewardTemplateHistory> histories = rewardTemplateService.getRewardTemplateHistories(customer, rewardTemplate, null, null);

		Map<Long, Integer> rewards = new HashMap<>();
		if(CollectionUtils.isNotEmpty(histories)) {
			for(RewardTemplateHistory history : histories) {
				for(RewardTemplateRewardResult result : history.getRewardTemplateRewardResults()) {
					if(rewards.containsKey(result.getRewardId())) {
						rewards.put(result.getRewardId(), rewards.get(result.getRewardId()) + 1);
					} else {
						rewards.put(result.getRewardId(), 1);
					}
				}
			}
		}

		return rewards;
	}

	/**
	 * Returns a new list of templates that are available now and pass every filter. Null or empty
	 * input gives an empty list.
	 */
	private <Q extends Serializable> List<RewardTemplateDTO> refineRewardTemplates(RewardTemplateEvent<Q> event,
	                                                                               List<RewardTemplateDTO> templates) {
		List<RewardTemplateDTO> list = new ArrayList<>();

		if(CollectionUtils.isNotEmpty(templates)) {
			for(RewardTemplateDTO template : templates) {
				if(template.isAvailableNow()) {

					if(template.getRewardTemplateType().equals(RewardTemplateType.REVIEW_SUBMITTED)) {
						// A review template needs a ReviewApproveDTO whose review-submit reward
						// equals the template's; otherwise it is skipped.
						if(!(event.getEntity() instanceof ReviewApproveDTO)) {
							continue;
						} else {
							ReviewApproveDTO dto = (ReviewApproveDTO) event.getEntity();
							if(!template.getReviewSubmitReward().equals(dto.getReviewSubmitReward())) {
								continue;
							}
						}

					}

					// Non-ALWAYS templates fire at most once per period. Any existing history
					// since the previous period start excludes the template.
					if(!template.getRewardTemplateRepeatableType().equals(RewardTemplateRepeatableType.ALWAYS)) {
						LocalDateTime period = RewardTemplate.getPreviousPeriodicStartedAt(template.getRewardTemplateRepeatableType(), template.getRepeatTimePeriodType(), template.getRepeatDifference());

						// LocalDateTime.MIN is turned into null before counting, rather than being
						// passed on as a start date.
						if(period.isEqual(LocalDateTime.MIN)) {
							period = null;
						}

						Integer count = rewardTemplateService.getCountRewardTemplateHistories(event.getCustomer().getId(), template.getRewardTemplateId(), period);
						if(count > 0) continue;
					}

					// check if every rule expression is true
					List<String> ruleExpressions = template.getRuleExpressions();
					boolean available = true;
					// A template with no rule expressions passes. Otherwise every rule must be
					// true, and evaluation stops at the first false one.
					if (CollectionUtils.isNotEmpty(ruleExpressions)) {
						Map<String, Object> mvelParameters = event.getMvelParameters();

						for (String rule : ruleExpressions) {
							boolean qualified = MvelHelper.evaluateRule(rule, mvelParameters);
							if (!qualified) {
								available = false;
								break;
							}
						}
					}

					if(available) {
						list.add(template);
					}

				}
			}
		}

		return list;
	}

}
