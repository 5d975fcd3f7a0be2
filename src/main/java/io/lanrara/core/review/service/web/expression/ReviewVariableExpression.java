package io.lanrara.core.review.service.web.expression;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.ReviewFormService;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Component;

/**
 * Exposes review lookups to templates under the name "review". Methods with no Paging argument
 * build one from the current request, so they need an active Broadleaf request context.
 */
@Component
public class ReviewVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmReviewFormService")
    protected ReviewFormService reviewFormService;

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    private static final String PROCESSOR_NAME = "review";

    @Override
    public String getName() {
        return PROCESSOR_NAME;
    }


    /**
     * 리뷰 옵션 값
     *
     * @param productId Product.id
     * @return 리뷰 옵션을 반환함
     * @see ReviewConfigDTO
     */
    public ReviewConfigDTO findReviewConfig(Long productId) {
        Product product = catalogService.findProductById(productId);
        // Returns null when no product has the id, rather than passing null to the cache service.
        return product != null ? reviewCacheService.findReviewConfigByProduct(product) : null;
    }

    /**
     * 리뷰 요약 정보
     *
     * @param productId Product.id
     * @return 상품의 리뷰 요약 데이터를 반환함
     * @see ReviewSummaryDTO
     */
    public ReviewSummaryDTO findReviewSummary(Long productId) {
        return reviewFormService.findReviewSummaryDTO(productId);
    }

    /**
     * 등록 가능한 Order Item 갯수
     *
     * @return 등록 가능한 주문상품의 전체 갯수를 반환함
     */
    public Integer getReviewableOrderItemsCount() {
        // Counts for the customer in the current customer state, not for a given id. An empty or
        // null list counts as 0.
        Customer customer = CustomerState.getCustomer();
        List<OrderItem> items = reviewService.getReviewableOrderItems(customer, null);
        return CollectionUtils.isNotEmpty(items) ? items.size() : 0;
    }

    /**
     * 리뷰 등록 가능으로 {@link Paging}로 설정 페이지
     *
     * @param customerId Customer.id
     * @return {@link ReviewTargetDTO}
     * @see #getReviewableOrderItemsCount
     * @see Paging
     */
    public ReviewTargetDTO getCustomerReviewTargets(Long customerId) {
        return reviewFormService.getCustomerReviewTargetDTO(customerId, new Paging(BroadleafRequestContext.getBroadleafRequestContext()
                .getRequest()));
    }

    /**
     * 리뷰 등록 가능으로 {@link Paging}로 설정 페이지
     *
     * @param customerId     Customer.id
     * @param page           현재 조회 페이지
     * @param pageSize        페이지에 회신받을 결과 건수
     * @param pageListSize page 페이징 갯수
     * @return {@link ReviewTargetDTO}
     */
    public ReviewTargetDTO getCustomerReviewTargets(Long customerId, int page, int pageSize, int pageListSize) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize);
        return reviewFormService.getCustomerReviewTargetDTO(customerId, paging);
    }

    /**
     * 리뷰 조회하고자 하는 회원정보 사용
     *
     * @param customerId Customer.id
     * @return 회원의 리뷰정보를 조회함.
     * @see #getReviewableOrderItemsCount
     */
    public ReviewListDTO getCustomerReviews(Long customerId) {
        return getCustomerReviews(customerId, new Paging(BroadleafRequestContext.getBroadleafRequestContext()
                .getRequest()));
    }

    /**
     * 리뷰 조회하고자 하는 회원정보 사용
     *
     * @param customerId Customer.id
     * @param reviewType 조회하고자 하는 리뷰 타입
     * @return 회원의 리뷰정보를 조회함.
     * @see #getReviewableOrderItemsCount
     */
    public ReviewListDTO getCustomerReviews(Long customerId, String reviewType) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest())
                .withSearchCondition(getSearchCondition("reviewType", "equal", reviewType.toUpperCase()));
        return getCustomerReviews(customerId, paging);
    }

    /**
     * 리뷰 조회 설정 페이지
     *
     * @param customerId Customer.id
     * @param paging     {@link Paging}
     * @return 리뷰정보 반환
     * @see Paging
     */
    public ReviewListDTO getCustomerReviews(Long customerId, Paging paging) {
        return reviewFormService.getCustomerReviewListDTO(customerId, paging);
    }

    /**
     * 리뷰 조회 설정 페이지
     *
     * @param customerId     Customer.id
     * @param page           현재 조회 페이지
     * @param pageSize        페이지에 회신받을 결과 건수
     * @param pageListSize page 페이징 갯수
     * @param reviewType     리뷰 유형
     * @return 리뷰정보
     * @see Paging
     * @see ReviewTargetDTO
     */
    public ReviewListDTO getCustomerReviews(Long customerId, int page, int pageSize, int pageListSize, String reviewType) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize)
                .withSearchCondition(getSearchCondition("reviewType", "equal", reviewType.toUpperCase()));
        return getCustomerReviews(customerId, paging);
    }

    /**
     * 상품의 리뷰조회
     *
     * @param productId Product.id
     * @return 상품의 전체 리뷰를 반환함. 기본페이지 사용
     * @see Paging
     */
    public ReviewListDTO getProductReviews(Long productId) {
        return getProductReviews(productId, new Paging(BroadleafRequestContext.getBroadleafRequestContext()
                .getRequest()));
    }

    /**
     * 상품의 리뷰조회
     *
     * @param productId  Product.id
     * @param reviewType 리뷰 유형
     * @return 상품의 리뷰를 반환함. 기본 페이지 사용
     * @see Paging
     */
    public ReviewListDTO getProductReviews(Long productId, String reviewType) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest())
                .withSearchCondition(getSearchCondition("reviewType", "equal", reviewType.toUpperCase()));
        return getProductReviews(productId, paging);
    }

    /**
     * 상품의 리뷰 조회
     *
     * @param productId Product.id
     * @param paging    {@link  Paging}
     * @return 상품의 리뷰를 반환함.
     * @see Paging
     */
    public ReviewListDTO getProductReviews(Long productId, Paging paging) {
        return reviewFormService.getProductReviewListDTO(productId, paging);
    }

    /**
     * 상품의 리뷰 조회
     * @param productId Product.id
     * @param page 현재 조회 페이지
     * @param pageSize 페이지에 회신받을 결과 건수
     * @param pageListSize  page 페이징 갯수
     * @param reviewType 리뷰 유형
     * @return 상품의 리뷰를 반환함.
     * @see Paging
     */
    public ReviewListDTO getProductReviews(Long productId, int page, int pageSize, int pageListSize, String reviewType) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize)
                .withSearchCondition(getSearchCondition("reviewType", "equal", reviewType.toUpperCase()));
        return getProductReviews(productId, paging);
    }

    /**
     * Builds a condition with a single field. The varargs let one name match several values.
     */
    private SearchCondition getSearchCondition(String name, String condition, String... values) {
        SearchCondition searchCondition = new SearchCondition();
        SearchField searchField = new SearchField(name, condition, values);
        searchCondition.addSearchField(searchField);
        return searchCondition;
    }

    /**
     * 리뷰에 달린 답글 조회
     *
     * @param reviewId Review.id
     * @return 리뷰에 답글 정보를 반환함. 기본 페이지 사용
     * @see Paging
     */
    public ReviewCommentListDTO getReviewComments(Long reviewId) {
        return getReviewComments(reviewId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    /**
     * 리뷰에 달린 답글 조회
     *
     * @param reviewId Review.id
     * @param paging   {@link Paging}
     * @return 리뷰에 답글 정보를 반환함.
     * @see Paging
     */
    public ReviewCommentListDTO getReviewComments(Long reviewId, Paging paging) {
        // The comment list is read with the current customer passed along, so the result may
        // depend on who is viewing.
        Customer customer = CustomerState.getCustomer();
        return reviewFormService.getReviewCommentListDTO(customer, reviewId, paging);
    }

    /**
     * 리뷰에 달린 답글 조회
     *
     * @param reviewId Review.id
     * @param page     현재 조회 페이지
     * @param pageSize  페이지에 회신받을 결과 건수
     * @param pageListSize       page 페이징 갯수
     * @return 리뷰에 답글 정보를 반환함.
     * @see Paging
     */
    public ReviewCommentListDTO getReviewComments(Long reviewId, int page, int pageSize, int pageListSize) {
        return getReviewComments(reviewId, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }

    /**
     * 리뷰 평가 점수 변환
     *
     * @param approvedAverageRateScore 리뷰의 승인 평균 평가 점수
     * @return 평가 점수에 20을 곱한 값을 String 형태로 반환함.
     */
    public String getRate(Double approvedAverageRateScore) {
        // Scales an average to a percentage, for example 4.5 gives "90.000000". The %f format
        // always prints six decimals. A null score throws on unboxing.
        return String.format("%f", approvedAverageRateScore * 20);
    }


    /**
     * 리뷰를 할 수 있는 주문 상품 항목인가?
     *
     * @param orderItemId OrderItem.id
     * @return 리뷰를 할 수 있는 주문 상품 항목인가?
     */
    public boolean isReviewableOrderItem(Long orderItemId) {
        // Checks against the customer in the current customer state, so an order item id alone is
        // not enough.
        Customer customer = CustomerState.getCustomer();
        return reviewService.isReviewableOrderItem(customer, orderItemId);
    }


}
