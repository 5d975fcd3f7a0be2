/*
 * Describes one discount entry of the kind held in OptimumPriceDTO lists: a promotion name, a
 * marketing message and two rate-and-amount pairs, one plain and one retail. Every field starts
 * null. Values are set either through the chained with methods, which return this, or through the
 * void setters, and both routes write the same fields.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class OptimumPriceDetailDTO implements Serializable {

  /**
   * Rates are boxed Double and amounts are Money, so a rate can be present without an amount, or
   * the reverse; nothing here keeps a pair consistent.
   */
  protected Double discountRate;
  protected String promotionName;
  protected String marketingMessage;
  protected Money discountAmount;
  /**
   * The retail pair is separate from discountRate and discountAmount; setting one pair leaves the
   * other untouched.
   */
  protected Double discountRetailRate;
  protected Money discountRetailAmount;

  /**
   * Builder-style setter; chain it, for example new
   * OptimumPriceDetailDTO().withPromotionName(name).withDiscountRate(rate), to fill an entry in
   * one expression.
   */
  public OptimumPriceDetailDTO withDiscountRate(Double discountRate) {
    this.discountRate = discountRate;
    return this;
  }

  public OptimumPriceDetailDTO withPromotionName(String promotionName) {
    this.promotionName = promotionName;
    return this;
  }

  public OptimumPriceDetailDTO withMarketingMessage(String marketingMessage) {
    this.marketingMessage = marketingMessage;
    return this;
  }

  public OptimumPriceDetailDTO withDiscountAmount(Money discountAmount) {
    this.discountAmount = discountAmount;
    return this;
  }

  public OptimumPriceDetailDTO withDiscountRetailRate(Double discountRetailRate) {
    this.discountRetailRate = discountRetailRate;
    return this;
  }

  public OptimumPriceDetailDTO withDiscountRetailAmount(Money discountRetailAmount) {
    this.discountRetailAmount = discountRetailAmount;
    return this;
  }

  public Double getDiscountRate() {
    return discountRate;
  }

  public String getPromotionName() {
    return promotionName;
  }

  public String getMarketingMessage() {
    return marketingMessage;
  }

  public Money getDiscountAmount() {
    return discountAmount;
  }

  public Double getDiscountRetailRate() {
    return discountRetailRate;
  }

  public Money getDiscountRetailAmount() {
    return discountRetailAmount;
  }

  public void setDiscountRate(final Double discountRate) {
    this.discountRate = discountRate;
  }

  public void setPromotionName(final String promotionName) {
    this.promotionName = promotionName;
  }

  public void setMarketingMessage(final String marketingMessage) {
    this.marketingMessage = marketingMessage;
  }

  public void setDiscountAmount(final Money discountAmount) {
    this.discountAmount = discountAmount;
  }

  public void setDiscountRetailRate(final Double discountRetailRate) {
    this.discountRetailRate = discountRetailRate;
  }

  public void setDiscountRetailAmount(final Money discountRetailAmount) {
    this.discountRetailAmount = discountRetailAmount;
  }
}
