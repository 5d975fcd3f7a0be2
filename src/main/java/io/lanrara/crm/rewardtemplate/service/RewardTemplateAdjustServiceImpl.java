/*
 * Rebuilds customer ranks for registered customers from scratch. adjustCustomerRank first deletes
 * reward-queue rows of the REWARD_TEMPLATE and CUSTOMER_RANK derived types, then customer offer
 * cross-references that have an alias group key, each in a transaction of its own. It then clears
 * the stored histories of the registered customer-rank reward templates. Next it pages through
 * registered customers by id, deleting their ranks and collecting their ids. Finally it grants the
 * default register rank to the collected ids in slices of 100. The collected id list is the state
 * shared by the deletion pass and the grant pass.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.template.User;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRewardXref;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.rewardtemplate.dao.RewardTemplateDao;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardTemplateAdjustService")
public class RewardTemplateAdjustServiceImpl implements RewardTemplateAdjustService {

    private static final Logger      log = LoggerFactory.getLogger(RewardTemplateAdjustServiceImpl.class);
    /**
     * Supplies the customer-rank reward templates whose history collections are emptied before
     * ranks are rebuilt.
     */
    @Resource(name = "rcmRewardTemplateDao")
    protected       RewardTemplateDao            rewardTemplateDao;
    /**
     * Persists each template after its histories are cleared; the second argument of its save call
     * is true only for the last template.
     */
    @Resource(name = "rcmRewardTemplateService")
    protected       RewardTemplateService        rewardTemplateService;

    /**
     * Used only to open and finish the separate transactions that wrap the two native delete
     * statements.
     */
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;
    /**
     * Creates and runs the native delete queries inside those separate transactions.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager      em;

    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;

    /**
     * Deletes existing ranks and grants the default register rank, both for batches of customer
     * ids.
     */
    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    /**
     * Provides the registered-customer total shown in progress logs and the id-paged customer
     * lists that drive the deletion pass.
     */
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Transactional("rcmTransactionManager")
    @Override
    public void adjust() {
        log.warn("Adjust Reward template result is unavailable.");
        log.warn("-------------------------------------------------------------------");
        log.warn("-------------------------------------------------------------------");
        log.warn("-------------------------------------------------------------------");
        log.warn("All of data is adjusted.");
    }

    /**
     * The three removals run before any rank is touched. Every rank deletion finishes before the
     * first grant, because the grant loop starts only after the paging loop has seen an empty
     * page.
     */
    @Override
    public void adjustCustomerRank() {
        removeAllRewardQueue();
        removeAllCustomerOffers();
        removeAllRewardTemplateResults();

        // Paging cursor: null asks for the first page, and afterwards it holds the last id of the
        // previous page.
        Long lastId = null;
        // Used only in log messages; the paging loop stops on an empty page, not on this count.
        int totalCount = customerService.getTotalCountRegisteredCustomer();
        log.warn("Total target customers count is " + totalCount);
        int loopCount = 0;
        // Accumulates every id from every page in memory and becomes the input of the grant pass
        // below.
        List<Long> customerIds = new ArrayList<>();

        // Ends only when a fetch returns null or an empty list, because CollectionUtils.isEmpty
        // treats both as empty.
        while (true){
            List<Customer> customers = customerService.getAllRegisteredCustomers(100, lastId);
            if(CollectionUtils.isEmpty(customers)){
                log.warn("Adjust Customer Rank id done.");
                break;
            }

            // Keeps the page order, so the last element can serve as the cursor for the next
            // fetch.
            List<Long> targetIds = customers.stream().map(User::getId).collect(Collectors.toList());
            customerIds.addAll(targetIds);
            // The Customer objects are not needed once their ids are copied, so the page list is
            // emptied.
            customers.clear();
            // Running total for the progress log; for example, pages of 100, 100 and 37 give 100,
            // 200 and 237.
            loopCount += targetIds.size();
            // Deletes ranks for this page only, so each call handles at most one page of ids.
            customerRankService.deleteCustomerRankOnCustomers(targetIds);
            log.warn("Adjusted " + loopCount + " / " + totalCount);
            lastId = targetIds.get(targetIds.size() - 1);
        }
        log.warn("Grant customerRank on all customers.");

        // The 100.0 forces floating-point division. For example, 237 ids give ceil(2.37) = 3
        // pages, whereas integer division would give 2 and skip the last 37. With 0 ids the result
        // is 0, and the grant loop does not run.
        int totalPage = (int) Math.ceil(customerIds.size() / 100.0);

        // Looked up once, so every slice is granted the same rank object.
        CustomerRank defaultRegisterRank = customerRankService.findDefaultRegisterRank(null);
        // Computed once before the loop, so every slice gets the same date even if the loop runs
        // past midnight.
        LocalDateTime today = LocalDateTimeUtil.getStartOfDay(LocalDateTime.now());

        // Pages are numbered from 1, so page i starts at index (i - 1) * 100.
        for (int i = 1; i <= totalPage; i++) {
            int startPosition = (i - 1) * 100;
            int endPosition = startPosition + 100;
            // Clamps the last slice to the list size; with 237 ids, page 3 runs from 200 to 300
            // and is cut to 237.
            if(endPosition > customerIds.size()){
                endPosition = customerIds.size();
            }
            // subList is a view backed by customerIds, not a copy. It stays valid because
            // customerIds is not modified inside this loop.
            List<Long> sublist = customerIds.subList(startPosition, endPosition);
            customerRankService.grantCustomerRankOnCustomers(sublist, defaultRegisterRank, today, true);
            // endPosition equals the number of collected ids passed to the grant so far.
            log.warn("Grant customerRank on customers : " + endPosition + " / " + totalCount);
        }
    }

    /**
     * Loads only CUSTOMER_RANK templates and empties their history collections. The changes are
     * persisted through rewardTemplateService.save.
     */
    private void removeAllRewardTemplateResults() {
        List<RewardTemplate> templates = rewardTemplateDao.getRegisteredRewardTemplates(RewardTemplateType.CUSTOMER_RANK, null);
        int loopCount = 0;
        for (RewardTemplate template : templates) {
            template.getRewardTemplateHistories().clear();
            // The pre-increment makes the flag true only on the last iteration; with 3 templates
            // the flags are false, false, true. An empty list makes no save call.
            rewardTemplateService.save(template, ++loopCount == templates.size());
        }

    }

    private void adjustCustomerRankRewardResults() {
        log.warn("-------------------------------------------------------------------");
        log.warn("Step#2. Adjust CustomerRank rewards");
        log.warn("-------------------------------------------------------------------");
        List<CustomerRank> ranks = customerRankService.getAllCustomerRanks();
        log.warn("Total " + ranks.size() + " Ranks loaded.");

        for (CustomerRank rank : ranks) {
            Map<Long, Reward> rewardMap = new HashMap<>();
            List<CustomerRankRewardXref> xrefs = rank.getCustomerRankRewardXrefs();
            if(CollectionUtils.isNotEmpty(xrefs)){
                for (CustomerRankRewardXref xref : xrefs) {
                    rewardMap.put(xref.getReward().getId(), xref.getReward());
                }
            }

            if(MapUtils.isNotEmpty(rewardMap)){
                Long lastId = null;
                while (true){
                    List<CustomerRankHistory> histories = customerRankService.getAllCustomerRankHistories(rank, 100, lastId);
                    if(CollectionUtils.isEmpty(histories)){
                        log.warn("Adjust CustomerRank#"+ rank.getId() + "'s histories is done.");
                        break;
                    }

                    log.warn("Started adjust CustomerRank#"+ rank.getId() + "'s histories. Target histories size is "+ histories.size());
                    for (CustomerRankHistory history : histories) {
                        for (CustomerRankRewardHistory result : history.getCustomerRankRewardHistories()) {
                            RewardQueueContext context = StringUtil.fromJson(result.getResult(), RewardQueueContext.class);
                            Long rewardId = result.getRewardId();
                            Reward reward = rewardMap.get(rewardId);
                            if(reward == null){
                                log.warn("Failed to adjust CustomerRankRewardHistory#" + result.getId());
                                log.warn("Previous data is "+ result.getResult());
                                continue;
                            }

                            // 가변적 만료 기간이 필요한 경우....
                            LocalDateTime availableUntil = reward.getLimitedAvailableUntil(context.getAvailableAt());
                            log.warn("Adjusted RewardTemplateRewardResult#" + result.getId() + "'s data. " +
                                    "\n(AS-IS)" + context.getAvailableUntil() + " -> " + "(TO-BE)" + availableUntil);
                            context.withAvailableUntil(availableUntil);
                            context.withMarketingMessage(reward.getMarketingMessage());

                            result.setResult(StringUtil.toJson(context));
                            em.save(result, false);
                            log.warn("Saved:: " + result.getResult());

                            rewardQueueService.addQueue(history.getCustomer(), RewardDerivedType.CUSTOMER_RANK, context);
                        }
                    }

                    em.flush();
                    lastId = histories.get(histories.size() - 1).getId();
                }
            }
        }
    }

    private void adjustRewardTemplateResults() {
        log.warn("REMOVED ALL CUSTOMER OFFERS");
        log.warn("-------------------------------------------------------------------");
        log.warn("Step#1. Adjust RewardTemplate rewards");
        log.warn("-------------------------------------------------------------------");
        List<RewardTemplate> templates = rewardTemplateDao.getRegisteredRewardTemplates(null, null);
        log.warn("Total " + templates.size() + " RewardTemplates loaded.");

        for (RewardTemplate template : templates) {
            Map<Long, Reward> rewardMap = new HashMap<>();
            List<RewardTemplateRewardXref> xrefs = template.getRewardTemplateRewardXrefs();
            if(CollectionUtils.isNotEmpty(xrefs)){
                for (RewardTemplateRewardXref xref : xrefs) {
                    rewardMap.put(xref.getReward().getId(), xref.getReward());
                }
            }
            log.warn("RewardTemplate#" + template.getId() + " has " + rewardMap.size() + " rewards.");

            if(MapUtils.isNotEmpty(rewardMap)){
                Long lastId = null;
                while (true){
                    List<RewardTemplateHistory> histories = rewardTemplateDao.getRewardTemplateHistories(null, template, 100, lastId);
                    if(CollectionUtils.isEmpty(histories)){
                        log.warn("Adjust RewardTemplate#"+ template.getId() + "'s histories is done.");
                        break;
                    }
                    log.warn("Started adjust RewardTemplate#"+ template.getId() + "'s histories. Target histories size is "+ histories.size());
                    for (RewardTemplateHistory history : histories) {
                        for (RewardTemplateRewardResult result : history.getRewardTemplateRewardResults()) {
                            RewardQueueContext context = StringUtil.fromJson(result.getResult(), RewardQueueContext.class);
                            Long rewardId = result.getRewardId();
                            Reward reward = rewardMap.get(rewardId);
                            if(reward == null){
                                log.warn("Failed to adjust RewardTemplateRewardResult#" + result.getId());
                                log.warn("Previous data is "+ result.getResult());
                                continue;
                            }

                            // 가변적 만료 기간이 필요한 경우....
                            LocalDateTime availableUntil = reward.getLimitedAvailableUntil(context.getAvailableAt());
                            log.warn("Adjusted RewardTemplateRewardResult#" + result.getId() + "'s data. " +
                                   "\n(AS-IS)" + context.getAvailableUntil() + " -> " + "(TO-BE)" + availableUntil);
                            context.withAvailableUntil(availableUntil);
                            context.withMarketingMessage(reward.getMarketingMessage());

                            result.setResult(StringUtil.toJson(context));
                            em.save(result, false);

                            // 발급받지 못한 리워드의 값은 큐로 보내지 않는다.
                            if(result.getRewarded()){
                                //발급된 리워드에 대해서만 별도의 Queue 를 추가.
                                rewardQueueService.addQueue(history.getCustomer(), RewardDerivedType.REWARD_TEMPLATE, context);
                            }
                        }
                    }
                    em.flush();
                    lastId = histories.get(histories.size() - 1).getId();
                }
            }
        }
    }

    /**
     * Deletes only offer cross-references whose alias_group_key is not null; rows with a null key
     * are kept. PROPAGATION_REQUIRES_NEW asks for a transaction separate from any the caller
     * holds.
     */
    private void removeAllCustomerOffers() {
        TransactionStatus status = TransactionUtils.createTransaction("removeAllRewardQueue", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        String sql = "delete from t_customer_offer_xref " +
        "where " +
                "alias_group_key is not null";
        Query query = em.createNativeQuery(sql);
        // JPA executeUpdate needs an active transaction, which is why one is opened on the line
        // above.
        query.executeUpdate();
        TransactionUtils.finalizeTransaction(status, transactionManager, false);
    }

    /**
     * Deletes only queue rows whose reward_derived_type is REWARD_TEMPLATE or CUSTOMER_RANK; rows
     * of other derived types remain.
     */
    private void removeAllRewardQueue() {
        log.warn("REMOVE ALL REWARD_QUEUE DATA");
        // Opens a transaction separate from any the caller holds, as required by the native
        // executeUpdate below.
        TransactionStatus status = TransactionUtils.createTransaction("removeAllRewardQueue", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        String sql = "delete from t_reward_queue where reward_derived_type = 'REWARD_TEMPLATE' or reward_derived_type = 'CUSTOMER_RANK' ";
        Query query = em.createNativeQuery(sql);
        query.executeUpdate();
        TransactionUtils.finalizeTransaction(status, transactionManager, false);
    }
}
