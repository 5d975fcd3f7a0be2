package org.dalnovan.core.rating.web.expression;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.response.Paging;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.rating.domain.dto.MyReviewListDTO;
import org.dalnovan.core.rating.domain.dto.MyReviewableListDTO;
import org.dalnovan.core.rating.domain.dto.RatingSummaryDTO;
import org.dalnovan.core.rating.domain.dto.ReviewDetailDTO;
import org.dalnovan.core.rating.domain.dto.ReviewDetailListDTO;
import org.dalnovan.core.rating.service.RatingService;
import org.dalnovan.core.rating.service.RatingViewService;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.core.rating.service.type.ReviewType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Exposed to templates under the variable name returned by getName(); every method resolves the
 * current customer or delegates to the rating services per call, holding no state of its own.
 */
@Component("blRatingsVariableExpression")
public class RatingsVariableExpression	implements BroadleafVariableExpression {

	@Autowired
	protected RatingViewService	ratingViewService;
	
	@Autowired
	protected RatingService		ratingService;
	
	private static final String	EXPRESSION			= "ratings";

	@Override
	public String getName() {
		return EXPRESSION;
	}
	
	/**
	 * 특정 상품의 Rating 요약 정보를 반환한다.
	 * @param ratingType
	 * @param productId
	 * @return
	 */
	public RatingSummaryDTO getRatingSummary(@NotNull String ratingType, @NotNull Long productId) {
		return ratingViewService.getRatingSummaryDTO(getRatingType(ratingType), productId);
	}
	
	/**
	 * 특정 상품에 대한 리뷰 리스트를 반환한다.
	 * @param productId (must)
	 * @param reviewType
	 * @param page
	 * @param pageSize
	 * @param pageListSize
	 * @return
	 */
	public ReviewDetailListDTO getReviewDetails(@NotNull String ratingType, @NotNull Long productId, String reviewType, int page, int pageSize, int pageListSize) {
		
		Paging paging = Paging.builder()
							  .page(page)
							  .pageSize(pageSize)
							  .pageListSize(pageListSize)
							  .build();
		
		// The review type is resolved from the raw string, so an unrecognized or missing value is
		// passed on as whatever EnumTypeUtil returns for it.
		ReviewType type = EnumTypeUtil.getEnumType(ReviewType.class, reviewType);
		
		ReviewDetailListDTO dto = ratingViewService.getReviewDetailListDTO(getRatingType(ratingType), productId, type, paging);
		
		return dto;
	}
	
	/**
	 * 현재 로그인 사용자가 작성한 리뷰 리스트를 반환한다.
	 * @param page
	 * @param pageSize
	 * @param pageListSize
	 * @return
	 */
	public MyReviewListDTO getMyReviewList(@NotNull String ratingType, int page, int pageSize, int pageListSize) {
		
		Customer customer = CustomerUtil.getCustomer();
		
		// Anonymous or guest customers get null rather than an empty list, so templates must check
		// for null before iterating.
		if (!customer.isRegistered()) return null;
		
		Paging paging = Paging.builder()
				  			  .page(page)
				  			  .pageSize(pageSize)
				  			  .pageListSize(pageListSize)
				  			  .build();
		
		return ratingViewService.getMyReviewListDTO(customer, getRatingType(ratingType), paging);
	}
	
	
	/**
	 * 현재 로그인 사용자의 리뷰 가능 상품 리스트를 반환한다.
	 * @param page
	 * @param pageSize
	 * @param pageListSize
	 * @return
	 */
	public List<OrderItem> getReviewableOrderItems(int page, int pageSize, int pageListSize) {
		
		Customer customer = CustomerUtil.getCustomer();
		
		// Same guard as getMyReviewList: a customer that is not registered yields null, not an
		// empty list.
		if (!customer.isRegistered()) return null;
		
		Paging paging = Paging.builder()
				  			  .page(page)
				  			  .pageSize(pageSize)
				  			  .pageListSize(pageListSize)
				  			  .build();
		
		return ratingService.getReviewableOrderItems(customer, paging);
	}
	

	/**
	 * 현재 로그인 사용자의 리뷰 가능 상품 리스트를 반환한다.
	 * @param page
	 * @param pageSize
	 * @param pageListSize
	 * @return
	 */
	public MyReviewableListDTO getReviewableOrderItemList(int page, int pageSize, int pageListSize) {
		
		Customer customer = CustomerUtil.getCustomer();
		
		// Same registered-customer guard; null means the current customer cannot have reviewable
		// items.
		if (!customer.isRegistered()) return null;
		
		Paging paging = Paging.builder()
				  			  .page(page)
				  			  .pageSize(pageSize)
				  			  .pageListSize(pageListSize)
				  			  .build();
		
		return ratingViewService.getReviewableOrderItems(customer, paging);
	}
	
	/**
	 * 특정 상품에  대한 리뷰를 반환한다.
	 * @param ratingType
	 * @param productId
	 * @param orderItemId
	 * @return
	 */
	public ReviewDetailDTO getReviewDetail(@NotNull String ratingType, @NotNull Long productId, Long orderItemId) {
		return ratingViewService.getReviewDetailDTO(getRatingType(ratingType), productId, orderItemId);
	}
	
	/**
	 * Falls back to ORDER_ITEM when the string does not name a RatingType, so every public method
	 * can take a free-form ratingType.
	 */
	private RatingType getRatingType(String ratingType) {
		return EnumTypeUtil.getEnumType(RatingType.class, ratingType, RatingType.ORDER_ITEM);
	}
	
}
