/*
 * Splits an order's total across its active order payments, and then across each fulfillment group
 * item, so each item records how much of it each payment type covers. The constructor does all the
 * work. initializeOrderPayments builds each payment's share of shipping and of the item amount.
 * initializeItemPayments must run after it, because it reads those shares and the seed amount that
 * the first step may reduce. Truncation remainders are pushed onto the last payment or the last
 * item, and a final pass reconciles per-type item sums against per-type order shares before the
 * results are read through getters.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.dto.ModifierValueDTO;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.order.service.dto.ProratedOrderPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentItemDTO;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.payment.domain.OrderPayment;

public class ProratedPaymentCalculator {

  protected boolean developmentMode;

  /**
   * Base that payment and item amounts are measured against. It starts as the order total and
   * loses the shipping cost when excludeInternalPaymentToShippingCost is set.
   */
  protected Money proratedSeedAmount;

  protected Money shippingCost;

  /**
   * Order total minus shipping, and the target that the per-payment and per-item shares must add
   * up to.
   */
  protected Money totalItemAmount;

  /**
   * When true, shipping is first taken out of eligible payments, and only what is left of each
   * payment is prorated against the item amount.
   */
  protected boolean excludeInternalPaymentToShippingCost = false;

  /**
   * Per payment type, the truncated item share before any remainder fix; a later payment of the
   * same type overwrites the earlier value.
   */
  private Map<String, Money> orderPaymentMap = new HashMap<>();

  /**
   * Per payment type, the sum of the truncated item shares of all payments of that type.
   */
  private Map<String, Money> itemProrates = new HashMap<>();

  /**
   * Per fulfillment group item id, then per payment type, the prorated taxable amount recorded for
   * that item.
   */
  private Map<Long, Map<String, Money>> orderItemPaymentMap = new HashMap<>();

  /**
   * Keyed by payment type string in payment order, so it holds at most one DTO per type.
   */
  protected Map<String, ProratedOrderPaymentDTO> orderPayments;

  /**
   * Keyed by fulfillment group item id, in the order the items were visited.
   */
  protected Map<Long, ProratedPaymentDTO> itemPayments;

  public ProratedPaymentCalculator(Order order, List<OrderPayment> orderPayments, boolean onlyConfirmedPayment,
                                   boolean excludeInternalPaymentToShippingCost) {
    // Delegates with development mode off.
    this(order, orderPayments, onlyConfirmedPayment, excludeInternalPaymentToShippingCost, false);
  }

  public ProratedPaymentCalculator(Order order, List<OrderPayment> orderPayments, boolean onlyConfirmedPayment,
                                   boolean excludeInternalPaymentToShippingCost,
                                   boolean developmentMode) {
    // Rejects a null order, and a null or empty payment list, with IllegalArgumentException before
    // any state is set.
    if (order == null) {
      throw new IllegalArgumentException("Order should not null");
    }

    if (CollectionUtils.isEmpty(orderPayments)) {
      throw new IllegalArgumentException("OrderPayments should not null");
    }

    this.developmentMode = developmentMode;
    this.excludeInternalPaymentToShippingCost = excludeInternalPaymentToShippingCost;
    this.proratedSeedAmount = order.getTotal();
    this.shippingCost = order.getTotalShipping();
    this.totalItemAmount = order.getTotal().subtract(shippingCost);

    // Must run before initializeItemPayments, which reads orderPayments and the seed amount that
    // this step may change.
    this.initializeOrderPayments(orderPayments, onlyConfirmedPayment);
    this.initializeItemPayments(order);
  }

  /**
   * Builds one DTO per payment type with its shares of shipping and item amount, pushes rounding
   * remainders onto the last payment, then corrects the types whose final share differs from
   * itemProrates.
   */
  protected void initializeOrderPayments(List<OrderPayment> orderPayments, boolean onlyConfirmedPayment) {
    Money accumulatedShippingCost = new Money();
    Money accumulatedItemTotal = new Money();
    Map<String, ProratedOrderPaymentDTO> proratedOrderPayments = new LinkedHashMap<>();
    PaymentType lastPaymentType = null;

    List<ProratedOrderPaymentDTO> orderPaymentList = getAvailableOrderPayments(orderPayments, onlyConfirmedPayment);

    for (ProratedOrderPaymentDTO item : orderPaymentList) {
      Money proratedShippingCost = new Money();
      Double proportion = item.getProportion();

      //Shipping Amount is no negative value
      if (shippingCost.greaterThanOrEqual(Money.ZERO)) {
        // A negative shipping cost leaves this share at zero and adds nothing to the accumulated
        // total.
        proratedShippingCost = shippingCost.rate(proportion);
        accumulatedShippingCost = accumulatedShippingCost.add(proratedShippingCost);
      }

      item.setProratedShippingCost(proratedShippingCost);

      // Truncated shares can add up to less than totalItemAmount; for example, if they sum to 999
      // against 1000, the remainder block below adds 1 to the last payment.
      Money proratedItemAmount = totalItemAmount.rate(proportion).getTruncatedAmount();
      item.setProratedItemAmount(proratedItemAmount);

      accumulatedItemTotal = accumulatedItemTotal.add(proratedItemAmount);

      lastPaymentType = item.getPaymentType();
      // A later payment of the same type replaces the earlier DTO here, while itemProrates keeps
      // their combined share.
      proratedOrderPayments.put(lastPaymentType.getType(), item);

      orderPaymentMap.put(item.getPaymentType().getType(), item.getProratedItemAmount());
      if (itemProrates.containsKey(item.getPaymentType().getType())) {
        Money oldValue = itemProrates.get(item.getPaymentType().getType());
        itemProrates.put(item.getPaymentType().getType(), oldValue.add(proratedItemAmount));
      } else {
        itemProrates.put(item.getPaymentType().getType(), proratedItemAmount);
      }

    }

    //Assign the remaining shipping cost difference to the last payment, if any payment is left
    if (excludeInternalPaymentToShippingCost && lastPaymentType != null && !shippingCost.equals(accumulatedShippingCost)) {
      ProratedOrderPaymentDTO dto = proratedOrderPayments.get(lastPaymentType.getType());

      // Example: shipping 300 split as 100, 100 and 99 leaves 1, which is added to the last
      // payment's shipping share.
      if (shippingCost.greaterThan(accumulatedShippingCost)) {
        Money subtracted = shippingCost.subtract(accumulatedShippingCost);
        dto.setProratedShippingCost(dto.getProratedShippingCost().add(subtracted));
      } else {
        Money subtracted = accumulatedShippingCost.subtract(shippingCost);
        dto.setProratedShippingCost(dto.getProratedShippingCost().subtract(subtracted));
      }
    }

    //Assign the remaining item amount difference to the last payment
    if (!totalItemAmount.equals(accumulatedItemTotal)) {
      // Runs whenever the sums differ, whatever the flag; the whole gap goes to the last payment's
      // item share.
      ProratedOrderPaymentDTO dto = proratedOrderPayments.get(lastPaymentType.getType());

      if (totalItemAmount.greaterThan(accumulatedItemTotal)) {
        Money subtracted = totalItemAmount.subtract(accumulatedItemTotal);
        dto.setProratedItemAmount(dto.getProratedItemAmount().add(subtracted));
      } else {
        Money subtracted = accumulatedItemTotal.subtract(totalItemAmount);
        dto.setProratedItemAmount(dto.getProratedItemAmount().subtract(subtracted));
      }
    }

    //Collect corrections where the prorated item amount differs from the accumulated prorate
    Map<String, ModifierValueDTO> fixAmounts = new HashMap<>();
    for (Map.Entry<String, ProratedOrderPaymentDTO> entry : proratedOrderPayments.entrySet()) {
      ProratedOrderPaymentDTO value = entry.getValue();
      Money origin = this.itemProrates.get(entry.getKey());

      // A type differs here only when several payments share it or when it received the remainder,
      // since otherwise its DTO share equals its itemProrates entry.
      if (!value.getProratedItemAmount().equals(origin)) {
        // The direction compares the payment amount, not the prorated share, with the summed
        // share, and the difference is taken the same way.
        ModifierType modifierType =
            (value.getAmount().greaterThan(origin)) ? ModifierType.SUBTRACTION : ModifierType.ADDITION;
        Money difference = value.getAmount().difference(origin);

        fixAmounts.put(entry.getKey(), new ModifierValueDTO(modifierType, difference.getAmount()));
      }
    }

    if (MapUtils.isNotEmpty(fixAmounts)) {
      //fix amounts to orderPayments
      for (Map.Entry<String, ModifierValueDTO> entry : fixAmounts.entrySet()) {
        ProratedOrderPaymentDTO targetValue = proratedOrderPayments.get(entry.getKey());
        ModifierValueDTO value = entry.getValue();

        // The same modifier is applied to both the payment amount and its prorated item amount.
        targetValue.setAmount(value.calculateResult(targetValue.getAmount()));
        targetValue.setProratedItemAmount(value.calculateResult(targetValue.getProratedItemAmount()));

        proratedOrderPayments.put(entry.getKey(), targetValue);
      }
    }

    this.orderPayments = proratedOrderPayments;
  }

  /**
   * Turns active payments (confirmed ones too, when asked) with a positive amount into DTOs. Each
   * DTO's proportion is its amount against proratedSeedAmount at scale 19, rounded up. Payments
   * that end at zero are dropped.
   */
  private List<ProratedOrderPaymentDTO> getAvailableOrderPayments(List<OrderPayment> orderPayments,
                                                                  boolean onlyConfirmedPayment) {
    List<ProratedOrderPaymentDTO> items = new ArrayList<>();

    if (!excludeInternalPaymentToShippingCost) {
      for (OrderPayment payment : orderPayments) {
        // Inactive payments are skipped, and unconfirmed payments too when onlyConfirmedPayment is
        // set.
        if (!payment.isActive() || (onlyConfirmedPayment && !payment.isConfirmed())) {
          continue;
        }

        Money amount = payment.getAmount();
        if (amount.greaterThan(Money.ZERO)) {
          Double proportion = amount.getPercentage(proratedSeedAmount, 19, RoundingMode.CEILING);
          ProratedOrderPaymentDTO item = new ProratedOrderPaymentDTO(payment.getId(), payment.getType(), amount)
              .withProportion(proportion);

          items.add(item);
        }
      }
    } else {
      // Shrinks the seed to the item amount; this reduced seed is also used for the item rates in
      // initializeItemPayments.
      proratedSeedAmount = proratedSeedAmount.subtract(shippingCost);
      Money modifiedShippingCost = shippingCost;

      //Deduct the shipping cost from payments that may carry it
      for (OrderPayment payment : orderPayments) {
        if (!payment.isActive() || (onlyConfirmedPayment && !payment.isConfirmed())) {
          continue;
        }

        Money amount = payment.getAmount();

        // Example: with shipping 300, the first eligible payment of 200 becomes 0 with 100 still
        // owed, and the next eligible payment of 500 becomes 400. Later payments keep their full
        // amount.
        if (isSubtractShippingCostPaymentType(payment)) {
          if (modifiedShippingCost.greaterThan(Money.ZERO)) {
            if (amount.greaterThanOrEqual(modifiedShippingCost)) {
              amount = amount.subtract(modifiedShippingCost);
              modifiedShippingCost = Money.ZERO;
            } else {
              modifiedShippingCost = modifiedShippingCost.subtract(amount);
              amount = Money.ZERO;
            }
          }
        }

        if (amount.greaterThan(Money.ZERO)) {
          Double proportion = amount.getPercentage(proratedSeedAmount, 19, RoundingMode.CEILING);
          ProratedOrderPaymentDTO item = new ProratedOrderPaymentDTO(payment.getId(), payment.getType(), amount)
              .withProportion(proportion);

          items.add(item);
        }
      }
    }

    return items;
  }

  /**
   * In development mode, any payment at least as large as the whole shipping cost qualifies;
   * otherwise, any payment whose type is not internal credit.
   */
  private boolean isSubtractShippingCostPaymentType(OrderPayment payment) {
    if (this.developmentMode) {
      return payment.getAmount().greaterThanOrEqual(shippingCost);
    } else {
      return !payment.getType().isInternalCredit();
    }
  }

  /**
   * Splits each fulfillment group item's taxable amount across the payment types by each payment's
   * proportion and records it per item and type. It then passes the accumulated total, with the
   * last item and type seen, to the remainder step.
   */
  private void initializeItemPayments(Order order) {
    Map<Long, ProratedPaymentDTO> itemPayments = new LinkedHashMap<>();
    Money accumulatedItemTotal = new Money();
    Long lastFgiId = null;
    PaymentType lastPaymentType = null;

    for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
      for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
        // This rate is only stored on the DTO; the split below uses each payment's proportion
        // instead.
        Double rate = fgi.getTotalItemTaxableAmount().getPercentage(proratedSeedAmount, 19, RoundingMode.CEILING);

        ProratedPaymentDTO dto = new ProratedPaymentDTO(fgi.getId(), fgi.getTotalItemAmount(), fgi.getTotalItemTaxableAmount(), rate);

        lastFgiId = fgi.getId();

        for (Map.Entry<String, ProratedOrderPaymentDTO> entry : orderPayments.entrySet()) {
          // The map key is turned back into a PaymentType, whose type string keys
          // orderItemPaymentMap.
          PaymentType type = PaymentType.getInstance(PaymentType.class, entry.getKey());
          ProratedOrderPaymentDTO payment = entry.getValue();
          Double proportion = payment.getProportion();

          Money proratedItemAmount = dto.getTotalItemTaxableAmount().rate(proportion).getTruncatedAmount();

          ProratedPaymentItemDTO itemDTO = new ProratedPaymentItemDTO(payment.getPaymentType(), payment.getOrderPaymentId(), proratedItemAmount, proportion);

          Money amount;
          // Adds onto an earlier amount when the same item id and type were already recorded, such
          // as when an item id appears twice.
          if (orderItemPaymentMap.containsKey(lastFgiId) && orderItemPaymentMap.get(lastFgiId).containsKey(type.getType())) {
            amount = orderItemPaymentMap.get(lastFgiId).get(type.getType());
            amount = amount.add(proratedItemAmount);
          } else {
            amount = proratedItemAmount;
          }


          if (orderItemPaymentMap.containsKey(lastFgiId)) {
            orderItemPaymentMap.get(lastFgiId).put(type.getType(), amount);
          } else {
            Map<String, Money> orderItemPayment = new HashMap<>();
            orderItemPayment.put(type.getType(), amount);
            orderItemPaymentMap.put(lastFgiId, orderItemPayment);
          }

          accumulatedItemTotal = accumulatedItemTotal.add(proratedItemAmount);
          lastPaymentType = type;

          dto.addPayment(itemDTO);
        }

        // A repeated item id replaces the earlier DTO in itemPayments.
        itemPayments.put(lastFgiId, dto);
      }
    }

    this.itemPayments = itemPayments;

    // The last item and type visited receive any remainder.
    adjustDifferentialTotalItemAmount(accumulatedItemTotal, lastFgiId, lastPaymentType);
  }

  /**
   * Pushes the gap between totalItemAmount and the accumulated shares onto the last item's last
   * payment, spreading it over all item payments when that payment is too small. It then corrects
   * each type on the last item so its total matches orderPaymentMap.
   */
  private void adjustDifferentialTotalItemAmount(Money accumulatedItemTotal, Long lastFgiId, PaymentType lastPaymentType) {
    if (!totalItemAmount.equals(accumulatedItemTotal)) {
      Map<String, ProratedPaymentItemDTO> payments = itemPayments.get(lastFgiId).getPayments();
      ProratedPaymentItemDTO payment = payments.get(lastPaymentType.getType());

      if (totalItemAmount.greaterThan(accumulatedItemTotal)) {
        Money subtracted = totalItemAmount.subtract(accumulatedItemTotal);
        payment.setAmount(payment.getAmount().add(subtracted));
      } else {
        Money subtracted = accumulatedItemTotal.subtract(totalItemAmount);

        // The last payment is smaller than the excess. The step is 1 for an excess under 10, 10
        // for 10 to 99, and 100 for 100 or more, judged by the integer value of the amount.
        if (!payment.getAmount().greaterThanOrEqual(subtracted)) {
          int loopCount = 1;
          Money subtractAmount = new Money(1);
          int subtractedValue = subtracted.getAmount().intValue();

          if (subtractedValue / 100 == 0) {
            if (subtractedValue / 10 != 0) {
              subtractAmount = new Money(10);
            }
          } else {
            subtractAmount = new Money(100);
          }

          //Spread the excess over all item payments in steps of subtractAmount
          loop:
          while (!subtracted.isZero() || loopCount < 10) {
            // Example: an excess of 45 with step 10 takes 10 from four payment entries in turn,
            // then 5 from the next, since the step is clipped to what is left.
            for (Map.Entry<Long, ProratedPaymentDTO> entry : itemPayments.entrySet()) {
              for (Map.Entry<String, ProratedPaymentItemDTO> entryValue : entry.getValue().getPayments().entrySet()) {
                if (subtracted.isZero()) {
                  break loop;
                }

                if (!subtracted.greaterThan(subtractAmount)) {
                  subtractAmount = subtracted;
                }

                entryValue.getValue()
                    .setAmount(entryValue.getValue().getAmount().subtract(subtractAmount));

                subtracted =
                    subtracted.subtract(subtractAmount);
              }
            }
            loopCount++;
          }

          // Throws when any excess is still left after the loop.
          if (!subtracted.isZero()) {
            throw new RuntimeException(String.format("ItemTotalAmount is incorrect. ItemTotalAmount: %s, AccumulatedItemAmount: %s",
                totalItemAmount.getAmount(), accumulatedItemTotal.getAmount()));
          }
        } else {
          payment.setAmount(payment.getAmount().subtract(subtracted));
        }
      }
    }

    //Total orderPayment amount must equals total orderItemPayment Amount
    Map<String, Money> compareValueMap = new HashMap<>();
    Money tempItemTotal = new Money();

    // The sums come from the truncated shares recorded per item and do not include the remainder
    // changes made above.
    for (Map.Entry<Long, Map<String, Money>> itemEntry : orderItemPaymentMap.entrySet()) {
      for (Map.Entry<String, Money> itemValueEntry : itemEntry.getValue().entrySet()) {
        Money itemValue;
        if (compareValueMap.containsKey(itemValueEntry.getKey())) {
          itemValue = compareValueMap.get(itemValueEntry.getKey()).add(itemValueEntry.getValue());
        } else {
          itemValue = itemValueEntry.getValue();
        }

        compareValueMap.put(itemValueEntry.getKey(), itemValue);
        tempItemTotal = tempItemTotal.add(itemValue);
      }
    }

    //Fix item amount
    for (Map.Entry<String, Money> entry : orderPaymentMap.entrySet()) {
      String type = entry.getKey();
      Money amount = entry.getValue();

      // Example: orderPaymentMap holds 500 for a type whose item sums reach 498, so an addition of
      // 2 is applied to that type's payment on the last item.
      if (!compareValueMap.get(type).equals(amount)) {
        Money itemAmount = compareValueMap.get(type);
        ModifierType modifierType = amount.greaterThan(itemAmount) ? ModifierType.ADDITION : ModifierType.SUBTRACTION;
        ModifierValueDTO modifierValue = new ModifierValueDTO(modifierType,
            amount.difference(compareValueMap.get(type)).getAmount());

        Money adjustedItemAmount =
            modifierValue.calculateResult(itemPayments.get(lastFgiId).getPayments().get(entry.getKey()).getAmount());

        // Only the last item's payment for that type is changed.
        itemPayments.get(lastFgiId).getPayments().get(entry.getKey()).setAmount(adjustedItemAmount);
      }
    }

  }

  public boolean isDevelopmentMode() {
    return developmentMode;
  }

  public Money getProratedSeedAmount() {
    return proratedSeedAmount;
  }

  public Money getShippingCost() {
    return shippingCost;
  }

  public Money getTotalItemAmount() {
    return totalItemAmount;
  }

  public boolean isExcludeInternalPaymentToShippingCost() {
    return excludeInternalPaymentToShippingCost;
  }

  /**
   * The getters return the internal maps themselves, so changes made by callers affect this
   * calculator's state.
   */
  public Map<String, Money> getOrderPaymentMap() {
    return orderPaymentMap;
  }

  public Map<String, Money> getItemProrates() {
    return itemProrates;
  }

  public Map<Long, Map<String, Money>> getOrderItemPaymentMap() {
    return orderItemPaymentMap;
  }

  public Map<String, ProratedOrderPaymentDTO> getOrderPayments() {
    return orderPayments;
  }

  public Map<Long, ProratedPaymentDTO> getItemPayments() {
    return itemPayments;
  }

  /**
   * Holds a payment id, a type string and an amount, all set once in the constructor; nothing in
   * this class creates it.
   */
  public static class OrderPaymentItemDTO {
    protected Long orderPaymentId;
    protected String type;
    protected Money amount;

    public OrderPaymentItemDTO(Long orderPaymentId, String type, Money amount) {
      this.orderPaymentId = orderPaymentId;
      this.type = type;
      this.amount = amount;
    }

    public Long getOrderPaymentId() {
      return orderPaymentId;
    }

    public String getType() {
      return type;
    }

    public Money getAmount() {
      return amount;
    }
  }

}
