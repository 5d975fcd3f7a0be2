/*
 * JPA entity for a discrete order item priced by a dynamic price, kept in its own table joined to
 * the parent discrete item table. Its columns hold the applied context id, the raw context text of
 * up to 2000 characters and a marketing message. The JSON conversion comes from the interface
 * defaults, which read and write the dynamicPriceContext field through the accessors below. Price
 * updates from the SKU are turned off, and setting a SKU also copies its name onto the item.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.util.StringUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.core.catalog.domain.Sku;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_DISCRETE_ORDER_ITEM")
@Description(name = "다이나믹 프라이스 적용 주문상품")
@AdminPresentationClass(friendlyName = "DynamicPriceDiscreteOrderItemImpl_dynamicPriceOrderItem")
public class DynamicPriceDiscreteOrderItemImpl extends DiscreteOrderItemImpl implements DynamicPriceDiscreteOrderItem {

    private static final long serialVersionUID = 1L;

    /**
     * 적용된 다이나믹프라이스의 ID 값이다.
     */
    @Column(name = "DYN_PRICE_CONTEXT_ID")
    @Description(name = "적용된 다이나믹프라이스 ID")
    protected Long dynamicPriceContextId;


    /**
     * 해당 다이나믹프라이스가 적용된 상품의 Raw 정보이다.
     */
    @Column(name = "DYN_PRICE_CONTEXT", length = 2000)
    @Description(name = "적용된 다이나믹프라이스의 Raw Context 정보")
    protected String dynamicPriceContext;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "적용된 다이나믹프라이스 마케팅 메시지")
    protected String marketingMessage;


    @Override
    public void setSku(final Sku sku) {
        this.sku = sku;
        // The sku must not be null: the field is assigned first, and the name lookup on it comes
        // after.
        name = sku.getName();
    }

    @Override
    public boolean updateSaleAndRetailPrices() {
        // Returning false reports that no sale or retail price changed, and this override makes no
        // update itself.
        return false;
    }

    @Override
    public String toString() {
        // Sku and product are shown by their id values only, and the context text and marketing
        // message are left out.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("sku", StringUtil.getIdValueFromEntity(sku))
                .add("product", StringUtil.getIdValueFromEntity(product))
                .add("dynamicPriceContextId", dynamicPriceContextId)
                .add("price", price)
                .add("quantity", quantity)
                .toString();
    }

    @Override
    public Long getDynamicPriceContextId() {
        return dynamicPriceContextId;
    }

    @Override
    public String getDynamicPriceContext() {
        return dynamicPriceContext;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setDynamicPriceContextId(final Long dynamicPriceContextId) {
        this.dynamicPriceContextId = dynamicPriceContextId;
    }

    @Override
    public void setDynamicPriceContext(final String dynamicPriceContext) {
        this.dynamicPriceContext = dynamicPriceContext;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }
}
