/*
 * Computes a lowest achievable price for one SKU in two stages: first the dynamic sale price from
 * DynamicSkuPrices, then, for active customers only, offer discounts found by running the SKU
 * through the customer's calculator cart. The calculator cart gets one unit of the SKU, offers are
 * built, applied and saved, and the order is translated so each offer's adjusted amount can be
 * subtracted. The cart is then emptied in a finally block. A PricingException or
 * CartOperationException is printed and turns the result into null. useCalculateOptimumPrice lets
 * a system property override the injected flag.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDetailDTO;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.RoundingMode;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.util.StopWatch;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmProductOptimumPriceService")
public class ProductOptimumPriceServiceImpl implements ProductOptimumPriceService {

    private static final Logger log = LoggerFactory.getLogger(ProductOptimumPriceServiceImpl.class);

    /**
     * Falls back to false when the property is absent, and useCalculateOptimumPrice passes this
     * value as the default.
     */
    @Value("${platform.config.core.catalog.product.calculate.optimum.price:false}")
    protected Boolean calculateOptimumPrice;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public OptimumPriceDTO calculateOptimumPrice(Customer customer, Long productId, Long skuId, DynamicSkuPrices priceData) {
        // The elapsed time is printed in the finally block, so it appears on success and on a
        // caught failure alike.
        StopWatch timer = new StopWatch();
        try {
            // 지금까지 가장 낮은 가치 확인하기
            OptimumPriceDTO price = new OptimumPriceDTO(priceData.getPreviousSalePrice(), priceData.getPrice());
            // 첫번째 항목 : 다이나믹 가격 (다이나믹 가격에 대한 세부 데이터 제공)
            this.calculateDynamicPrice(priceData, price);
            // Customers who are not active users get only the dynamic-price stage, with no offer
            // details attached.
            if (customer.isActiveUser()) {
                // 두번째 항목 : 쿠폰
                price = this.calculateOffers(customer, productId, skuId, price);
            }
            return price;
        } catch (PricingException | CartOperationException e) {
            ExceptionUtil.printStackTrace(e);
        } finally {
            timer.printString("Execution time was ");
        }
        // Reached only after a caught pricing or cart exception, so callers must handle a null
        // result.
        return null;
    }

    private void calculateDynamicPrice(DynamicSkuPrices priceData, OptimumPriceDTO price) {
        // With no price data, or no previous sale price, no dynamic detail is added and the
        // optimum price stays as the constructor set it.
        if (priceData != null) {
            // 할인 전 금액
            Money previousSalePrice = priceData.getPreviousSalePrice();
            if (previousSalePrice != null) {
                // 할인 후 금액
                Money salePrice = priceData.getPrice();
                // 기준 금액
                Money retailPrice = priceData.getRetailPrice();

                // Equal prices mean no dynamic discount, so neither the optimum price nor the
                // detail list changes.
                if (!previousSalePrice.equals(salePrice)) {
                    // Example: with a previous price of 10000 and a sale price of 8000, the 2000
                    // saved is taken as a percentage of 10000, rounded half-up to one decimal.
                    Double discountRate = previousSalePrice.subtract(salePrice).getPercentage(previousSalePrice,
                            1, RoundingMode.HALF_UP);
                    // The same saving is measured against the retail price to give the rate shown
                    // against the list price.
                    Double discountRetailRate = retailPrice.subtract(salePrice)
                            .getPercentage(retailPrice, 1, RoundingMode.HALF_UP);
                    OptimumPriceDetailDTO detail = new OptimumPriceDetailDTO()
                            .withMarketingMessage(priceData.getMarketingMessage())
                            .withPromotionName(priceData.getDynamicPriceName())
                            // 할인 비율
                            .withDiscountRate(discountRate)
                            // 할인 금액
                            .withDiscountAmount(MoneyUtil.safeSubtract(previousSalePrice, salePrice))
                            // 기준가 대비 할인 금액
                            .withDiscountRetailAmount(MoneyUtil.safeSubtract(retailPrice, salePrice))
                            // 기준가 대비 할인 비율
                            .withDiscountRetailRate(discountRetailRate);
                    // 가격 설정
                    price.setOptimumPrice(salePrice);
                    // 추가
                    price.addDynamicPrice(detail);
                }
            }
        }
    }

    private OptimumPriceDTO calculateOffers(Customer customer, Long productId, Long skuId, OptimumPriceDTO price) throws PricingException, CartOperationException {
        // The calculator cart is a per-customer scratch order. Items added here are removed again
        // in the finally block so the next calculation does not carry them over.
        PlacedOrder calculator = this.cartService.findCalculatorCart(customer);
        try {
            // 장바구니 계산
            CartOperationForm itemRequestDTO = new CartOperationForm();
            // One unit is added, so each adjusted amount read back is the discount for a single
            // unit.
            itemRequestDTO.setQuantity(1);
            itemRequestDTO.setProductId(productId);
            itemRequestDTO.setSkuId(skuId);
            // Targets the calculator order by id so the item lands in it and not in another cart.
            itemRequestDTO.setOrderId(calculator.getId());
            this.cartService.addCart(customer, itemRequestDTO);

            // 계산 수행
            ApplicableOfferContext applicableOfferContext = this.offerService.buildOfferListForOrder(calculator, true);

            // 계산된 데이터 집계
            List<CustomerOffer> customerOffers = this.offerService.getAvailableCustomerOffers(customer, false);
            if (CollectionUtils.isNotEmpty(customerOffers)) {
                for (CustomerOffer co : customerOffers) {
                    // The customer's own available offers are added to those found for the order,
                    // so both kinds compete when the offers are applied.
                    applicableOfferContext.addOffer(co.getAssignableOffer().getOffer());
                }
            }

            // With no applicable offers, the price leaves this stage unchanged.
            if (!applicableOfferContext.isEmpty()) {
                // 적용하고, 저장
                calculator = (PlacedOrder) this.offerService.applyAndSaveOffersToOrder(applicableOfferContext, calculator, false);
                // 번역하고
                PlacedOrderDTO orderDTO = this.orderTranslateService.translatePlacedOrder(calculator, false);
                // The translation has no claims; only its offer list is read.
                if (CollectionUtils.isNotEmpty(orderDTO.getOffers())) {
                    for (OfferInfoDTO info : orderDTO.getOffers()) {
                        OptimumPriceDetailDTO detail = new OptimumPriceDetailDTO()
                                // 할인 비율
                                .withDiscountRate(info.getValue().doubleValue())
                                // 프로모션 명칭
                                .withPromotionName(info.getOfferName())
                                // 할인 금액
                                .withDiscountAmount(info.getAdjustedAmount())
                                // 메시지
                                .withMarketingMessage(info.getMarketingMessage());
                        // 할인금액 추가
                        price.setOptimumPrice(MoneyUtil.safeSubtract(price.getOptimumPrice(), info.getAdjustedAmount()));
                        // 추가
                        price.addOffer(detail);
                    }
                }
            }
        } finally {
            try {
                // Any failure while emptying the cart is swallowed, so it never replaces the
                // computed price or the original exception.
                this.cartService.removeAllCartItems(customer, calculator.getId());
            } catch (Exception ignored) {
            }
        }

        return price;
    }

    @Override
    public boolean useCalculateOptimumPrice() {
        // A system property with this name takes precedence over the injected configuration value.
        return BLCSystemProperty.resolveBooleanSystemProperty(SYSTEM_PROPERTY_NAME, calculateOptimumPrice);
    }
}
