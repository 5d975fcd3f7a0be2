/*
 * JPA entity holding sales statistics for one sold item over one time unit: the SKU, product and
 * category ids, the product name, the quantity sold, average prices, price totals, discount totals
 * and an average discount rate. Rows are stored in T_STATISTIC_ORDER_ITEM and cached in the
 * second-level cache region rcmStatisticElements. setPeriodicValues stamps the period (year,
 * month, day, hour) and the availability window onto the row from an OrderSummaryLock.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Data;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Data
@Table(name = "T_STATISTIC_ORDER_ITEM")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmStatisticElements")
public class PopularOrderItemImpl implements PopularOrderItem {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularOrderItem", columnName = "ITEM_ID")
    protected Long id;

    /**
     * skuId, productId and categoryId are plain id columns rather than JPA relationships, so
     * loading a row never fetches the SKU, product or category.
     */
    @Column(name = "SKU_ID")
    @Description(name = "T_SKU.id", comment = "매핑된 SKU ID")
    @IndexField
    protected Long skuId;

    @Column(name = "PRODUCT_ID")
    @Description(name = "T_PRODUCT.id", comment = "매핑된 PRODUCT ID")
    @IndexField
    protected Long productId;

    @Column(name = "CATEGORY_ID")
    @Description(name = "T_CATEGORY.id", comment = "매핑된 CATEGORY ID")
    @IndexField
    protected Long categoryId;

    @Column(name = "NAME")
    @Description(name = "상품명", comment = "판매 상품명")
    @IndexField
    protected String name;

    /**
     * This is a wrapper type, so the column can be null when no quantity has been set.
     */
    @Column(name = "QUANTITY")
    @Description(name = "판매 수량", comment = "단위 시간 당 판매된 상품 수량. OrderItem.quantity")
    protected Integer quantity;

    /**
     * With precision 19 and scale 5, every money column allows up to 14 integer digits and 5
     * fractional digits.
     */
    @Column(name = "BASE_RETAIL_PRICE", precision = 19, scale = 5)
    @Description(name = "상품 기본가", comment = "상품 정보에 설정된 상품 기본가. 해당 기간 동안 가격 변화가 있는 경우 평균가")
    protected BigDecimal baseRetailPrice;

    @Column(name = "BASE_SALE_PRICE", precision = 19, scale = 5)
    @Description(name = "상품 판매가", comment = "상품 정보에 설정된 상품 판매가. 해당 기간 동안 가격 변화가 있는 경우 평균가")
    protected BigDecimal baseSalePrice;

    @Column(name = "RETAIL_PRICE", precision = 19, scale = 5)
    @Description(name = "상품 기본가", comment = "실제 판매된 상품의 기본가 평균. 다이나믹 프라이스가 적용됐다면 해당 가격 포함")
    protected BigDecimal retailPrice;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    @Description(name = "상품 판매가", comment = "실제 판매된 상품의 판매가 평균. 다이나믹 프라이스가 적용됐다면 해당 가격 포함. 주문상품 오퍼, 주문 오퍼 적용 안된 가격.")
    protected BigDecimal salePrice;

    /**
     * This differs from salePrice in that the order-item offer has already been applied; neither
     * one includes the order-level offer.
     */
    @Column(name = "AVERAGE_PRICE", precision = 19, scale = 5)
    @Description(name = "상품 평균가", comment = "실제 판매된 상품의 판매가 평균. 다이나믹 프라이스, 주문상품 오퍼 적용 후 가격. 주문 오퍼 적용 안된 가격.")
    protected BigDecimal averagePrice;

    @Column(name = "TOTAL_ITEM_TAXABLE_AMOUNT", precision = 19, scale = 5)
    @Description(name = "실제 판매액", comment = "단위 시간 당  판매된 상품의 실제 판매가 합계. FulfillmentGroupItemDetail.totalItemAmount")
    protected BigDecimal totalItemTaxableAmount;

    @Column(name = "BASE_RETAIL_PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "상품 기본가 합계", comment = "단위 시간 당 판매된 상품의 기본가 합계")
    protected BigDecimal baseRetailPriceTotal;

    @Column(name = "BASE_SALE_PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "상품 판매가 합계", comment = "단위 시간 당 판매된 상품의 판매가 합계. 다이나믹 프라이스 적용 안 된 가격.")
    protected BigDecimal baseSalePriceTotal;

    @Column(name = "SALE_PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "상품 판매가 합계", comment = "단위 시간 당 판매된 상품의 기본가 합계. 다이나믹 프라이스 적용 후 가격.")
    protected BigDecimal salePriceTotal;

    @Column(name = "PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "상품 평균 판매가 합계", comment = "단위 시간 당 판매된 상품의 실제 판매가 합계. 다이나믹 프라이스, 주문상품 오퍼 적용 후 가격. 주문 오퍼 적용 안 된 가격")
    protected BigDecimal priceTotal;

    @Column(name = "DYN_PRICE_ADJUSTMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "다이나믹프라이스 할인액 합계", comment = "단위 시간 당 판매된 상품의 판매가 중 다이나믹 프라이스 할인액 합계")
    protected BigDecimal dynamicPriceAdjustmentTotal;

    @Column(name = "OFFER_ITEM_ADJUSTMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "주문상품 오퍼 할인액 합계", comment = "단위 시간 당 판매된 상품에 적용된 주문상품 오퍼 할인액 합계")
    protected BigDecimal orderItemOfferAdjustmentTotal;

    @Column(name = "OFFER_ORDER_ADJUSTMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "주문 오퍼 할인액 합계", comment = "단위 시간 당 판매된 상품에 주문 오퍼에 의해 비례 배분된 할인액 합계")
    protected BigDecimal orderOfferAdjustmentTotal;

    /**
     * This is stored as a Double with no precision or scale, unlike the BigDecimal money columns,
     * so rounding follows floating-point rules.
     */
    @Column(name = "AVERAGE_DISCOUNT_RATE")
    @Description(name = "기본가 대비 최종 평균 할인율", comment = "상품 기본가 대비 최종 판매가의 비율. 주문 오퍼까지 감안해 최종 적용된 할인율 평균")
    protected Double averageDiscountRate;

    @Column(name = "MODEL")
    protected String model;

    /**
     * The lock's available dates are read once and reused for both window bounds. A null lock
     * fails before any field is set. A null period DTO fails only after the four periodic setters
     * have run, which leaves the entity partly updated.
     */
    @Override
    public void setPeriodicValues(OrderSummaryLock lock) {
        SimplePeriodDTO dto = lock.getAvailableDates();
        setPeriodicYear(lock.getPeriodicYear());
        setPeriodicMonth(lock.getPeriodicMonth());
        setPeriodicDay(lock.getPeriodicDay());
        setPeriodicHour(lock.getPeriodicHour());
        setAvailableAt(dto.getAvailableAt());
        setAvailableUntil(dto.getAvailableUntil());
    }
}
