/*
 * Integration tests that drive the review services end to end inside a Spring Boot context started
 * on a random port. Each test builds its own product with product() and a delivered order item
 * with deliveredItem(), each in a separate transaction through fixtures.inTransaction, so the data
 * is committed before any review call. Review writes and approvals run inside inRequest, which
 * keeps an entity manager open for the work and rethrows its checked exception to the test.
 * Results are read back through the cache service, the product listing and the rating summary. One
 * test changes a private flag on the unwrapped form service bean and restores it in a finally
 * block, because the other tests in the shared context rely on the flag being on.
 */
package io.lanrara.core.review.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewConfigImpl;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldImpl;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import io.lanrara.core.web.expression.PagingVariableExpression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Reviews and ratings: a customer writes a review of an order item that was delivered to them; a
 * text review is approved at once (the automatic approval setting), a photo review waits for the
 * admin's approval; the product's reviews are listed and summed up into its rating.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ReviewTest {

    @Resource(name = "rcmReviewFormService")
    protected ReviewFormService reviewFormService;

    @Resource(name = "rcmReviewApproveService")
    protected ReviewApproveService reviewApproveService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Used only by deliveredItem, which adds a FULFILLED detail to each saved fulfillment group
     * item after the order is saved.
     */
    @Resource(name = "rcmFulfillmentGroupItemDetailDao")
    protected FulfillmentGroupItemDetailDao fulfillmentGroupItemDetailDao;

    /**
     * Used inside fixtures.inTransaction lambdas to persist configs, categories and products and
     * to re-find them in the current transaction.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource
    protected OrderTestFixtures fixtures;

    /**
     * Used only by inRequest, to open the entity manager for the length of one simulated
     * storefront request.
     */
    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    /**
     * Turns request-style paging parameters such as "4::ge" into a Paging object for the score
     * filter test.
     */
    @Resource(name = "pagingVariableExpression")
    protected PagingVariableExpression pagingExpression;

    @Test
    public void writtenTextReviewIsApprovedListedAndRated() throws Exception {
        Product product = product("Reviewed teapot", null);
        Customer customer = fixtures.customerNamed("review-writer");
        Long orderItemId = deliveredItem("REVIEW-1", customer, product);

        // The authorization is fetched before any review exists for the item, so the owner of a
        // delivered item sees it as writable.
        ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, product.getId(), orderItemId);
        // Rating 4.0 with no asset URLs, so the review is created as a TEXT review and approved on
        // creation.
        Review review = inRequest(() -> reviewFormService.createReview(form(product, orderItemId, "Pours well", 4.0), customer));

        assertTrue(auth.getWritable());
        assertEquals(ReviewStatusType.APPROVED, review.getReviewStatusType());
        assertEquals(ReviewType.TEXT, review.getReviewType());
        // Only approved reviews appear, and the first page of up to 10 is enough for one review.
        ReviewListDTO list = reviewFormService.getProductReviewListDTO(product.getId(), new Paging().withPage(1).withPageSize(10));
        assertEquals(List.of("Pours well"), list.getReviews().stream().map(ReviewDTO::getTitle).collect(Collectors.toList()));
        ReviewSummaryDTO summary = reviewFormService.findReviewSummaryDTO(product.getId());
        assertEquals(1, summary.getApprovedReviewCount());
        // With a single approved review rated 4.0, the average is 4.0 / 1 = 4.0.
        assertEquals(4.0, summary.getApprovedAverageRateScore());
        // A second review for the same order item is refused with ALREADY_WRITE, even when the
        // title and score differ.
        ReviewException again = assertThrows(ReviewException.class,
                () -> inRequest(() -> reviewFormService.createReview(form(product, orderItemId, "Pours well again", 5.0), customer)));
        assertEquals(ReviewErrorType.ALREADY_WRITE, again.getErrorType());

        // The customer finds the review helpful, in a request of its own: the vote is saved and counted.
        inRequest(() -> {
            // The feedback is created for the saved review's id and filled in before saving, all
            // within one request.
            ReviewFeedback vote = reviewService.createReviewFeedback(review.getId());
            vote.setCustomer(customer);
            vote.setHelpful(true);
            return reviewService.saveReviewFeedback(vote);
        });
        // One helpful vote gives a helpful count of 1.
        assertEquals(1, reviewService.getReviewFeedbackCount(review.getId()).getHelpfulCount());
    }

    @Test
    public void photoReviewWaitsForTheAdminsApproval() throws Exception {
        Product product = product("Photographed vase", null);
        Customer first = fixtures.customerNamed("review-photo-1");
        Customer second = fixtures.customerNamed("review-photo-2");
        // Each customer needs an order of their own, since a review is tied to the order item
        // delivered to its writer.
        Long firstItem = deliveredItem("REVIEW-2", first, product);
        Long secondItem = deliveredItem("REVIEW-3", second, product);

        ReviewForm photoForm = form(product, firstItem, "See the glaze", 2.0);
        // One asset URL is what turns this form into a PHOTO review, which stays PENDING instead
        // of being approved on creation.
        photoForm.getAssetUrls().add("/reviews/vase-glaze.jpg");
        Review photo = inRequest(() -> reviewFormService.createReview(photoForm, first));
        inRequest(() -> reviewFormService.createReview(form(product, secondItem, "Nice shape", 5.0), second));

        assertEquals(ReviewStatusType.PENDING, photo.getReviewStatusType());
        assertEquals(ReviewType.PHOTO, photo.getReviewType());
        // The pending photo review is left out of the listing, so only the second customer's text
        // review shows.
        assertEquals(List.of("Nice shape"), titles(product));
        assertEquals(1, reviewFormService.findReviewSummaryDTO(product.getId()).getApprovedReviewCount());

        // The review is reloaded by id inside the request before being approved, rather than
        // reusing the instance returned by an earlier request.
        Review approved = inRequest(() -> reviewApproveService.processApprove(reviewService.findReviewById(photo.getId()),
                ReviewStatusType.APPROVED, ReviewType.PHOTO, false, false));

        assertEquals(ReviewStatusType.APPROVED, approved.getReviewStatusType());
        ReviewDTO seen = reviewCacheService.findReviewById(photo.getId());
        assertEquals(ReviewStatusType.APPROVED, seen.getReviewStatusType());
        assertEquals(List.of("/reviews/vase-glaze.jpg"), seen.getAssetUrls());
        ReviewSummaryDTO summary = reviewFormService.findReviewSummaryDTO(product.getId());
        assertEquals(2, summary.getApprovedReviewCount());
        // Once the photo review is approved, both ratings count: (2.0 + 5.0) / 2 = 3.5.
        assertEquals(3.5, summary.getApprovedAverageRateScore());
        // Approving a review that is already APPROVED is refused with STATUSES_ARE_EQUAL instead
        // of succeeding a second time.
        ReviewException same = assertThrows(ReviewException.class, () -> inRequest(() -> reviewApproveService.processApprove(
                reviewService.findReviewById(photo.getId()), ReviewStatusType.APPROVED, ReviewType.PHOTO, false, false)));
        assertEquals(ReviewErrorType.STATUSES_ARE_EQUAL, same.getErrorType());
    }

    @Test
    public void modifiedPhotoReviewKeepsItsPhotosAndAddsTheNewOne() throws Exception {
        Product product = product("Rephotographed bowl", null);
        Customer customer = fixtures.customerNamed("review-photo-edit");
        Long orderItemId = deliveredItem("REVIEW-9", customer, product);
        ReviewForm photoForm = form(product, orderItemId, "The rim", 4.0);
        photoForm.getAssetUrls().add("/reviews/bowl-rim.jpg");
        Review photo = inRequest(() -> reviewFormService.createReview(photoForm, customer));

        // withReviewId points the edit at the existing review, so modifyReview changes it rather
        // than adding a second review for the item.
        ReviewForm edit = form(product, orderItemId, "The rim and foot", 4.0).withReviewId(photo.getId());
        // The edit lists the photo already stored as well as a new one.
        edit.getAssetUrls().addAll(List.of("/reviews/bowl-rim.jpg", "/reviews/bowl-foot.jpg"));
        inRequest(() -> reviewFormService.modifyReview(edit, customer));

        // The stored photo is not duplicated, and the order of the edit's list is kept: rim, then
        // foot.
        assertEquals(List.of("/reviews/bowl-rim.jpg", "/reviews/bowl-foot.jpg"), reviewCacheService.findReviewById(photo.getId()).getAssetUrls());
    }

    @Test
    public void withoutAutomaticApprovalATextReviewWaitsToo() throws Exception {
        Product product = product("Unhurried kettle", null);
        Customer customer = fixtures.customerNamed("review-patient");
        Long orderItemId = deliveredItem("REVIEW-4", customer, product);
        // platform.config.core.review.text.approve.auto switched off
        Object service = AopTestUtils.getTargetObject(reviewFormService);
        // The flag is false only for the duration of this test.
        ReflectionTestUtils.setField(service, "textReviewApproveAutomatically", false);
        try {
            Review review = inRequest(() -> reviewFormService.createReview(form(product, orderItemId, "Slow but fine", 3.0), customer));

            assertEquals(ReviewStatusType.PENDING, review.getReviewStatusType());
            assertTrue(titles(product).isEmpty());
        } finally {
            // Set back to true even if an assertion fails, because the other tests expect text
            // reviews to be approved on creation.
            ReflectionTestUtils.setField(service, "textReviewApproveAutomatically", true);
        }
    }

    @Test
    public void fieldAnswersAreKeptWithinTheirScale() throws Exception {
        // The config is committed in its own transaction, and only its id leaves it, so the
        // category can look the config up later.
        Long configId = fixtures.inTransaction(() -> {
            ReviewConfigImpl config = new ReviewConfigImpl();
            config.setName("Fit config of review test");
            ReviewFieldImpl fit = new ReviewFieldImpl();
            fit.setName("Fit");
            fit.setAlias("fit");
            fit.setRequired(true);
            fit.setSimpleRate(true);
            // A simple-rate field on a 5-point scale, which is the range the answer below must
            // fall in.
            fit.setSimpleRateCount(5);
            fit.setReviewConfig(config);
            // A mutable list, so the persistence layer can manage the collection.
            config.setReviewFields(new java.util.ArrayList<>(List.of(fit)));
            em.persist(config);
            return config.getId();
        });
        // The config reaches the product through its category, because product() sets it on the
        // category.
        Product product = product("Fitted jacket", configId);
        Customer customer = fixtures.customerNamed("review-fit");
        Long orderItemId = deliveredItem("REVIEW-5", customer, product);

        ReviewForm form = form(product, orderItemId, "Fits", 5.0);
        // The answer is keyed by "field." plus the field's alias, and 7 lies above the 5-point
        // scale.
        form.addField("field.fit", "7");
        Review review = inRequest(() -> reviewFormService.createReview(form, customer));

        ReviewDTO seen = reviewCacheService.findReviewById(review.getId());
        assertEquals(configId, seen.getReviewConfigId());
        assertEquals(1, seen.getFields().size());
        assertEquals("Fit", seen.getFields().get(0).getFieldName());
        // The out-of-range answer 7 is stored as the scale's top value, 5, both as the score and
        // as its display text.
        assertEquals(5, seen.getFields().get(0).getRateScore());
        assertEquals("5", seen.getFields().get(0).getDisplayValue());
        // The config found for the product carries exactly the one field defined above.
        assertEquals(1, reviewCacheService.findReviewConfigByProduct(product).getFieldCount());
    }

    @Test
    public void configFieldsAreReadInPriorityOrder() {
        Long configId = fixtures.inTransaction(() -> {
            ReviewConfigImpl config = new ReviewConfigImpl();
            config.setName("Ordered config of review test");
            // The fields are stored with Second (priority 2) ahead of First (priority 1), so a
            // read that kept insertion order would fail the assertion.
            config.setReviewFields(new ArrayList<>(List.of(field(config, "Second", 2), field(config, "First", 1))));
            em.persist(config);
            return config.getId();
        });

        // The config is read inside a transaction, where its field collection can be loaded; it
        // comes back in ascending priority, First before Second.
        assertEquals(List.of("First", "Second"), fixtures.inTransaction(() -> reviewService.findReviewConfigById(configId)
                .getReviewFields().stream().map(ReviewField::getName).collect(Collectors.toList())));
    }

    @Test
    public void reviewsOnlyByTheCustomerWhoseItemWasDelivered() throws Exception {
        Product product = product("Guarded lamp", null);
        Customer owner = fixtures.customerNamed("review-owner");
        Customer stranger = fixtures.customerNamed("review-stranger");
        Long orderItemId = deliveredItem("REVIEW-6", owner, product);
        // A fresh customer marked anonymous stands for a visitor who has not logged in.
        Customer anonymous = customerService.createEmptyCustomer();
        anonymous.setAnonymous(true);

        ReviewException notLoggedIn = assertThrows(ReviewException.class,
                () -> inRequest(() -> reviewFormService.createReview(form(product, orderItemId, "Anonymous", 1.0), anonymous)));
        ReviewException notOwned = assertThrows(ReviewException.class,
                () -> inRequest(() -> reviewFormService.createReview(form(product, orderItemId, "Not mine", 1.0), stranger)));
        // No review has this negative id, so generateAddForm fails with REVIEW_NOT_FOUND.
        ReviewException unknown = assertThrows(ReviewException.class, () -> reviewFormService.generateAddForm(-4711L));

        assertEquals(ReviewErrorType.CUSTOMER_IS_ANONYMOUS, notLoggedIn.getErrorType());
        assertEquals(ReviewErrorType.INVALID_ORDER_ITEM, notOwned.getErrorType());
        assertEquals(ReviewErrorType.REVIEW_NOT_FOUND, unknown.getErrorType());
        // The stranger gets no order item id, because the item was delivered to the owner, not to
        // them.
        assertNull(reviewCacheService.getReviewAddAuthDTO(stranger, product.getId(), orderItemId).getOrderItemId());
        // Without an order item id the stranger's authorization is not writable.
        assertFalse(reviewCacheService.getReviewAddAuthDTO(stranger, product.getId(), null).getWritable());
        // None of the refused attempts left a review behind.
        assertTrue(titles(product).isEmpty());
    }

    @Test
    public void scoreFilterLeftEmptyListsAllTheProductsReviews() throws Exception {
        Product product = product("Filtered jug", null);
        Customer low = fixtures.customerNamed("review-filter-low");
        Customer high = fixtures.customerNamed("review-filter-high");
        Long lowItem = deliveredItem("REVIEW-7", low, product);
        Long highItem = deliveredItem("REVIEW-8", high, product);
        inRequest(() -> reviewFormService.createReview(form(product, lowItem, "Drips", 2.0), low));
        inRequest(() -> reviewFormService.createReview(form(product, highItem, "Pours clean", 5.0), high));

        // a listing page's paging with its score filter "<score>::ge": the visitor leaves the score empty, or gives 4
        Paging empty = pagingExpression.getPaging(new MockHttpServletRequest(), Map.of("rateScore", "::ge"), null);
        // The value before "::" is the score and "ge" is the comparison, so this filter asks for
        // scores of 4 and above.
        Paging fourUp = pagingExpression.getPaging(new MockHttpServletRequest(), Map.of("rateScore", "4::ge"), null);
        // The same Paging objects are passed to the listing, and the listing call fills in their
        // total count.
        ReviewListDTO all = reviewFormService.getProductReviewListDTO(product.getId(), empty);
        ReviewListDTO good = reviewFormService.getProductReviewListDTO(product.getId(), fourUp);

        // An empty score filter keeps both reviews; the 5.0 review written later is listed before
        // the 2.0 one.
        assertEquals(List.of("Pours clean", "Drips"), all.getReviews().stream().map(ReviewDTO::getTitle).collect(Collectors.toList()));
        // The total of 2 is read from the Paging object passed in, which the listing call updated.
        assertEquals(2, empty.getTotalCount());
        // Only the 5.0 review meets the filter of 4 and above.
        assertEquals(List.of("Pours clean"), good.getReviews().stream().map(ReviewDTO::getTitle).collect(Collectors.toList()));
    }

    /**
     * Builds a minimal form for one order item: the content is derived from the title, and it has
     * no photos and no field answers.
     */
    protected ReviewForm form(Product product, Long orderItemId, String title, double rateScore) {
        ReviewForm form = new ReviewForm();
        form.setProductId(product.getId());
        form.setOrderItemId(orderItemId);
        form.setTitle(title);
        form.setContent(title + ", as the review says.");
        form.setRateScore(rateScore);
        // Mutable containers, so tests can add asset URLs and field answers to the returned form.
        form.setAssetUrls(new java.util.ArrayList<>());
        form.setFields(new java.util.HashMap<>());
        return form;
    }

    /**
     * Builds a field that belongs to the given config, with its alias set to the lower-cased name,
     * for example "Second" becomes "second".
     */
    protected ReviewFieldImpl field(ReviewConfigImpl config, String name, int priority) {
        ReviewFieldImpl field = new ReviewFieldImpl();
        field.setName(name);
        field.setAlias(name.toLowerCase());
        field.setPriority(priority);
        field.setReviewConfig(config);
        return field;
    }

    /**
     * Titles of the first page of up to 10 listed reviews; a pending review is never among them.
     */
    protected List<String> titles(Product product) {
        return reviewFormService.getProductReviewListDTO(product.getId(), new Paging().withPage(1).withPageSize(10)).getReviews().stream()
                .map(ReviewDTO::getTitle).collect(Collectors.toList());
    }

    /**
     * A product with a default SKU, in a category with the review config (none: null).
     */
    protected Product product(String name, Long reviewConfigId) {
        // The product is committed in its own transaction and returned detached; its id is what
        // the later calls use.
        return fixtures.inTransaction(() -> {
            CategoryImpl category = new CategoryImpl();
            category.setName("Category of " + name);
            // The URL comes from the name, for example "Reviewed teapot" becomes
            // "/review-test/reviewed-teapot", and the product URL adds "/item".
            category.setUrl("/review-test/" + name.toLowerCase().replace(' ', '-'));
            if (reviewConfigId != null) {
                // The config is looked up in this transaction so that the category refers to the
                // stored config.
                category.setReviewConfig(em.find(ReviewConfigImpl.class, reviewConfigId));
            }
            em.persist(category);
            ProductImpl product = new ProductImpl();
            product.setName(name);
            product.setUrl(category.getUrl() + "/item");
            product.setCategory(category);
            SkuImpl sku = new SkuImpl();
            sku.setName(name);
            // The same amount, 12000, is used for the SKU, the order item, the fulfillment records
            // and the order totals, so all the figures agree.
            sku.setRetailPrice(new Money(12000));
            sku.setSalePrice(new Money(12000));
            product.setDefaultSku(sku);
            em.persist(product);
            return product;
        });
    }

    /**
     * The id of the order item of a submitted order of the customer whose shipping group was
     * delivered.
     */
    protected Long deliveredItem(String orderNumber, Customer customer, Product product) throws Exception {
        // Builds and saves a submitted order with one item whose fulfillment group and group item
        // are both DELIVERED, the state in which the review services accept a review.
        return fixtures.inTransaction(() -> {
            try {
                CheckoutOrder order = orderService.createCheckoutOrderForCustomer(customer);
                order.setOrderNumber(orderNumber);
                order.setEmailAddress(customer.getEmailAddress());
                order.setStatus(OrderStatusType.SUBMITTED);
                // The product passed in comes from another transaction, so it is found again here
                // before the order item refers to it.
                ProductImpl managed = em.find(ProductImpl.class, product.getId());
                DiscreteOrderItemImpl item = new DiscreteOrderItemImpl();
                item.setSku(managed.getDefaultSku());
                item.setProduct(managed);
                item.setName(managed.getName());
                item.setQuantity(1);
                item.setRetailPrice(new Money(12000));
                item.setSalePrice(new Money(12000));
                item.setPrice(new Money(12000));
                item.setOrder(order);
                order.addOrderItem(item);
                FulfillmentGroup fg = new FulfillmentGroupImpl();
                fg.setOrder(order);
                // Both the group and its item are marked DELIVERED.
                fg.setStatus(FulfillmentGroupStatusType.DELIVERED);
                fg.setFulfillmentPrice(Money.ZERO);
                FulfillmentGroupItem fgi = new FulfillmentGroupItemImpl();
                fgi.setFulfillmentGroup(fg);
                fgi.setOrderItem(item);
                fgi.setQuantity(1);
                fgi.setStatus(FulfillmentGroupStatusType.DELIVERED);
                fgi.setTotalItemAmount(new Money(12000));
                fg.getFulfillmentGroupItems().add(fgi);
                order.getFulfillmentGroups().add(fg);
                order.setSubTotal(new Money(12000));
                order.setTotal(new Money(12000));
                // The group items are read from the saved order, so each detail points to a saved
                // group item.
                CheckoutOrder saved = (CheckoutOrder) orderService.save(order, false);
                for (FulfillmentGroupItem savedItem : saved.getFulfillmentGroupItems()) {
                    FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailDao.createFulfillmentGroupItemDetail();
                    detail.setFulfillmentGroupItem(savedItem);
                    // One FULFILLED detail per group item, for quantity 1 at 12000, saved through
                    // the DAO and added to the item's details.
                    detail.setFulfillmentGroupItemDetailType(FulfillmentGroupItemDetailType.FULFILLED);
                    detail.setQuantity(1);
                    detail.setUnitPrice(new Money(BigDecimal.valueOf(12000)));
                    detail.setTotalItemAmount(new Money(12000));
                    detail.setBundleItem(false);
                    detail.setPriority(1);
                    savedItem.getFulfillmentGroupItemDetails().add(fulfillmentGroupItemDetailDao.save(detail));
                }
                // The order holds exactly one item, so the first item's id is the one to review.
                return saved.getOrderItems().get(0).getId();
            } catch (Exception e) {
                // Any failure is wrapped in an unchecked exception, with the original kept as its
                // cause, and is thrown out of the transaction lambda.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Work that returns a value and may throw a checked exception, so inRequest can run review
     * calls that declare exceptions.
     */
    protected interface Work<T> {
        T run() throws Exception;
    }

    /**
     * Runs the work as a storefront request does: with an entity manager open for its length.
     */
    protected <T> T inRequest(Work<T> work) throws Exception {
        // Single-element arrays carry the result and the failure out of the lambda, because a
        // lambda can capture only effectively final locals.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        // The exception is caught inside the operation and stored, so the original exception, such
        // as a ReviewException, reaches assertThrows unwrapped.
        transUtil.runOptionalEntityManagerInViewOperation(() -> {
            try {
                result[0] = work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // The stored failure is rethrown only after the operation has returned.
        if (failure[0] != null) {
            throw failure[0];
        }
        // The cast holds because result[0] was set only from work.run(), which returns a T.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
