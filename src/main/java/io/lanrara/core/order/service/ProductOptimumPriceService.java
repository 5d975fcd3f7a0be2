package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import org.dalnovan.profile.core.domain.Customer;

/**
 * 상품 단위 최적 가격 계산을 지원하는 서비스입니다.
 * <pre>
 * 최적 가격은 다이나믹 프라이싱 및 쿠폰 계산에 기반하여 계산된 가격을 의미합니다.
 * </pre>
 */
public interface ProductOptimumPriceService {

    /**
     * A system property of this name overrides the Spring value of the same name; see
     * useCalculateOptimumPrice.
     */
    String SYSTEM_PROPERTY_NAME = "platform.config.core.catalog.product.calculate.optimum.price";

    /**
     * 상품 단위의 최적 가격을 계산하여 결과 값을 반환합니다.
     *
     * @param customer  사용자 정보
     * @param productId 상품 아이디
     * @param skuId     SKU 아이디
     * @param priceData 동적 계산된 가격 정보
     */
    OptimumPriceDTO calculateOptimumPrice(Customer customer, Long productId, Long skuId, DynamicSkuPrices priceData);

    /**
     * 상품 페이지 내에서 최적 가격 계산을 수행할 지 여부를 설정합니다.
     *
     * @return 최적 가격 계산 수행 여부
     */
    boolean useCalculateOptimumPrice();
}
