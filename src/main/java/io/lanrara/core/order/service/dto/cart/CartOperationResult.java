/*
 * Carries the outcome of a cart change back to the caller: the cart, the form that requested it,
 * customer offers, an optional header message, the offer-application result and free-form string
 * attributes, next to an ErrorDTO. Callers pick one of the constructors, then chain the with
 * methods, each of which replaces one field and returns the same instance.
 */
package io.lanrara.core.order.service.dto.cart;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Schema(title = "장바구니 변경 결과")
public class CartOperationResult implements ResponseHolder {

  @Schema
  protected ErrorDTO error = new ErrorDTO();
  protected CartDTO cart;
  protected CartOperationForm form;
  protected List<OfferInfoDTO> customerOffers = new ArrayList<>();

  protected String headerMessage;
  protected ApplyOfferResultDTO applyOfferResult;
  /**
   * Mutable default map, so addAttribute works without a prior withAttributes call.
   */
  protected Map<String, String> attributes = new HashMap<>();

  public CartOperationResult(CartDTO cart) {
    this.cart = cart;
  }

  public CartOperationResult(ErrorDTO error) {
    this.error = error;
  }

  public CartOperationResult(ErrorDTO error, CartDTO cart) {
    this.error = error;
    this.cart = cart;
  }

  public CartOperationResult withHeaderMessage(String headerMessage) {
    this.headerMessage = headerMessage;
    return this;
  }

  public CartOperationResult withCartOperationForm(CartOperationForm form) {
    this.form = form;
    return this;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }

  public CartOperationResult withCustomerOffers(List<OfferInfoDTO> customerOffers) {
    this.customerOffers = customerOffers;
    return this;
  }

  /**
   * Stores the caller's map itself, not a copy; later addAttribute calls write into it, so it must
   * be non-null and mutable.
   */
  public CartOperationResult withAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
    return this;
  }

  public CartOperationResult addAttribute(String key, String value) {
    this.attributes.put(key, value);
    return this;
  }

  public CartOperationResult withApplyOfferResult(ApplyOfferResultDTO applyOfferResult) {
    this.applyOfferResult = applyOfferResult;
    return this;
  }

  public CartOperationResult withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  public CartDTO getCart() {
    // Never returns null: when no cart is set, a new empty CartDTO is built on each call, so
    // changes made to that placeholder are not kept.
    if (cart == null) return new CartDTO(null, null);
    return cart;
  }

  public ErrorDTO getError() {
    return error;
  }

  public CartOperationForm getForm() {
    return form;
  }

  public List<OfferInfoDTO> getCustomerOffers() {
    return customerOffers;
  }

  public String getHeaderMessage() {
    return headerMessage;
  }

  public ApplyOfferResultDTO getApplyOfferResult() {
    return applyOfferResult;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  public CartOperationResult() {
  }
}
