/*
 * Holds a previous sale price and an optimum price with two lists of OptimumPriceDetailDTO
 * entries, one for dynamic prices and one for offers. The constructor sets both prices and the
 * lists start empty. Entries are appended by the add methods, or a whole list is replaced by the
 * with and set methods; all of these act on the same instance.
 */
package io.lanrara.core.order.service.dto.cart;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.money.Money;

public class OptimumPriceDTO implements Serializable {

  /**
   * Both lists start as empty ArrayLists, so the add methods work right after construction.
   */
  protected List<OptimumPriceDetailDTO> dynamicPrices = new ArrayList<>();
  protected List<OptimumPriceDetailDTO> offers = new ArrayList<>();
  protected Money previousSalePrice;
  protected Money optimumPrice;

  public OptimumPriceDTO(Money previousSalePrice, Money optimumPrice) {
    this.previousSalePrice = previousSalePrice;
    this.optimumPrice = optimumPrice;
  }

  /**
   * Stores the given list itself, not a copy; later addDynamicPrice calls append to it, so it must
   * be mutable and non-null.
   */
  public OptimumPriceDTO withDynamicPrices(List<OptimumPriceDetailDTO> dynamicPrices) {
    this.dynamicPrices = dynamicPrices;
    return this;
  }

  public OptimumPriceDTO withOffers(List<OptimumPriceDetailDTO> offers) {
    this.offers = offers;
    return this;
  }

  public OptimumPriceDTO withPreviousSalePrice(Money previousSalePrice) {
    this.previousSalePrice = previousSalePrice;
    return this;
  }

  public OptimumPriceDTO withOptimumPrice(Money optimumPrice) {
    this.optimumPrice = optimumPrice;
    return this;
  }

  public OptimumPriceDTO addDynamicPrice(OptimumPriceDetailDTO dto) {
    dynamicPrices.add(dto);
    return this;
  }
  public OptimumPriceDTO addOffer(OptimumPriceDetailDTO dto) {
    offers.add(dto);
    return this;
  }

  @Override
  public String toString() {
    // The text form is whatever StringUtil.toJson produces for this object, not a hand-built
    // string.
    return StringUtil.toJson(this);
  }

  public List<OptimumPriceDetailDTO> getDynamicPrices() {
    return dynamicPrices;
  }

  public List<OptimumPriceDetailDTO> getOffers() {
    return offers;
  }

  public Money getPreviousSalePrice() {
    return previousSalePrice;
  }

  public Money getOptimumPrice() {
    return optimumPrice;
  }

  public void setDynamicPrices(final List<OptimumPriceDetailDTO> dynamicPrices) {
    this.dynamicPrices = dynamicPrices;
  }

  public void setOffers(final List<OptimumPriceDetailDTO> offers) {
    this.offers = offers;
  }

  public void setPreviousSalePrice(final Money previousSalePrice) {
    this.previousSalePrice = previousSalePrice;
  }

  public void setOptimumPrice(final Money optimumPrice) {
    this.optimumPrice = optimumPrice;
  }
}
