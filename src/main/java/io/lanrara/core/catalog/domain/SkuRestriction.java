/*
 * Embeddable value that holds a SKU's ordering restrictions: three flags for cancel, return and
 * exchange, a flag that limits ordering to registered customers, and four quantity limits. The
 * boolean getters turn a null column into a default, true for the first three flags and false for
 * the registered-only flag. The integer getters return null unchanged, which means the limit is
 * unset. Every field shares one admin tab, and each field's order value (1000 to 7000) sets its
 * place on that tab. equals and hashCode work on the raw stored values, not on the defaulted
 * readings.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;

@Embeddable
public class SkuRestriction implements Serializable {

    /**
     * Both constants feed the AdminPresentation of every field below, so changing either one moves
     * or reorders the whole restriction tab at once.
     */
    private static final String TAB_RESTRICTION = "Tab_Restriction";
    private static final int TAB_ORDER = 700;

    /**
     * A null value reads as true through isCancellable, so an unset column allows cancelling.
     */
    @Column(name = "IS_CANCELLABLE")
    @Description(name = "취소 가능 여부", comment = "주문 취소가 가능한지 여부")
    @AdminPresentation(friendlyName = "SkuRestriction_Cancellable", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 1000,
            tooltip = "SkuRestriction_Cancellable_Tooltip")
    protected Boolean cancellable;

    /**
     * A null value reads as true through isReturnable.
     */
    @Column(name = "IS_RETURNABLE")
    @Description(name = "반품 가능 여부", comment = "반품이 가능한지 여부")
    @AdminPresentation(friendlyName = "SkuRestriction_Returnable", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 2000,
            tooltip = "SkuRestriction_Returnable_Tooltip")
    protected Boolean returnable;

    /**
     * Excluded from the admin form, so it is set only by code or the constructor. A null value
     * reads as true.
     */
    @Column(name = "IS_EXCHANGABLE")
    @Description(name = "교환 가능 여부", comment = "교환이 가능한지 여부")
    @AdminPresentation(friendlyName = "SkuRestriction_Exchangable", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 3000,
            tooltip = "SkuRestriction_Exchangable_Tooltip", excluded = true)
    protected Boolean exchangable;

    /**
     * A null value reads as false, so guests may order unless this is explicitly true.
     */
    @Column(name = "IS_REG_CUSTOMER_ONLY")
    @Description(name = "로그인한 회원만 주문 가능 여부", comment = "로그인 한 회원만 주문이 가능한지 여부")
    @AdminPresentation(friendlyName = "SkuRestriction_RegisteredCustomerOnly", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 4000,
            tooltip = "SkuRestriction_RegisteredCustomerOnly_Tooltip")
    protected Boolean registeredCustomerOnly;

    /**
     * Stored as given. Null means no limit is set, and no range check is applied here.
     */
    @Column(name = "TOTAL_ORDER_QUANTITY")
    @Description(name = "누적 주문 가능 수량", comment = "회원 당 누적으로 몇개까지 구매할 수 있는지 설정할 수 있다")
    @AdminPresentation(friendlyName = "SkuRestriction_TotalOrderQuantity", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 5000,
            tooltip = "SkuRestriction_TotalOrderQuantity_Tooltip")
    protected Integer totalOrderQuantity;

    /**
     * Nothing here relates this value to the maximum limits. A minimum of 5 and a maximum of 3 can
     * both be stored.
     */
    @Column(name = "MIN_ORDER_QUANTITY")
    @Description(name = "주문 최소 수량", comment = "이 값이 설정되어 있으면 반드시 설정된 최소 수량 이상을 주문해야 한다.")
    @AdminPresentation(friendlyName = "SkuRestriction_MinOrderQuantity", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 5100,
            tooltip = "SkuRestriction_MinOrderQuantity_Tooltip")
    protected Integer minOrderQuantity;

    /**
     * Only the number is held here. Neither the guest rule in its description nor any relation to
     * the daily or total limits is enforced in this class.
     */
    @Column(name = "MAX_ORDER_QUANTITY")
    @Description(name = "주문 최대 수량", comment = "이 값이 설정되어 있으면 전체 기간을 통틀어 설정된 수량까지 주문이 가능하다. 만약 이 값이 설정되어 있다면 비회원은 이 상품을 주문할 수 없다.")
    @AdminPresentation(friendlyName = "SkuRestriction_MaxOrderQuantity", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 6000,
            tooltip = "SkuRestriction_MaxOrderQuantity_Tooltip")
    protected Integer maxOrderQuantity;

    /**
     * Independent of maxOrderQuantity. Both may be set, and each is read separately through its
     * own getter.
     */
    @Column(name = "MAX_ORDER_QUANTITY_FOR_DAY")
    @Description(name = "하루 주문 최대 수량", comment = "이 값이 설정되어 있으면 하루동안 설정된 수량까지 주문이 가능하다. 만약 이 값이 설정되어 있다면 비회원은 이 상품을 주문할 수 없다.")
    @AdminPresentation(friendlyName = "SkuRestriction_MaxOrderQuantityForDay", tab = TAB_RESTRICTION, tabOrder = TAB_ORDER, order = 7000,
            tooltip = "SkuRestriction_MaxOrderQuantityForDay_Tooltip")
    protected Integer maxOrderQuantityForDay;

    /**
     * toBooleanDefaultIfNull maps null to true and leaves TRUE or FALSE as they are. Its boolean
     * result is autoboxed, so this Boolean getter never returns null.
     */
    public Boolean isCancellable() {
        return BooleanUtils.toBooleanDefaultIfNull(this.cancellable, true);
    }

    public Boolean isReturnable() {
        return BooleanUtils.toBooleanDefaultIfNull(this.returnable, true);
    }

    /**
     * Same defaulting as isCancellable. null gives true, and a stored FALSE gives false.
     */
    public Boolean isExchangable() {
        return BooleanUtils.toBooleanDefaultIfNull(this.exchangable, true);
    }

    /**
     * Unlike the other flags, a null value defaults to false here.
     */
    public Boolean isRegisteredCustomerOnly() {
        return BooleanUtils.toBooleanDefaultIfNull(this.registeredCustomerOnly, false);
    }

    /**
     * Returns the raw field without a default, so callers must treat null as "no limit".
     */
    public Integer getTotalOrderQuantity() {
        return totalOrderQuantity;
    }

    public Integer getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public Integer getMaxOrderQuantityForDay() {
        return maxOrderQuantityForDay;
    }

    /**
     * Passing null resets the flag to its default reading rather than storing false.
     */
    public void setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setReturnable(Boolean returnable) {
        this.returnable = returnable;
    }

    public void setExchangable(Boolean exchangable) {
        this.exchangable = exchangable;
    }

    public void setRegisteredCustomerOnly(Boolean registeredCustomerOnly) {
        this.registeredCustomerOnly = registeredCustomerOnly;
    }

    public void setTotalOrderQuantity(Integer totalOrderQuantity) {
        this.totalOrderQuantity = totalOrderQuantity;
    }

    public void setMinOrderQuantity(Integer minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public void setMaxOrderQuantityForDay(Integer maxOrderQuantityForDay) {
        this.maxOrderQuantityForDay = maxOrderQuantityForDay;
    }

    /**
     * Arguments are assigned positionally in field order. Swapping two Boolean or two Integer
     * arguments still compiles, so a call must follow this exact order.
     */
    public SkuRestriction(Boolean cancellable, Boolean returnable, Boolean exchangable, Boolean registeredCustomerOnly, Integer totalOrderQuantity, Integer minOrderQuantity, Integer maxOrderQuantity, Integer maxOrderQuantityForDay) {
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.exchangable = exchangable;
        this.registeredCustomerOnly = registeredCustomerOnly;
        this.totalOrderQuantity = totalOrderQuantity;
        this.minOrderQuantity = minOrderQuantity;
        this.maxOrderQuantity = maxOrderQuantity;
        this.maxOrderQuantityForDay = maxOrderQuantityForDay;
    }

    /**
     * The no-argument form leaves every field null, so the flags read as true, true, true and
     * false, and all limits read as unset.
     */
    public SkuRestriction() {
    }

    /**
     * Compares stored values, not defaulted readings. A null cancellable and an explicit TRUE are
     * unequal, even though isCancellable returns true for both.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SkuRestriction)) return false;
        final SkuRestriction other = (SkuRestriction) o;
        // Asking the other object through canEqual keeps the check symmetric when a subclass
        // narrows equality.
        if (!other.canEqual(this)) return false;
        final Object this$cancellable = this.cancellable;
        final Object other$cancellable = other.cancellable;
        if (this$cancellable == null ? other$cancellable != null : !this$cancellable.equals(other$cancellable))
            return false;
        final Object this$returnable = this.returnable;
        final Object other$returnable = other.returnable;
        if (this$returnable == null ? other$returnable != null : !this$returnable.equals(other$returnable))
            return false;
        final Object this$exchangable = this.exchangable;
        final Object other$exchangable = other.exchangable;
        if (this$exchangable == null ? other$exchangable != null : !this$exchangable.equals(other$exchangable))
            return false;
        final Object this$registeredCustomerOnly = this.registeredCustomerOnly;
        final Object other$registeredCustomerOnly = other.registeredCustomerOnly;
        if (this$registeredCustomerOnly == null ? other$registeredCustomerOnly != null : !this$registeredCustomerOnly.equals(other$registeredCustomerOnly))
            return false;
        // The Integer fields are read through their getters, so a subclass that overrides a getter
        // changes what is compared.
        final Object this$totalOrderQuantity = this.getTotalOrderQuantity();
        final Object other$totalOrderQuantity = other.getTotalOrderQuantity();
        if (this$totalOrderQuantity == null ? other$totalOrderQuantity != null : !this$totalOrderQuantity.equals(other$totalOrderQuantity))
            return false;
        final Object this$minOrderQuantity = this.getMinOrderQuantity();
        final Object other$minOrderQuantity = other.getMinOrderQuantity();
        if (this$minOrderQuantity == null ? other$minOrderQuantity != null : !this$minOrderQuantity.equals(other$minOrderQuantity))
            return false;
        final Object this$maxOrderQuantity = this.getMaxOrderQuantity();
        final Object other$maxOrderQuantity = other.getMaxOrderQuantity();
        if (this$maxOrderQuantity == null ? other$maxOrderQuantity != null : !this$maxOrderQuantity.equals(other$maxOrderQuantity))
            return false;
        final Object this$maxOrderQuantityForDay = this.getMaxOrderQuantityForDay();
        final Object other$maxOrderQuantityForDay = other.getMaxOrderQuantityForDay();
        if (this$maxOrderQuantityForDay == null ? other$maxOrderQuantityForDay != null : !this$maxOrderQuantityForDay.equals(other$maxOrderQuantityForDay))
            return false;
        return true;
    }

    /**
     * Accepts any SkuRestriction. A subclass that overrides this to require its own type makes
     * equality fail in both directions against base instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SkuRestriction;
    }

    /**
     * Folds the same eight values that equals uses, in the same order. It computes result = result
     * * 59 + hash, with 43 used for null. Example: a TRUE cancellable (hash 1231) gives 1 * 59 +
     * 1231 = 1290 after the first step. Integer overflow in later steps wraps silently, which is
     * harmless for a hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cancellable = this.cancellable;
        result = result * PRIME + ($cancellable == null ? 43 : $cancellable.hashCode());
        final Object $returnable = this.returnable;
        result = result * PRIME + ($returnable == null ? 43 : $returnable.hashCode());
        final Object $exchangable = this.exchangable;
        result = result * PRIME + ($exchangable == null ? 43 : $exchangable.hashCode());
        final Object $registeredCustomerOnly = this.registeredCustomerOnly;
        result = result * PRIME + ($registeredCustomerOnly == null ? 43 : $registeredCustomerOnly.hashCode());
        final Object $totalOrderQuantity = this.getTotalOrderQuantity();
        result = result * PRIME + ($totalOrderQuantity == null ? 43 : $totalOrderQuantity.hashCode());
        final Object $minOrderQuantity = this.getMinOrderQuantity();
        result = result * PRIME + ($minOrderQuantity == null ? 43 : $minOrderQuantity.hashCode());
        final Object $maxOrderQuantity = this.getMaxOrderQuantity();
        result = result * PRIME + ($maxOrderQuantity == null ? 43 : $maxOrderQuantity.hashCode());
        final Object $maxOrderQuantityForDay = this.getMaxOrderQuantityForDay();
        result = result * PRIME + ($maxOrderQuantityForDay == null ? 43 : $maxOrderQuantityForDay.hashCode());
        return result;
    }
}
