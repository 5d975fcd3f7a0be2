/*
 * Holds three optional cart flags for save, clear and reprice. Each getter turns an unset null
 * into false, so callers can test the flags without null checks.
 */
package io.lanrara.core.web.service.dto;

import org.apache.commons.lang3.BooleanUtils;

public class UpdateCartProperty {
	
	protected Boolean saveCart;
	protected Boolean clearCart;
	protected Boolean repriceCart;
	
	/**
	 * BooleanUtils.toBoolean maps null and false to false and true to true, so a flag that was
	 * never set reads as false.
	 */
	public Boolean getSaveCart() {
		return BooleanUtils.toBoolean(saveCart);
	}
	public Boolean getClearCart() {
	    return BooleanUtils.toBoolean(clearCart);
	}
	public Boolean getRepriceCart() {
	    return BooleanUtils.toBoolean(repriceCart);
	}
	
	public void setSaveCart(Boolean saveCart) {
		this.saveCart = saveCart;
	}
	public void setClearCart(Boolean clearCart) {
		this.clearCart = clearCart;
	}
	public void setRepriceCart(Boolean repriceCart) {
		this.repriceCart = repriceCart;
	}
	
}
