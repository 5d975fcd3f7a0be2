/*
 * Integration tests that run the offer services against the full Spring Boot context and the
 * database, covering coupon downloads, applying codes and chosen customer offers to an order, and
 * code generation. Each test builds its own rows through the data helpers at the bottom, and each
 * helper commits in its own transaction through fixtures.inTransaction. Helpers that take an offer
 * must get one that has already been saved, so offer() runs first and its returned instance is
 * passed on. Each test uses its own customer names, aliases and codes, so rows made by one test do
 * not share keys with another. Order service calls run through inRequest, orders are passed
 * between transactions only by id, and amounts are checked with assertAmount.
 */
package io.lanrara.core.offer.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.dao.AssignableOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.OfferCodeGenerator;
import io.lanrara.core.offer.domain.OfferCodeGeneratorImpl;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.domain.dto.OfferCodeGenerateContext;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.exception.OfferCodeGeneratorException;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.dto.CustomerOfferInfoDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.offer.service.type.OfferValidateType;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Offers: a customer downloads a coupon (an assignable offer), offers reach an order through a
 * code or as a chosen candidate, and codes are generated from a generator.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class OfferTest {

    /**
     * Each service is injected by bean name, so if a name is missing the test context fails to
     * load before any test runs.
     */
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmAssignableOfferDao")
    protected AssignableOfferDao assignableOfferDao;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Resource(name = "rcmCandidateOfferService")
    protected CandidateOfferService candidateOfferService;

    @Resource(name = "rcmApplyOfferService")
    protected ApplyOfferService applyOfferService;

    @Resource(name = "rcmOfferCodeGeneratorService")
    protected OfferCodeGeneratorService offerCodeGeneratorService;

    /**
     * Used directly to persist generators and to run JPQL against history rows and offer codes,
     * which the injected services do not query.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Supplies the named customers and the transaction wrapper that every helper and inRequest
     * rely on.
     */
    @Resource
    protected OrderTestFixtures fixtures;

    /**
     * The job: the customer downloads the coupon, a code of the offer takes 1000 off a 10000 order,
     * and a generator hands out a new code of the offer by email.
     */
    @Test
    public void customerDownloadsCouponAndOfferCodeIsAppliedToOrder() throws Exception {
        // This test uses its own customer, so the download count checked below starts from this
        // download alone.
        Customer customer = fixtures.customerNamed("offer-job");
        Offer offer = offer("OFFER-JOB", 1000);
        // The coupon allows one download and only for members, so the single download below uses
        // it up.
        AssignableOffer coupon = coupon("OFFER-JOB-DL", offer, 1, true);

        // The coupon is looked up by its code string and tied to the customer; the returned
        // customer offer points back to both.
        CustomerOffer downloaded = assignableOfferService.assignOfferToCustomer(customer, "OFFER-JOB-DL");
        assertEquals(customer.getId(), downloaded.getCustomer().getId());
        assertEquals(coupon.getId(), downloaded.getAssignableOffer().getId());
        // A count of 1 shows the download wrote exactly one row for this customer and coupon pair.
        assertEquals(1, customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), coupon.getId()));
        // the offer was made without its restore flag
        assertEquals(1, customerOfferService.getAllCustomerOfferInfos(customer, null, null).size());

        // The code is bound to the offer with no max uses set; code() leaves that value as the DAO
        // creates it.
        code(offer, "OFFER-JOB-CODE");
        // Only the id is kept, and each later call reloads the order by id in its own transaction.
        Long orderId = order(customer, 10000).getId();
        // Applying the code loads, discounts and saves the order inside one unit of work.
        ApplyOfferResultDTO applied = inRequest(() -> applyOfferService.addOfferCode(orderId, "OFFER-JOB-CODE"));
        assertTrue(applied.isApplied());
        assertFalse(applied.getError().isError());
        assertAmount(1000, applied.getDiscountAmount());
        // The offer takes its value off the order total: 10000 - 1000 = 9000.
        assertAmount(9000, orderService.findOrderById(orderId).getTotal());

        // The "####" pattern with prefix OFFERJOB is why the check below expects the prefix
        // followed by four digits.
        OfferCodeGenerator generator = generator("OFFERJOB", offer, true);
        // The email address gives the generator a channel; without an email or phone number the
        // call throws, as offerCodeGenerationRules shows.
        String generated = offerCodeGeneratorService.generate(generator,
                new OfferCodeGenerateContext(customer).withName("Hong").withEmailAddress("offer-job@test.local"));
        assertTrue(generated.matches("OFFERJOB[0-9]{4}"), generated);
        OfferCode saved = offerService.lookupOfferCodeByCode(generated);
        assertEquals(offer.getId(), saved.getOffer().getId());
        // The max uses of 1 comes from the generator, set in generator().
        assertEquals(1, (int) saved.getMaxUses());
        // One history row, since only the email channel was given; email and phone together write
        // two.
        assertEquals(1L, em.createQuery("select count(h) from io.lanrara.core.offer.domain.OfferCodeGeneratorHistoryImpl h "
                + "where h.offerCodeGenerator.id = :id", Long.class).setParameter("id", generator.getId()).getSingleResult());
    }

    /**
     * A downloaded coupon is estimated against the order as a candidate; chosen, it takes its
     * amount off the order, and unchosen it gives it back.
     */
    @Test
    public void customerOfferIsEstimatedAsCandidateAndChosenForOrder() throws Exception {
        Customer customer = fixtures.customerNamed("offer-candidate");
        // A null download count and a 2000-off offer; the coupon is members only.
        AssignableOffer coupon = coupon("OFFER-CAND-DL", offer("OFFER-CAND", 2000), null, true);
        // This overload takes the coupon itself, and the date one day back places the customer
        // offer in effect before it is estimated.
        CustomerOffer customerOffer = assignableOfferService.assignOfferToCustomer(customer, coupon, null, null,
                LocalDateTime.now().minusDays(1), null);
        Long orderId = order(customer, 10000).getId();

        // All of this runs in one unit of work, so the order loaded here is still managed when
        // candidates are added to it and it is saved.
        List<CandidateOfferDTO> candidates = inRequest(() -> {
            Order order = orderService.findOrderById(orderId);
            // Only this one customer offer, reloaded by id, is offered for estimation, so at most
            // one candidate can come back.
            List<CandidateOfferDTO> found = candidateOfferService.getCandidateOffers(order, Collections.singletonList(customerOfferService.findCustomerOfferById(customerOffer.getId())));
            // kept on the order as the checkout keeps the candidates it shows
            for (CandidateOfferDTO dto : found) {
                // Each estimate becomes a candidate entity on the order, with the priority the
                // estimate carried.
                CandidateOffer candidate = offerService.createCandidateOffer(order, dto);
                candidate.setPriority(dto.getPriority());
                order.getCandidateOffers().add(candidate);
            }
            // Saved with false, unlike the true in order(); the total check below shows that
            // keeping candidates alone takes nothing off.
            orderService.save(order, false);
            return found;
        });
        assertEquals(1, candidates.size());
        assertEquals(customerOffer.getId(), candidates.get(0).getCustomerOfferId());
        assertAmount(2000, candidates.get(0).getEstimateAmount());
        assertTrue(candidates.get(0).isBetterOffer());
        // Estimating is not applying: the total is still the full 10000.
        assertAmount(10000, orderService.findOrderById(orderId).getTotal());

        // Choosing works only because the candidate was saved on the order above; without it the
        // result is NO_CANDIDATE_OFFER, as applyingOffersAnswersErrorsInResult shows.
        ApplyOfferResultDTO chosen = inRequest(() -> applyOfferService.addCustomerOffer(orderId, customerOffer.getId(), null));
        // The error is passed as the failure message, so a refusal shows its reason.
        assertTrue(chosen.isApplied(), String.valueOf(chosen.getError()));
        assertAmount(2000, chosen.getDiscountAmount());
        // 10000 - 2000 = 8000 once the chosen offer is applied.
        assertAmount(8000, orderService.findOrderById(orderId).getTotal());

        ApplyOfferResultDTO unchosen = inRequest(() -> applyOfferService.removeCustomerOffer(orderId, customerOffer.getId()));
        // Removal reports the discount given back as a negative amount, -2000, and the total
        // returns to 10000.
        assertAmount(-2000, unchosen.getDiscountAmount());
        assertAmount(10000, orderService.findOrderById(orderId).getTotal());
    }

    /**
     * A coupon refused to a member who has all its downloads, or to a guest, is reported under its
     * own message, not under that of another refusal.
     */
    @Test
    public void refusedCouponIsReportedUnderItsOwnMessage() throws Exception {
        // One download allowed, members only.
        coupon("OFFER-REFUSED-ONCE", offer("OFFER-REFUSED", 500), 1, true);
        Customer member = fixtures.customerNamed("offer-refused");
        // The first download uses up the one allowed, so the next attempt is refused.
        assignableOfferService.assignOfferToCustomer(member, "OFFER-REFUSED-ONCE");

        AssignableOfferException usedUp = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(member, "OFFER-REFUSED-ONCE"));
        // The error type is checked first, then the message key that ErrorDTO builds from the
        // exception.
        assertEquals(AssignableOfferErrorType.NOT_ASSIGNABLE, usedUp.getErrorType());
        // The key must differ from the already-assigned one, so a used-up coupon is not reported
        // as a duplicate download.
        assertNotEquals(AssignableOfferErrorType.ALREADY_ASSIGNED.getMessageKey(), new ErrorDTO(usedUp).getMessageKey());
        // An empty customer is a guest with no saved account, refused on a members-only coupon.
        AssignableOfferException guest = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(customerService.createEmptyCustomer(), "OFFER-REFUSED-ONCE"));
        assertEquals(AssignableOfferErrorType.NO_CUSTOMER, guest.getErrorType());
        // The guest refusal must not read as an unknown coupon.
        assertNotEquals(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER.getMessageKey(), new ErrorDTO(guest).getMessageKey());
    }

    /**
     * Who may download a coupon: a registered customer, up to the coupon's download count, and
     * not twice under the same alias group.
     */
    @Test
    public void couponDownloadRules() throws Exception {
        Customer customer = fixtures.customerNamed("offer-rules");
        Offer offer = offer("OFFER-RULES", 500);
        AssignableOffer once = coupon("OFFER-RULES-ONCE", offer, 1, true);
        AssignableOffer twice = coupon("OFFER-RULES-TWICE", offer, 2, true);
        // No download limit and no member requirement.
        AssignableOffer anyone = coupon("OFFER-RULES-ANYONE", offer, null, false);

        assignableOfferService.assignOfferToCustomer(customer, "OFFER-RULES-ONCE");
        // With its one download used, the check now says no, and the download that follows is
        // refused.
        assertFalse(assignableOfferService.isAssignableOffer(customer, once));
        AssignableOfferException exceeded = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(customer, "OFFER-RULES-ONCE"));
        assertEquals(AssignableOfferErrorType.NOT_ASSIGNABLE, exceeded.getErrorType());

        assignableOfferService.assignOfferToCustomer(customer, "OFFER-RULES-TWICE");
        // One of two downloads used, and the check still says yes, yet the second download is
        // refused below.
        assertTrue(assignableOfferService.isAssignableOffer(customer, twice));
        AssignableOfferException duplicated = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(customer, "OFFER-RULES-TWICE"));
        assertEquals(AssignableOfferErrorType.NOT_ASSIGNABLE, duplicated.getErrorType());
        // The refusal carries the assign result along with its error type.
        assertNotNull(duplicated.getAssignOfferResult());
        // The count stays at 1, so the refused download wrote no row.
        assertEquals(1, customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), twice.getId()));

        // With no customer, the check allows the coupon open to anyone and refuses the
        // members-only one.
        assertTrue(assignableOfferService.isAssignableOffer(null, anyone));
        assertFalse(assignableOfferService.isAssignableOffer(null, once));
        // Passing the check is not enough: an actual download with no customer fails as
        // NO_CUSTOMER.
        AssignableOfferException visitor = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(null, "OFFER-RULES-ANYONE"));
        assertEquals(AssignableOfferErrorType.NO_CUSTOMER, visitor.getErrorType());

        // the harmless mistake: no code entered
        AssignableOfferException blank = assertThrows(AssignableOfferException.class,
                () -> assignableOfferService.assignOfferToCustomer(customer, " "));
        // A whitespace-only code is reported as no coupon found, not as a refused download.
        assertEquals(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER, blank.getErrorType());
    }

    /**
     * Applying to an order answers an unknown code, an unknown order and a customer offer that is
     * no candidate of the order with an error in the result; the order stays as it was.
     */
    @Test
    public void applyingOffersAnswersErrorsInResult() throws Exception {
        Customer customer = fixtures.customerNamed("offer-apply-errors");
        Offer offer = offer("OFFER-APPLY-ERR", 700);
        code(offer, "OFFER-APPLY-ERR-CODE");
        Long orderId = order(customer, 5000).getId();

        // Errors come back as string types on the result, not as thrown exceptions.
        ApplyOfferResultDTO unknownCode = inRequest(() -> applyOfferService.addOfferCode(orderId, "NO-SUCH-CODE"));
        assertFalse(unknownCode.isApplied());
        assertEquals("INVALID_CODE", unknownCode.getError().getType());

        // -1 is an id no saved order has.
        ApplyOfferResultDTO unknownOrder = inRequest(() -> applyOfferService.addOfferCode(-1L, "OFFER-APPLY-ERR-CODE"));
        assertEquals("INVALID_CHECKOUT_ORDER", unknownOrder.getError().getType());

        AssignableOffer coupon = coupon("OFFER-APPLY-ERR-DL", offer, null, true);
        // The coupon is downloaded, but unlike the candidate test no candidate is saved on the
        // order.
        CustomerOffer notCandidate = assignableOfferService.assignOfferToCustomer(customer, coupon, null, null, null, null);
        ApplyOfferResultDTO noCandidate = inRequest(() -> applyOfferService.addCustomerOffer(orderId, notCandidate.getId(), null));
        assertFalse(noCandidate.isApplied());
        assertEquals("NO_CANDIDATE_OFFER", noCandidate.getError().getType());
        // After all three refusals the 5000 total is untouched.
        assertAmount(5000, orderService.findOrderById(orderId).getTotal());
    }

    /**
     * A code whose offer would leave the order dearer than the offer it already has is refused and
     * taken off the order again, so the better price stays.
     */
    @Test
    public void codeThatRaisesTheTotalIsRefusedAndTakenOff() throws Exception {
        Customer customer = fixtures.customerNamed("offer-worse-code");
        // The better offer: 1000 off a 10000 order.
        code(offer("OFFER-BETTER", 1000), "OFFER-BETTER-CODE");
        // The flag and priority are set on the already-saved offer, outside any transaction, and
        // only take effect through the save below.
        Offer standAlone = offer("OFFER-WORSE", 300);
        standAlone.setTotalitarianOffer(true);
        standAlone.setPriority(-1);
        // The code is bound to the instance the save returns.
        code(fixtures.inTransaction(() -> offerService.save(standAlone)), "OFFER-WORSE-CODE");
        Long orderId = order(customer, 10000).getId();
        // After the better code the total is 9000.
        assertTrue(inRequest(() -> applyOfferService.addOfferCode(orderId, "OFFER-BETTER-CODE")).isApplied());

        // The 300-off offer would leave 10000 - 300 = 9700, which is dearer than 9000, so it is
        // refused.
        ApplyOfferResultDTO refused = inRequest(() -> applyOfferService.addOfferCode(orderId, "OFFER-WORSE-CODE"));
        assertFalse(refused.isApplied());
        assertEquals("PREVIOUS_OFFER_IS_PROFER", refused.getError().getType());
        // Read inside inRequest so the order's code collection is read while the unit of work is
        // open; one code means the refused one was taken off again.
        assertEquals(1, (int) inRequest(() -> orderService.findOrderById(orderId).getAddedOfferCodes().size()));
        assertAmount(9000, orderService.findOrderById(orderId).getTotal());
    }

    /**
     * A coupon whose offer has no start, assigned without a start, is listed as available.
     */
    @Test
    public void customerOfferWithoutStartIsListedAsAvailable() throws Exception {
        Customer customer = fixtures.customerNamed("offer-no-start");
        Offer offer = offer("OFFER-NO-START", 400);
        // offer() sets the start one day back; clearing it here and saving again leaves the offer
        // with no start.
        offer.setAvailableAt(null);
        AssignableOffer coupon = coupon("OFFER-NO-START-DL", fixtures.inTransaction(() -> offerService.save(offer)), null, true);
        // All four trailing arguments are null, so the customer offer carries no dates of its own
        // either.
        assignableOfferService.assignOfferToCustomer(customer, coupon, null, null, null, null);

        List<CustomerOfferInfoDTO> infos = customerOfferService.getAllCustomerOfferInfos(customer, null, null);
        assertEquals(1, infos.size());
        assertEquals(OfferValidateType.AVAILABLE, infos.get(0).getValidateType());
    }

    /**
     * A generator must be active and the code must go to an email address or a phone number; a
     * code for both writes a history row per channel.
     */
    @Test
    public void offerCodeGenerationRules() throws Exception {
        Customer customer = fixtures.customerNamed("offer-gen-rules");
        Offer offer = offer("OFFER-GEN-RULES", 300);
        // An inactive generator throws before any code is produced.
        OfferCodeGenerator inactive = generator("GENOFF", offer, false);
        assertThrows(OfferCodeGeneratorException.class, () -> offerCodeGeneratorService.generate(inactive,
                new OfferCodeGenerateContext(customer).withEmailAddress("offer-gen-rules@test.local")));

        OfferCodeGenerator active = generator("GENON", offer, true);
        // A registered customer saved with only a username, so it has neither email nor phone.
        Customer noContact = customerService.createEmptyCustomer();
        noContact.setUsername("offer-gen-no-contact");
        noContact.setRegistered(true);
        Customer withoutChannel = customerService.saveCustomer(noContact);
        // The context gives only a name, so there is no channel to send the code on and the call
        // throws.
        assertThrows(OfferCodeGeneratorException.class, () -> offerCodeGeneratorService.generate(active,
                new OfferCodeGenerateContext(withoutChannel).withName("no channel")));

        // Both channels are given, and the end, one day ahead, falls before the start, two days
        // ahead.
        String code = offerCodeGeneratorService.generate(active, new OfferCodeGenerateContext(customer)
                .withEmailAddress("offer-gen-rules@test.local").withPhoneNumber("010-0000-0000")
                .withAvailableAt(LocalDateTime.now().plusDays(2)).withAvailableUntil(LocalDateTime.now().plusDays(1)));
        // Two history rows for one code, one per channel.
        assertEquals(2L, em.createQuery("select count(h) from io.lanrara.core.offer.domain.OfferCodeGeneratorHistoryImpl h "
                + "where h.offerCodeGenerator.id = :id", Long.class).setParameter("id", active.getId()).getSingleResult());
        // The code is found by its generated string, the same value generate() returned.
        OfferCode stored = em.createQuery("select c from org.dalnovan.core.offer.domain.OfferCode c where c.offerCode = :code", OfferCode.class)
                .setParameter("code", code).getSingleResult();
        assertEquals(stored.getAvailableAt(), stored.getAvailableUntil(), "an end before the start is moved to the start");
    }

    // ------------------------------------------------------------------ data

    /**
     * The order services are called as a site request calls them: inside one unit of work, the
     * entity manager open for the whole call.
     */
    protected <T> T inRequest(Callable<T> work) {
        // Runs the work and returns its result from inside the transaction, the same wrapper the
        // data helpers use.
        return fixtures.inTransaction(work);
    }

    /**
     * Makes and commits an order-level amount-off offer; for example alias OFFER-JOB with 1000
     * gives the name "OFFER-JOB 1000 off" and a value of 1000.
     */
    protected Offer offer(String alias, int amountOff) {
        return fixtures.inTransaction(() -> {
            // The offer entity comes from the DAO's factory, not a constructor.
            Offer offer = offerService.getOfferDao().create();
            offer.setName(alias + " " + amountOff + " off");
            offer.setAlias(alias);
            offer.setType(OfferType.ORDER);
            offer.setDiscountType(OfferDiscountType.AMOUNT_OFF);
            offer.setValue(BigDecimal.valueOf(amountOff));
            offer.setMarketingMessage(amountOff + " off");
            // The start is set one day back so the offer is in effect at once; callers that want
            // no start clear it and save again.
            offer.setAvailableAt(LocalDateTime.now().minusDays(1));
            // Callers must use the returned instance, since the code is bound to what save
            // returns.
            return offerService.save(offer);
        });
    }

    /**
     * Makes a coupon of the offer; membersOnly sets active-customer-only, and a null download
     * count is stored as null.
     */
    protected AssignableOffer coupon(String code, Offer offer, Integer maxDownloadCount, boolean membersOnly) {
        return fixtures.inTransaction(() -> {
            AssignableOffer coupon = new AssignableOfferImpl();
            coupon.setName("coupon " + code);
            coupon.setCode(code);
            coupon.setOffer(offer);
            coupon.setPriority(1);
            coupon.setActiveCustomerOnly(membersOnly);
            coupon.setMaxDownloadCount(maxDownloadCount);
            // Priority 1 and download type ALL are the same for every coupon these tests make.
            coupon.setAssignableOfferDownloadType(AssignableOfferDownloadType.ALL);
            return assignableOfferDao.save(coupon);
        });
    }

    /**
     * Makes a plain code for the offer with no max uses or dates set.
     */
    protected OfferCode code(Offer offer, String code) {
        return fixtures.inTransaction(() -> {
            OfferCode offerCode = offerService.getOfferCodeDao().create();
            offerCode.setOffer(offer);
            offerCode.setOfferCode(code);
            return offerService.saveOfferCode(offerCode);
        });
    }

    /**
     * A generator as the admin makes it: four digits after the prefix, each code usable once.
     */
    protected OfferCodeGenerator generator(String prefix, Offer offer, boolean active) {
        return fixtures.inTransaction(() -> {
            OfferCodeGenerator generator = new OfferCodeGeneratorImpl();
            generator.setName("generator " + prefix);
            generator.setGenerator("####");
            generator.setPrefix(prefix);
            generator.setOffer(offer);
            generator.setMaxUses(1);
            generator.setActive(active);
            // Persisted straight through the entity manager; the instance returned is the managed
            // one whose id the history queries use.
            em.persist(generator);
            return generator;
        });
    }

    /**
     * A checkout order of the customer with one item at the given price, priced.
     */
    protected Order order(Customer customer, int price) {
        // The sku is saved first because the item refers to it.
        return fixtures.inTransaction(() -> {
            Sku sku = new SkuImpl();
            sku.setName("sku " + price);
            // Retail, sale and item price are all the same value, so a price of 10000 gives a
            // 10000 total before any offer.
            sku.setRetailPrice(new Money(BigDecimal.valueOf(price)));
            sku.setSalePrice(new Money(BigDecimal.valueOf(price)));
            sku = catalogService.saveSku(sku);
            CheckoutOrder order = orderService.createCheckoutOrderForCustomer(customer);
            DiscreteOrderItemImpl item = new DiscreteOrderItemImpl();
            item.setSku(sku);
            item.setName("item " + price);
            item.setQuantity(1);
            item.setRetailPrice(new Money(BigDecimal.valueOf(price)));
            item.setSalePrice(new Money(BigDecimal.valueOf(price)));
            item.setPrice(new Money(BigDecimal.valueOf(price)));
            // Both sides of the link are set: the item points to the order and the order holds the
            // item.
            item.setOrder(order);
            order.addOrderItem(item);
            // Saved with true, which leaves the order priced; the 10000 totals checked in the
            // tests come from here.
            return orderService.save(order, true);
        });
    }

    protected void assertAmount(long expected, Money actual) {
        // A null amount fails here with a plain assertion rather than a null pointer on the next
        // line.
        assertNotNull(actual);
        // compareTo ignores scale, so an expected 9000 matches an amount of 9000.00.
        assertEquals(0, BigDecimal.valueOf(expected).compareTo(actual.getAmount()), "expected " + expected + " but was " + actual);
    }
}
