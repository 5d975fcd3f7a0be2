/*
 * Integration tests that boot the whole application on a random port and drive the CRM services
 * end to end: rank grants, direct and queued rewards, the reward batch, reward templates raised by
 * events, and customer segments. The data helpers at the end each build and persist one entity
 * inside fixtures.inTransaction and return it. They are chained in order: coupon, then
 * offerReward, then rank or template, because each one looks up the entity made by the one before.
 * Each test then calls a service entry point and checks the results through other services:
 * coupons held, queue entries, reward history counts and credit balances. Each test uses its own
 * customer names and codes, so history and coupon lookups are keyed to that test's customer and
 * reward.
 */
package io.lanrara.crm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.offer.dao.AssignableOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.reward.domain.RewardImpl;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankImpl;
import io.lanrara.crm.rank.domain.CustomerRankRewardXref;
import io.lanrara.crm.rank.domain.CustomerRankRewardXrefImpl;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.crm.rank.service.exception.CustomerRankErrorType;
import io.lanrara.crm.rank.service.exception.CustomerRankException;
import io.lanrara.crm.reward.dao.RewardHistoryDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.RewardBatchService;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXrefImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXref;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRuleXrefImpl;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.crm.rewardtemplate.service.RewardTemplatePresentationService;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateService;
import io.lanrara.crm.rewardtemplate.service.dto.RewardInfoDTO;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplatePresentationDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXrefImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXrefImpl;
import io.lanrara.crm.segment.service.CustomerSegmentService;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * CRM: rewards granted at once or queued and paid by the batch, with their history; customer
 * ranks and the rewards of a rank; reward templates processed on events and presented to the
 * customer; customer segments matched by rule.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CrmTest {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;
    @Resource(name = "blOfferService")
    protected OfferService offerService;
    @Resource(name = "rcmAssignableOfferDao")
    protected AssignableOfferDao assignableOfferDao;
    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;
    @Resource(name = "rcmCreditService")
    protected CreditService creditService;
    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;
    @Resource(name = "rcmRewardService")
    protected RewardService rewardService;
    @Resource(name = "rcmRewardQueueService")
    protected RewardQueueService rewardQueueService;
    @Resource(name = "rcmRewardBatchService")
    protected RewardBatchService rewardBatchService;
    @Resource(name = "rcmRewardHistoryDao")
    protected RewardHistoryDao rewardHistoryDao;
    @Resource(name = "rcmRewardTemplateService")
    protected RewardTemplateService rewardTemplateService;
    @Resource(name = "rcmRewardTemplatePresentationService")
    protected RewardTemplatePresentationService presentationService;
    @Resource(name = "rcmCustomerSegmentService")
    protected CustomerSegmentService customerSegmentService;
    /**
     * Used both to persist the entities built by the helpers and, in rewardLimitsAndRequestErrors,
     * to run a JPQL count over reward history rows.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    /**
     * Supplies customerNamed and inTransaction; every entity write and every lazy read in these
     * tests goes through inTransaction.
     */
    @Resource
    protected OrderTestFixtures fixtures;

    /**
     * The job: a rank granted to a customer queues and pays the rank's reward, and the rank change
     * raises the reward template whose rule names that rank; both rewards land as coupons of the
     * customer, with their histories, and the template shows in the customer's reward page.
     */
    @Test
    public void grantedRankPaysRankRewardAndRewardTemplate() throws Exception {
        Customer customer = fixtures.customerNamed("crm-job");
        AssignableOffer rankCoupon = coupon("CRM-JOB-RANK");
        AssignableOffer templateCoupon = coupon("CRM-JOB-TEMPLATE");
        Reward rankReward = offerReward("crm-job-rank-reward", rankCoupon, null);
        Reward templateReward = offerReward("crm-job-template-reward", templateCoupon, null);
        CustomerRank rank = rank("crm-job-rank", rankReward);
        // The rule text embeds the rank id, so for a rank id of 7 it reads customer.customerRanks
        // contains "7"; the template can only be built after rank() has persisted the rank and
        // given it an id.
        RewardTemplate template = template("crm-job-template", RewardTemplateType.CUSTOMER_RANK,
                RewardTemplateRepeatableType.ALWAYS, "customer.customerRanks contains \"" + rank.getId() + "\"", templateReward);

        // This single call is expected to pay the rank's own reward and, through the rank change,
        // the template whose rule names the rank.
        customerRankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), rank.getId(), null, null);

        assertEquals(rank.getId(), customerRankService.getCustomerRank(customer.getId(), LocalDateTime.now()).getId());
        CustomerOffer fromRank = customerOfferService.findCustomerOffer(customer, rankCoupon);
        assertNotNull(fromRank);
        // The coupon paid through the rank carries the rank's alias as its alias group.
        assertEquals("crm-job-rank", fromRank.getAliasGroup());
        assertNotNull(customerOfferService.findCustomerOffer(customer, templateCoupon));
        // Each reward shows exactly one history entry for this customer: one payment through the
        // rank, one through the template.
        assertEquals(1L, rewardHistoryDao.getRewardCount(rankReward, customer, null, false));
        assertEquals(1L, rewardHistoryDao.getRewardCount(templateReward, customer, null, false));

        // The result collection is read lazily; calling size() inside the transaction loads it, so
        // the returned list can still be read after the transaction ends.
        List<RewardTemplateRewardResult> results = fixtures.inTransaction(() -> {
            RewardTemplateHistory history = rewardTemplateService.findRewardTemplateHistory(template, customer);
            history.getRewardTemplateRewardResults().size();
            return history.getRewardTemplateRewardResults();
        });
        assertEquals(1, results.size());
        assertEquals(templateReward.getId(), results.get(0).getRewardId());
        assertTrue(results.get(0).getRewarded());

        // the customer's reward page, read in the unit of work of a site request
        RewardTemplatePresentationDTO page = fixtures.inTransaction(() ->
                presentationService.getRewardTemplatePresentationDTO(customerService.readCustomerById(customer.getId())));
        // When the count differs, the failure message shows the page error's detail message, or
        // "null" if the page has no error.
        assertEquals(Integer.valueOf(1), page.getTotalCount(), String.valueOf(page.getError() == null ? null : page.getError().getDetailMessage()));
        RewardInfoDTO shown = page.getRewards().get(0);
        assertEquals("crm-job-template", shown.getAlias());
        assertEquals(1, shown.getRewardResults().size());
    }

    /**
     * A reward requested for later waits in the queue, and the batch pays the queue entries whose
     * time has come.
     */
    @Test
    public void queuedRewardIsPaidByBatch() throws Exception {
        Customer customer = fixtures.customerNamed("crm-queue");
        AssignableOffer requestedCoupon = coupon("CRM-QUEUE-REQUESTED");
        Reward requested = offerReward("crm-queue-requested", requestedCoupon, null);
        // With false the request only queues the reward: the entry is not yet rewarded and the
        // customer holds no coupon. Compare the credit test, where true returns an entry already
        // rewarded.
        RequestRewardResultDTO queued = rewardService.requestRewardProcess(RewardDerivedType.SERVICE_API, requested, customer, false, 1);
        assertFalse(queued.getError().isError());
        assertFalse(rewardQueueService.findRewardQueueById(queued.getResultId()).getRewarded());
        assertNull(customerOfferService.findCustomerOffer(customer, requestedCoupon));

        AssignableOffer scheduledCoupon = coupon("CRM-QUEUE-SCHEDULED");
        Reward scheduled = offerReward("crm-queue-scheduled", scheduledCoupon, null);
        LocalDateTime anHourAgo = LocalDateTime.now().minusHours(1);
        // Both times are set an hour in the past, so the entry is already due when the batch runs
        // just below.
        RewardQueue due = rewardQueueService.addQueue(customer, RewardDerivedType.SERVICE_API,
                RewardQueueContext.rewardAssignOffer(scheduled.getId(), "crm-queue-scheduled", null, anHourAgo, anHourAgo, null, 1));
        assertFalse(due.getRewarded());

        // After the batch, only the scheduled entry is checked: it is marked rewarded, its coupon
        // exists and one history row is recorded.
        rewardBatchService.rewardQueues();
        assertTrue(rewardQueueService.findRewardQueueById(due.getId()).getRewarded());
        assertNotNull(customerOfferService.findCustomerOffer(customer, scheduledCoupon));
        assertEquals(1L, rewardHistoryDao.getRewardCount(scheduled, customer, null, false));
    }

    /**
     * A credit reward requested at once is deposited on the customer's credit.
     */
    @Test
    public void creditRewardIsDepositedOnCustomerCredit() throws Exception {
        Customer customer = fixtures.customerNamed("crm-credit");
        // Built inline because offerReward only makes ASSIGN_OFFER rewards; this one pays 3000 of
        // CUSTOMER_CREDIT instead of a coupon.
        Reward credit = fixtures.inTransaction(() -> {
            RewardImpl reward = new RewardImpl();
            reward.setName("crm-credit-reward");
            reward.setAlias("crm-credit-reward");
            reward.setRewardType(RewardType.ASSIGN_CREDIT);
            reward.setCreditType(CreditType.CUSTOMER_CREDIT);
            reward.setCreditAmount(new Money(3000));
            em.persist(reward);
            return reward;
        });
        RequestRewardResultDTO paid = rewardService.requestRewardProcess(RewardDerivedType.SERVICE_API, credit, customer, true, 1);
        assertTrue(rewardQueueService.findRewardQueueById(paid.getResultId()).getRewarded());
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, so
        // 3000 and 3000.00 would count as different.
        assertEquals(0, BigDecimal.valueOf(3000).compareTo(paid.getRewardAmount().getAmount()));
        // The deposit is expected to produce exactly one CUSTOMER_CREDIT account, holding the full
        // 3000.
        List<Credit> accounts = creditService.getCustomerCredits(customer, CreditType.CUSTOMER_CREDIT);
        assertEquals(1, accounts.size());
        assertEquals(0, BigDecimal.valueOf(3000).compareTo(accounts.get(0).getAmount().getAmount()), String.valueOf(accounts.get(0).getAmount()));
    }

    /**
     * A reward limited to once per customer is paid once: the second request is recorded as a
     * failed attempt and its queue entry is closed. A reward may be requested only through a
     * universal derived type, and a rank is granted only if it exists.
     */
    @Test
    public void rewardLimitsAndRequestErrors() throws Exception {
        Customer customer = fixtures.customerNamed("crm-limits");
        AssignableOffer coupon = coupon("CRM-LIMITS");
        // A maxCountPerCustomer of 1 limits this reward to one payment per customer.
        Reward once = offerReward("crm-limits-reward", coupon, 1);

        rewardService.requestRewardProcess(RewardDerivedType.SERVICE_API, once, customer, true, 1);
        // The second request is over the limit, yet its queue entry still ends up marked rewarded,
        // which closes it rather than leaving it for the batch.
        RequestRewardResultDTO again = rewardService.requestRewardProcess(RewardDerivedType.SERVICE_API, once, customer, true, 1);
        assertTrue(rewardQueueService.findRewardQueueById(again.getResultId()).getRewarded());
        // Worked count: two requests give one coupon download, two history rows (asserted next)
        // and one failed row, so 1 success plus 1 failure equals 2.
        assertEquals(1, customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), coupon.getId()));
        assertEquals(2L, rewardHistoryDao.getRewardCount(once, customer, null, false));
        assertEquals(1L, (long) em.createQuery("select count(h) from io.lanrara.crm.reward.domain.RewardHistoryImpl h "
                + "where h.customerId = :customer and h.succeed = false", Long.class).setParameter("customer", customer.getId()).getSingleResult());

        // the harmless mistake: a rank reward requested as if it came from a service call
        RequestRewardResultDTO notUniversal = rewardService.requestRewardProcess(RewardDerivedType.CUSTOMER_RANK, once, customer, true, 1);
        assertEquals("REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL", notUniversal.getError().getType());
        assertNull(notUniversal.getResultId());

        CustomerRankException noRank = assertThrows(CustomerRankException.class,
                () -> customerRankService.grantCustomerRankUsingAvailableDateTime(customer.getId(), -1L, null, null));
        assertEquals(CustomerRankErrorType.NO_CUSTOMER_RANK, noRank.getErrorType());
    }

    /**
     * A custom event pays its template only while the template's rule holds, and a template that
     * is never repeated only once per customer.
     */
    @Test
    public void rewardTemplateRulesAndRepetition() throws Exception {
        Customer customer = fixtures.customerNamed("crm-template");
        AssignableOffer coupon = coupon("CRM-TEMPLATE");
        Reward reward = offerReward("crm-template-reward", coupon, null);
        // NEVER allows one payment per customer; the rule reads visit.count from the Visit that
        // raise passes under the key "visit".
        RewardTemplate template = template("crm-template-custom", RewardTemplateType.CUSTOM,
                RewardTemplateRepeatableType.NEVER, "visit.count >= 3", reward);

        // A count of 2 fails the rule, since 2 is less than 3, so no history is written and the
        // lookup returns null.
        raise(customer, new Visit(2));
        assertNull(fixtures.inTransaction(() -> rewardTemplateService.findRewardTemplateHistory(template, customer)));

        // The counts 3 and 4 both meet the rule, but with NEVER only the first event pays: one
        // template history, one reward history and one coupon.
        raise(customer, new Visit(3));
        raise(customer, new Visit(4));
        assertEquals(1, (int) rewardTemplateService.getCountRewardTemplateHistories(customer.getId(), template.getId(), null));
        assertEquals(1L, rewardHistoryDao.getRewardCount(reward, customer, null, false));
        assertNotNull(customerOfferService.findCustomerOffer(customer, coupon));

        // A null customer makes the presentation service return a DTO that carries an error,
        // rather than throwing.
        RewardTemplatePresentationDTO nobody = presentationService.getRewardTemplatePresentationDTO(null);
        assertTrue(nobody.getError().isError());
    }

    /**
     * A rule segment holds the customers its rule matches, and only signed-up customers.
     */
    @Test
    public void customerSegmentsMatchByRule() {
        Customer vip = fixtures.customerNamed("crm-segment-vip");
        Customer other = fixtures.customerNamed("crm-segment-other");
        CustomerSegment segment = fixtures.inTransaction(() -> {
            CustomerSegment s = new CustomerSegmentImpl();
            s.setName("crm segment vip");
            s.setCode("CRM-SEGMENT-VIP");
            s.setCustomerSegmentType(CustomerSegmentType.RULE);
            CustomerSegmentRuleXrefImpl rule = new CustomerSegmentRuleXrefImpl();
            rule.setCustomerSegment(s);
            rule.setKey("CUSTOMER");
            // customerNamed gives a username of the name plus @test.local, as
            // newSegmentsCustomersAreToldApart also checks, so only the vip customer matches this
            // rule.
            rule.setMatchRule("customer.username == \"crm-segment-vip@test.local\"");
            // The map key "CUSTOMER" is the same as the xref's own key.
            s.getCustomerSegmentMatchRules().put("CUSTOMER", rule);
            em.persist(s);
            return s;
        });

        // Customers are re-read by id, so matching runs on freshly loaded instances rather than
        // the ones returned by the fixture.
        assertTrue(customerSegmentService.getMatchedCustomerSegments(customerService.readCustomerById(vip.getId())).contains(segment));
        assertFalse(customerSegmentService.getMatchedCustomerSegments(customerService.readCustomerById(other.getId())).contains(segment));
        // This visitor has the matching username but comes from createEmptyCustomer and is not a
        // signed-up customer, so no segment at all is returned for it.
        Customer visitor = customerService.createEmptyCustomer();
        visitor.setUsername("crm-segment-vip@test.local");
        assertTrue(customerSegmentService.getMatchedCustomerSegments(visitor).isEmpty());
    }

    /**
     * A segment the admin fills with customers holds only those customers.
     */
    @Test
    public void customerSegmentsHoldOnlyTheirMappedCustomers() {
        Customer member = fixtures.customerNamed("crm-segment-member");
        Customer other = fixtures.customerNamed("crm-segment-nonmember");
        CustomerSegment segment = fixtures.inTransaction(() -> {
            CustomerSegment s = new CustomerSegmentImpl();
            s.setName("crm segment members");
            s.setCode("CRM-SEGMENT-MEMBERS");
            // A CUSTOMER segment gets no match rule; its members are exactly the customers linked
            // through CustomerSegmentCustomerXrefImpl rows.
            s.setCustomerSegmentType(CustomerSegmentType.CUSTOMER);
            // The segment is persisted first, so it already exists when the xref that references
            // it is persisted.
            em.persist(s);
            CustomerSegmentCustomerXrefImpl xref = new CustomerSegmentCustomerXrefImpl();
            xref.setCustomerSegment(s);
            // The member is looked up with em.find inside this transaction, so the xref points to
            // a managed customer and not to the instance returned by the fixture.
            xref.setCustomer(em.find(CustomerImpl.class, member.getId()));
            em.persist(xref);
            return s;
        });

        assertTrue(customerSegmentService.getMatchedCustomerSegments(customerService.readCustomerById(member.getId())).contains(segment));
        assertFalse(customerSegmentService.getMatchedCustomerSegments(customerService.readCustomerById(other.getId())).contains(segment));
    }

    /**
     * The customers of a segment not yet saved are told apart, e.g. when one is taken off again.
     */
    @Test
    public void newSegmentsCustomersAreToldApart() {
        // The segment and its xrefs are never persisted, so none of them has an id.
        CustomerSegment segment = new CustomerSegmentImpl();
        segment.setCode("CRM-SEGMENT-NEW");
        for (String name : List.of("crm-segment-new-1", "crm-segment-new-2")) {
            CustomerSegmentCustomerXrefImpl xref = new CustomerSegmentCustomerXrefImpl();
            xref.setCustomerSegment(segment);
            xref.setCustomer(fixtures.customerNamed(name));
            segment.getCustomerSegmentCustomerXrefs().add(xref);
        }

        // remove relies on equals. If the two unsaved xrefs counted as equal, removing the element
        // at index 1 would remove the first match, which is index 0, and leave crm-segment-new-2
        // in front. The next assertion catches exactly that case.
        assertTrue(segment.getCustomerSegmentCustomerXrefs().remove(segment.getCustomerSegmentCustomerXrefs().get(1)));
        assertEquals("crm-segment-new-1@test.local", segment.getCustomerSegmentCustomerXrefs().get(0).getCustomer().getUsername());
    }

    /**
     * Raises the custom event as the program raises its reward events: inside the unit of work of
     * the change that causes it.
     */
    protected void raise(Customer customer, Visit visit) {
        fixtures.inTransaction(() -> {
            // The event is raised inside a transaction. The lambda returns null only because
            // inTransaction takes a lambda that returns a value.
            RewardTemplateEvent.customEvent("crm-template-custom", "visit", customer, visit).raise();
            return null;
        });
    }

    /**
     * The entity a custom reward event carries, as its rule reads it.
     */
    public static class Visit implements java.io.Serializable {
        /**
         * The rule visit.count >= 3 reads this value through getCount; it is fixed when the object
         * is built.
         */
        private final int count;

        public Visit(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    // ------------------------------------------------------------------ data

    protected AssignableOffer coupon(String code) {
        // Builds an order offer worth 500 off and wraps it in an assignable coupon whose name and
        // code are both the given code.
        return fixtures.inTransaction(() -> {
            Offer offer = offerService.getOfferDao().create();
            offer.setName(code + " offer");
            offer.setAlias(code);
            offer.setType(OfferType.ORDER);
            offer.setDiscountType(OfferDiscountType.AMOUNT_OFF);
            offer.setValue(new BigDecimal("500"));
            // Available since yesterday, so the offer is already live when the test pays the
            // coupon.
            offer.setAvailableAt(LocalDateTime.now().minusDays(1));
            AssignableOffer coupon = new AssignableOfferImpl();
            coupon.setName(code);
            coupon.setCode(code);
            // The coupon is linked to the instance that offerService.save returns, not to the
            // offer object built above.
            coupon.setOffer(offerService.save(offer));
            coupon.setPriority(1);
            coupon.setAssignableOfferDownloadType(AssignableOfferDownloadType.NONE);
            // Download type NONE; the tests hand these coupons to customers only through rewards.
            return assignableOfferDao.save(coupon);
        });
    }

    /**
     * A reward that gives the coupon, limited per customer where maxCountPerCustomer is set.
     */
    protected Reward offerReward(String alias, AssignableOffer coupon, Integer maxCountPerCustomer) {
        return fixtures.inTransaction(() -> {
            RewardImpl reward = new RewardImpl();
            reward.setName(alias);
            reward.setAlias(alias);
            reward.setRewardType(RewardType.ASSIGN_OFFER);
            // The coupon is re-read by id inside this transaction, so the reward refers to a
            // managed instance rather than to the one returned by coupon().
            reward.setAssignableOffer(assignableOfferDao.findAssignableOfferById(coupon.getId()));
            // A null limit, as most tests pass, sets no per-customer count;
            // rewardLimitsAndRequestErrors passes 1.
            reward.setMaxCountPerCustomer(maxCountPerCustomer);
            em.persist(reward);
            return reward;
        });
    }

    /**
     * Builds a rank with priority 1 and auto ranking off. The rank carries one reward link of
     * quantity 1, added to the rank's collection before only the rank is persisted.
     */
    protected CustomerRank rank(String alias, Reward reward) {
        return fixtures.inTransaction(() -> {
            CustomerRank rank = new CustomerRankImpl();
            rank.setName(alias);
            rank.setAlias(alias);
            rank.setPriority(1);
            rank.setAutoRank(false);
            CustomerRankRewardXref xref = new CustomerRankRewardXrefImpl();
            xref.setCustomerRank(rank);
            // The reward is loaded with em.find by id, so the link points to a managed RewardImpl
            // in this transaction.
            xref.setReward(em.find(RewardImpl.class, reward.getId()));
            xref.setQuantity(1);
            rank.getCustomerRankRewardXrefs().add(xref);
            em.persist(rank);
            return rank;
        });
    }

    /**
     * Builds a template available since yesterday with one reward link of quantity 1 and one match
     * rule, all persisted through the template.
     */
    protected RewardTemplate template(String alias, RewardTemplateType type, RewardTemplateRepeatableType repeatable,
            String rule, Reward reward) {
        return fixtures.inTransaction(() -> {
            RewardTemplate template = new RewardTemplateImpl();
            template.setName(alias);
            template.setAlias(alias);
            template.setRewardTemplateType(type);
            template.setRewardTemplateRepeatableType(repeatable);
            // Available since a day ago, so the template is already active when the test raises
            // the event.
            template.setAvailableAt(LocalDateTime.now().minusDays(1));
            RewardTemplateRewardXref xref = new RewardTemplateRewardXrefImpl();
            xref.setRewardTemplate(template);
            xref.setReward(em.find(RewardImpl.class, reward.getId()));
            xref.setQuantity(1);
            template.getRewardTemplateRewardXrefs().add(xref);
            RewardTemplateRuleXref ruleXref = new RewardTemplateRuleXrefImpl();
            ruleXref.setRewardTemplate(template);
            ruleXref.setKey("RULE");
            ruleXref.setMatchRule(rule);
            // The rule is stored under "RULE", the same key as set on the xref; each template
            // built here has exactly one rule.
            template.getRewardTemplateRuleXrefs().put("RULE", ruleXref);
            em.persist(template);
            return template;
        });
    }
}
