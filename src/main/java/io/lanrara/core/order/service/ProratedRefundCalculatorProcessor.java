/*
 * Splits a claim's refund total into per-item, per-payment-type amounts. getProratedResult rejects
 * a zero refund and may fold the shipping cost into the requested total. It loads the order's
 * remaining payment amounts into a CalculateProratedRefundContext and builds a
 * CalculatedProratedRefundTotal from the requested items' taxable amounts and stored prorated
 * payments. It then either spreads a cancelled fulfillment charge over the payments or takes the
 * shipping cost back out of final payment types, editing the item results in place. Finally, the
 * injected validators run and amounts are moved between payment types until the differences the
 * context reports are absorbed.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.dto.RoundMoneyDTO;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.CalculateProratedRefundContext;
import io.lanrara.core.order.service.dto.CalculatedProratedRefundTotal;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;
import io.lanrara.core.order.service.dto.RefundPaymentItemDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Prorated 로직 계산 담당 프로세서
 * <p>
 * Splits the requested refund amount of a claim by payment type, prorated over the requested items.
 */
@Service("rcmProratedRefundCalculatorProcessor")
public class ProratedRefundCalculatorProcessor {

	private static final Logger log = LoggerFactory.getLogger(ProratedRefundCalculatorProcessor.class);

	/**
	 * when prorated refund calculates amounts, exclude the shipping cost from the internal credit payments
	 * and subtract it from the final payment types only.
	 */
	@Value("${platform.config.core.checkout.prorated.exclude.internal.payment.to.shipping.cost:true}")
	protected Boolean excludeInternalPaymentToShippingCost;

	@Resource(name = "blOrderService")
	protected OrderService orderService;

	@Resource(name = "rcmOrderManagementService")
	protected OrderManagementService orderManagementService;

	/**
	 * Each requested item is loaded by its fulfillment group item id through this service. That
	 * happens once in getProratedRate and once more when its prorated payment is added, and a
	 * second time in each place when a return submit is rebuilt.
	 */
	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;

	/**
	 * Optional, so the field stays null when no validator bean exists; validateContext iterates it
	 * through emptyIfNull, making that case a no-op.
	 */
	@Autowired(required = false)
	protected List<ProratedRefundAmountValidator> validators;

	/**
	 * Set only by init from the active profiles. It changes which payment types count as final and
	 * how isSubtractShippingCostPaymentType decides.
	 */
	protected boolean developmentMode = false;

	@Autowired
	private Environment environment;

	/**
	 * Runs after injection; developmentMode becomes true only when the "development-internal"
	 * profile is among the active profiles.
	 */
	@PostConstruct
	public void init() {
		String[] profiles = environment.getActiveProfiles();
		if (ArrayUtils.contains(profiles, "development-internal")) {
			developmentMode = true;
		} else {
			developmentMode = false;
		}
	}

	/**
	 * In development mode only customer credit counts as a final payment, so every shipping
	 * deduction lands there. This is called inside the deduction loops, so the choice applies to
	 * each payment visited.
	 */
	protected List<PaymentType> getFinalPayments() {
		if (developmentMode) {
			return CollectionUtil.list(PaymentType.CUSTOMER_CREDIT);
		} else {
			return PaymentType.getFinalPaymentTypes();
		}
	}

	/**
	 * All three conditions must hold: the toggle is on; the claim is not a cancel, or is a cancel
	 * whose isLastClaim() is false; and either the shipping cost or the refund fulfillment charge
	 * is positive. For example, a cancel flagged as the last claim returns false, as does any
	 * claim with both amounts at zero.
	 */
	protected boolean isExcludeShippingCostMode(ClaimType claimType, EstimateRefundDTO result) {
		return excludeInternalPaymentToShippingCost
				&& (!claimType.equals(ClaimType.CANCEL) || result.isLastClaim() == false)
				&& (result.getShippingCost().greaterThan(Money.ZERO) || result.getRefundFulfillmentCharge().greaterThan(Money.ZERO));
	}

	/**
	 * Returns one ProratedResult per requested item, carrying per-payment-type amounts. Throws
	 * WorkflowException when the refund total is zero, when remaining payments cannot cover the
	 * refund net of shipping, or when final payment types cannot absorb the shipping cost.
	 */
	public List<ProratedResult> getProratedResult(ClaimRequest claimRequest, PlacedOrder order, EstimateRefundDTO result) throws WorkflowException {

		ClaimType claimType = claimRequest.getClaimType();
		ClaimProcessorType claimProcessorType = claimRequest.getClaimRequestDTO().getClaimProcessorType();

		// A zero estimate cannot be split; the error code depends only on the claim type, so every
		// non-cancel type reports the return error.
		if (result.getRefundPaymentDTO().getTotal().equals(Money.ZERO)) {
			if (claimType.equals(ClaimType.CANCEL)) {
				throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_REQUEST);
			} else {
				throw new WorkflowException(WorkflowErrorType.CANNOT_RETURN_REQUEST);
			}
		}

		// on return submit, the requested refund total is kept as requested
		boolean restrictRequestRefundTotal = claimType.equals(ClaimType.RETURN)
				&& claimProcessorType.equals(ClaimProcessorType.RETURN_SUBMIT);

		//final payments제외되고 실제 결제한 배송비를 환불
		Money subtractToFinalPayment = new Money();
		//전체 배송비
		Money totalShippingCost = result.getShippingCost();
		//환불 요청하는 금액(배송비 또는 조정값을 포함할 수 있다.)
		Money requestedRefundTotal = result.getRefundPaymentDTO().getTotal();

		// Decided once and reused both for the coverage check and for the later deduction block.
		boolean excludeShippingCostMode = isExcludeShippingCostMode(claimType, result);

		/*
		만일 토글이 true 이면서 CANCEL인 경우는 적용하지 않는다.
		단, CANCEL 주문의 마지막 건의 경우에는 다시 적용한다.
		 */
		if (excludeShippingCostMode) {
			subtractToFinalPayment = totalShippingCost;
			// The prorated split then covers items plus shipping, and the shipping part is removed
			// later from final payments only. Example: requested 20000, shipping 3000, refund
			// fulfillment charge 1000 gives 22000, with 3000 kept for the final-payment deduction.
			requestedRefundTotal = requestedRefundTotal.add(totalShippingCost).subtract(result.getRefundFulfillmentCharge());
		}

		// The context receives the adjusted total, so the proration and any later comparisons use
		// it rather than the estimate's original total.
		CalculateProratedRefundContext context = new CalculateProratedRefundContext(
				claimRequest.getClaimRequestDTO().getClaimNumber(),
				claimType,
				claimProcessorType,
				requestedRefundTotal,
				claimRequest.getClaimRequestDTO().isExchangeClaim());


		/*
		 * 1) 주문의 결제수단별 남은 금액을 구한다.
		 */
		context = calculateRemainPaymentsOnOrder(context, result, order);

		// Remaining payments need only cover the total minus the shipping part. With 23000
		// requested and 3000 shipping, the remainder must be at least 20000.
		if (excludeShippingCostMode && context.getRemainTotal().lessThan(requestedRefundTotal.subtract(subtractToFinalPayment))) {
			throw new WorkflowException(WorkflowErrorType.FAILED_SET_REFUND_AMOUNT_DUE_TO_ATTEMPT_REFUND_SHIPPING_COST);
		}

		context.validateRemainAmounts(totalShippingCost);

		/*
		 * 2) claimRequestLines(ItemRequest)의 주문금액을 추출
		 */
		CalculatedProratedRefundTotal.ProratedRate pr = getProratedRate(claimRequest);

		// Rates come from taxable item amounts; the stored prorated payments added next give each
		// item's original split by payment type.
		CalculatedProratedRefundTotal proratedItemPayment = new CalculatedProratedRefundTotal(requestedRefundTotal, pr);

		for (ClaimItemRequestDTO itemRequest : claimRequest.getClaimRequestDTO().getClaimItems()) {
			Long fgiId = itemRequest.getFulfillmentGroupItemId();
			FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
			ProratedPaymentDTO proratedPayment = fgi.getProratedPayment();
			proratedItemPayment.addOriginProratedPayment(proratedPayment);
		}

		/* Calculate the refund total */
		context.setCalculated(proratedItemPayment);

		// On a return submit whose calculated total differs from the requested one, remain amounts
		// are rebuilt from the estimate's refund payment items and the whole proration is
		// recomputed with the same requested total.
		if (restrictRequestRefundTotal) {

			// when the result is not match between requested refund total and calculated refund total, set criteria value as context amounts
			if (context.getRequestedRefundTotal().equals(context.getCalculated().getCalculatedRefundTotal()) == false) {

				// set criteria value as context's
				context.clearAmount();
				// Each refund payment item contributes its amount under its payment type code
				// after clearAmount, so the split follows the estimate's items instead of the
				// order's payments.
				for (RefundPaymentItemDTO paymentItemDTO : result.getRefundPaymentDTO().getRefundPaymentItems()) {
					context.addRemainAmount(paymentItemDTO.getPaymentType().getType(), paymentItemDTO.getAmount());
				}

				// renew the prorated rate
				pr = getProratedRate(claimRequest);

				// renew the calculated object
				proratedItemPayment = new CalculatedProratedRefundTotal(requestedRefundTotal, pr);

				for (ClaimItemRequestDTO itemRequest : claimRequest.getClaimRequestDTO().getClaimItems()) {
					Long fgiId = itemRequest.getFulfillmentGroupItemId();
					FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
					ProratedPaymentDTO proratedPayment = fgi.getProratedPayment();
					proratedItemPayment.addOriginProratedPayment(proratedPayment);
				}

				context.setCalculated(proratedItemPayment);
			}

		} else {

			/*
			 * when there is a cancelled fulfillment charge and the calculated refund total falls short of the requested one
			 * by it (the items' shares do not cover it), add the fulfillment charge to the refund total and distribute it
			 * over the payments; a shortfall of the items' cut shares alone is left to the validators.
			 */
			if (result.getCancelFulfillmentCharge() != null
					&& result.getCancelFulfillmentCharge().greaterThan(Money.ZERO)
					&& requestedRefundTotal.subtract(context.getCalculated().getCalculatedRefundTotal()).greaterThanOrEqual(result.getCancelFulfillmentCharge())
					&& excludeInternalPaymentToShippingCost) {
				// Reached only when the charge is positive, the toggle is on, and the shortfall
				// covers it. Example: requested 50000, calculated 47000, charge 3000 gives a
				// shortfall of 3000, which is at least 3000, so it applies; with a charge of 4000
				// it would not.
				Money cancelledShippingCost = result.getCancelFulfillmentCharge();
				context.getCalculated().addShippingCostToRefundTotal(cancelledShippingCost);
				List<ProratedResult> proratedResults = context.getProratedResults();

				/*
				  when there are multiple requested items in one request, handle them by allocate property
				 */
				int requestItemCount = proratedResults.size();
				// Each RoundMoneyDTO gives a unit amount and how many results receive it. Index i
				// advances once per result, so the quantities together must not exceed
				// requestItemCount.
				List<RoundMoneyDTO> roundedShippingCost = MoneyUtil.rounding(cancelledShippingCost, requestItemCount);
				int i = 0;
				for (RoundMoneyDTO roundMoney : roundedShippingCost) {
					for (int j = 0; j < roundMoney.getQuantity().intValue(); j++) {
						ProratedResult proratedResult = proratedResults.get(i);
						for (ProratedResultPayment prp : proratedResult.getPayments()) {
							// The share goes to the first payment the check accepts. Because
							// remain is passed as unit+1, development mode always accepts the
							// first payment; otherwise the first payment that is not internal
							// credit takes it, and an item with none gets no share.
							if (isSubtractShippingCostPaymentType(prp.getPaymentType(), roundMoney.getUnitPrice().add(new Money(1)), roundMoney.getUnitPrice())) {
								Money added = prp.getAmount().add(roundMoney.getUnitPrice());
								prp.setAmount(added);
								break;
							}
						}
						i++;
					}
				}

				// The same charge is also recorded in the typed refund amounts. Types are visited
				// in map order, and each type's headroom is its remain amount minus what is
				// already refunded for it. Example: charge 3000, internal credit headroom 1000
				// outside development mode records 1000 and leaves 2000; a following card type
				// then takes the full 2000.
				for (Map.Entry<String, Money> entry : context.getRemainAmounts().entrySet()) {
					String type = entry.getKey();
					PaymentType paymentType = EnumTypeUtil.getEnumType(PaymentType.class, type);
					Money remain = entry.getValue();

					// Stops once earlier types have absorbed the whole charge.
					if (cancelledShippingCost.equals(Money.ZERO)) {
						break;
					}

					Money alreadySubtracted = context.getCalculated().getTotalTypedRefundAmounts().containsKey(type) ? context.getCalculated().getTotalTypedRefundAmounts().get(type) : Money.ZERO;
					Money remainAmount = remain.subtract(alreadySubtracted);
					if (isSubtractShippingCostPaymentType(paymentType, remainAmount, cancelledShippingCost)) { //when the payment type can take the cancelled shipping cost, record it and exit loop.
						context.addTypedRefundAmount(type, cancelledShippingCost);
						break;
					} else {
						context.addTypedRefundAmount(type, remainAmount);
						cancelledShippingCost = cancelledShippingCost.subtract(remainAmount);
					}
				}
			}
		}

		//배송비를 final payment 결제수단에서 차감한다.
		if (excludeShippingCostMode && (!claimType.equals(ClaimType.CANCEL) || result.isLastClaim() == false)) {

			// From here the shipping cost folded into the requested total is taken back out,
			// touching only final payment types and editing the calculated results in place.
			CalculatedProratedRefundTotal resultTotal = context.getCalculated();

			Money refundableAmount = new Money();

			//final payment 결제수단의 환불 금액 합계
			for (PaymentType paymentType : getFinalPayments()) {
				// The sum covers only final payment types; a type the order did not use counts as zero.
				refundableAmount = refundableAmount.add(resultTotal.getTotalTypedRefundAmounts().getOrDefault(paymentType.getType(), Money.ZERO));
			}

			// Example: final-type refunds totalling 2000 against shipping of 3000 fail here, since
			// no split could remove the shipping cost from them.
			if (refundableAmount.lessThan(totalShippingCost)) {
				//전체 환불금액 < totalShippingCost 이기 때문에 환불 처리를 하지 않는다.
				throw new WorkflowException(WorkflowErrorType.FAILED_SET_REFUND_AMOUNT_DUE_TO_ATTEMPT_REFUND_SHIPPING_COST);
			}

			int itemCount = claimRequest.getClaimRequestDTO().getClaimItems().size();

			Money subtractedResult = new Money();
			// The step unit for the unit pass below; it is recomputed from itself once the
			// outstanding remainder no longer exceeds it.
			Money singularity = MoneyUtil.getSingularityAmount(totalShippingCost, true);

			// With several items, the shipping cost is first spread proportionally. Each
			// final-payment amount loses a share of what is still unallocated, based on its rate
			// of the calculated refund total. Shares are truncated, so a pass can leave a
			// remainder and the loop runs again on the smaller amount.
			if (itemCount > 1) {

				Money calculatedRefundTotal = resultTotal.getCalculatedRefundTotal();
				Money adjustedTotal = new Money();
				Money minimum = null;
				Map<Long, Double> rateMap = new HashMap<>();

				int looop = 0;
				loopResult:
				while (true) {

					// Every share in one pass is a rate of this same starting remainder, so shares
					// within a pass do not shrink as adjustedTotal grows.
					Money loopAmount = totalShippingCost.subtract(adjustedTotal);

					// The counter grows once per item result, not once per pass, so the cap can
					// end the loop early. Any leftover then falls through to the unit pass.
					if (totalShippingCost.equals(adjustedTotal) || looop > 20) {
						if (looop > 20) {
							log.info("Exceed looop count");
						}
						break loopResult;
					}

					Iterator<ProratedResult> iters = resultTotal.getResults().values().iterator();


					if (minimum != null && minimum.greaterThan(totalShippingCost.subtract(adjustedTotal))) {
						minimum = totalShippingCost.subtract(adjustedTotal);
					}

					while (iters.hasNext()) {
						ProratedResult itemResult = iters.next();
						for (Iterator<ProratedResultPayment> iterator = itemResult.getPayments().iterator(); iterator.hasNext(); ) {
							ProratedResultPayment prp = iterator.next();
							PaymentType type = prp.getPaymentType();

							if (getFinalPayments().contains(type)) {

								Double rate = null;
								if (rateMap.containsKey(itemResult.getFgiId())) {
									rate = rateMap.get(itemResult.getFgiId());
								} else {
									// The rate is cached per fgiId on first sight. Later passes,
									// and a second final payment of the same item, reuse the first
									// payment's rate rather than their own.
									rate = prp.getAmount().getPercentage(calculatedRefundTotal, 19, RoundingMode.CEILING);
									rateMap.put(itemResult.getFgiId(), rate);
								}

								// Example: with loopAmount 3000 and items holding 30% and 70% of
								// the calculated total, the truncated shares are 900 and 2100, and
								// the total is reached in one pass.
								Money ratedSubtract = loopAmount.rate(rate).getTruncatedAmount();
								// Clamps the share so the allocated total never goes past the
								// shipping cost.
								if (adjustedTotal.add(ratedSubtract).greaterThan(totalShippingCost)) {
									ratedSubtract = totalShippingCost.subtract(adjustedTotal);
								}

								// The payment and the item total fall by the same amount, keeping
								// the item total equal to the sum of its payments.
								prp.setAmount(prp.getAmount().subtract(ratedSubtract));
								itemResult.setTotalAmount(itemResult.getTotalAmount().subtract(ratedSubtract));
								adjustedTotal = adjustedTotal.add(ratedSubtract);

								if (totalShippingCost.equals(adjustedTotal)) {
									break loopResult;
								}

								if (minimum == null || prp.getAmount().lessThan(minimum)) {
									minimum = prp.getAmount();
								}

							}
						}
						looop++;
					}
				}

				// Only the unallocated remainder is left for the unit pass; when it is zero, that
				// pass is skipped.
				totalShippingCost = totalShippingCost.subtract(adjustedTotal);
			}

			log.info("Start singularity is " + singularity.getAmount());

			// Passes repeat over all item results, taking one unit from each final payment that
			// can spare it, until subtractedResult reaches the remainder.
			if (totalShippingCost.greaterThan(Money.ZERO)) {
				// when subtraction remained amounts is greater than zero ...

				finalLoop:
				while (true) {

					boolean subtractedInPass = false;
					Iterator<ProratedResult> iters = resultTotal.getResults().values().iterator();

					//여기에서 값을 산출하여 다시 subtractPayment하면 된다.
					while (iters.hasNext()) {

						if (subtractedResult.greaterThanOrEqual(totalShippingCost)) {
							break finalLoop;
						}

						// Once the amount still to subtract is no larger than the current unit,
						// the unit is taken again as the smallest unit of the currency (which it
						// already is), so the last steps can match the remainder exactly.
						if (totalShippingCost.subtract(subtractedResult).lessThanOrEqual(singularity)) {
							singularity = MoneyUtil.getSingularityAmount(singularity, true);
						}

						ProratedResult itemResult = iters.next();
						for (Iterator<ProratedResultPayment> iterator = itemResult.getPayments().iterator(); iterator.hasNext(); ) {

							ProratedResultPayment prp = iterator.next();
							PaymentType type = prp.getPaymentType();

							// With a single item, the whole remainder comes off the first final
							// payment in one step and the pass ends, without checking that
							// payment's amount.
							if (getFinalPayments().contains(type)) {

								/*
								 * 여기에서는 다른 결제수단으로 변경하지 않는다.
								 */
								if (itemCount == 1) {
									// when split to only one item
									// subtract the remaining amounts from shipping cost
									itemResult.subtractPayment(type, totalShippingCost);
									itemResult.setTotalAmount(itemResult.getTotalAmount().subtract(totalShippingCost));
									subtractedResult = totalShippingCost;
									break finalLoop;
								}
								// A unit is taken only when both the payment amount and the
								// outstanding remainder are at least one unit, so no payment goes
								// below zero from a unit step.
								if (prp.getAmount().greaterThanOrEqual(singularity) && totalShippingCost.subtract(subtractedResult).greaterThanOrEqual(singularity)) {
									log.info("FgiId " + itemResult.getFgiId() + "'s previous amount is " + prp.getAmount().getAmount() + ". will subtract " + singularity.getAmount());
									itemResult.subtractPayment(type, singularity);
									itemResult.setTotalAmount(itemResult.getTotalAmount().subtract(singularity));
									subtractedResult = subtractedResult.add(singularity);
									subtractedInPass = true;

								}
							}
						}
					}

					// A full pass with no subtraction while a remainder is outstanding means no
					// final payment can give up another unit. It throws here instead of looping
					// without end.
					if (!subtractedInPass && subtractedResult.lessThan(totalShippingCost)) {
						throw new WorkflowException(WorkflowErrorType.FAILED_SET_REFUND_AMOUNT_DUE_TO_ATTEMPT_REFUND_SHIPPING_COST);
					}

				}

			}

		}

		// Any exception from validation is printed, then rethrown unchanged to the caller.
		try {

			if (claimType.equals(ClaimType.RETURN)) {
				if (result.getRefundFulfillmentCharge().greaterThan(Money.ZERO)) {
					if (context.getRequestedRefundTotal().greaterThan(context.getCalculated().getCalculatedRefundTotal())) {
					}
				}
			}

			validateContextValues(context);

		} catch(Exception e) {

			ExceptionUtil.printStackTrace(e);
			throw e;
		}


		// Logs each item's final split for tracing, after all adjustments and validation.
		for (ProratedResult r : context.getProratedResults()) {
			log.info("FgiID : " + r.getFgiId());
			log.info("Total amount : " + r.getTotalAmount().getAmount());
			for (ProratedResultPayment prp : r.getPayments()) {
				log.info(prp.getPaymentType().getType() + " : " + prp.getAmount().getAmount());
			}
		}

		// These are the same result objects that were edited in place above, not copies made for
		// the caller.
		return context.getProratedResults();
	}

	/**
	 * In development mode a type qualifies when its remaining amount covers the shipping cost.
	 * Otherwise any type that is not internal credit qualifies, whatever the amounts.
	 */
	private boolean isSubtractShippingCostPaymentType(PaymentType paymentType, Money remain, Money shippingCost) {
		if (developmentMode) {
			return remain.greaterThanOrEqual(shippingCost);
		} else {
			// not to subtract shipping cost from the internal credit
			return !paymentType.isInternalCredit();
		}
	}

	/**
	 * Only active, confirmed payments with an amount are added as remain amounts, keyed by payment
	 * type code. For returns, the amounts already being refunded under this claim number and order
	 * are then subtracted per type.
	 */
	private CalculateProratedRefundContext calculateRemainPaymentsOnOrder(CalculateProratedRefundContext context, EstimateRefundDTO result, PlacedOrder order) throws WorkflowException {
		for (OrderPayment orderPayment : orderService.findPaymentsForOrder(order)) {
			if (orderPayment.isActive() && orderPayment.isConfirmed() && orderPayment.getAmount() != null && orderPayment.getAmount() != null) {
				context.addRemainAmount(orderPayment.getType().getType(), orderPayment.getAmount());
			}
		}

		//if return,
		// get remain payments and subtract it with refunding payments (payments of processing process)
		if (context.getClaimType().equals(ClaimType.RETURN)) {
			Map<String, Money> processingRefundAmount = orderManagementService.getProcessingRefundAmount(context.getClaimNumber(), order);
			if (MapUtils.isNotEmpty(processingRefundAmount)) {
				for (Map.Entry<String, Money> entry : processingRefundAmount.entrySet()) {
					String type = entry.getKey();
					context.subtractRemainAmount(type, entry.getValue());
				}
			}
		}
		return context;
	}

	/**
	 * Each item's rate base is its taxable total divided by its fulfillment quantity, times the
	 * requested quantity. Example: taxable 30000 for quantity 3 with 2 requested gives 20000.
	 * Entries are keyed by the item's cloned id.
	 */
	private CalculatedProratedRefundTotal.ProratedRate getProratedRate(ClaimRequest claimRequest) {
		CalculatedProratedRefundTotal.ProratedRate pr = new CalculatedProratedRefundTotal.ProratedRate();
		for (ClaimItemRequestDTO itemRequest : claimRequest.getClaimRequestDTO().getClaimItems()) {
			Long fgiId = itemRequest.getFulfillmentGroupItemId();
			FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
			Money unitPrice = fgi.getTotalItemTaxableAmount().divide(fgi.getQuantity());
			Money itemTotal = unitPrice.multiply(itemRequest.getQuantity());
			pr.addProratedItemAmount(fgi.getClonedId(), itemTotal);
		}
		return pr;
	}

	/**
	 * Runs the validators, then moves each reported per-type difference away from that type onto
	 * other types whose amounts are still below their remain amount. Items with exactly two
	 * payments move the whole difference at once; others move it in units.
	 */
	private void validateContextValues(CalculateProratedRefundContext context) throws WorkflowException {

		Money singularity = MoneyUtil.getSingularityAmount(context.getRequestedRefundTotal());

		context = validateContext(context);

		Map<String, Money> paymentTypeDifferences = context.getDifferencesOnRemainAmounts();

		// No differences means the validated split already fits the remain amounts.
		if (MapUtils.isNotEmpty(paymentTypeDifferences) == false) {
			return;
		}
		Map<String, Money> alreadyModified = new HashMap<>();

		reloop:
		for (Map.Entry<String, Money> entry : paymentTypeDifferences.entrySet()) {

			String type = entry.getKey();
			Money subtracted = entry.getValue();
			if (alreadyModified.containsKey(type)) {
				subtracted = subtracted.subtract(alreadyModified.get(type));
				if (subtracted.equals(Money.ZERO)) {
					continue reloop;
				}
			}

			Money processed = subtracted;
			Money modified = new Money();
			int iterationCount = 0;

			// Keeps walking the results until the whole difference has been taken off and the same
			// total has been added to other types. Reaching that point jumps to the next payment
			// type, and more than 100 item visits abort with a RuntimeException.
			while (processed.equals(Money.ZERO) == false || modified.equals(subtracted) == false) {

				for (ProratedResult proratedResult : context.getProratedResults()) {

					if (iterationCount > 100) {
						log.warn("결제수단 별 금액 조정 시도가 100 회 이상 수행되고 있습니다.");
						throw new RuntimeException("결제수단 별 금액 조정 시도가 100 회 이상 수행되고 있어 프로세스를 종료합니다.");
					}

					if (processed.equals(Money.ZERO) && modified.equals(subtracted)) {
						continue reloop;
					}

					paymentLoop:
					for (ProratedResultPayment prp : proratedResult.getPayments()) {

						if (prp.getPaymentType().getType().equals(type) == false) {
							continue;
						}

						/*
						 * 현재 금액이 최소 단위 금액 이상이고 처리할 금액이 남은 경우 작업한다.
						 * 예를 들면 현재 결제 타입에서 1000 만큼 마이너스 하면, 다른 결제 타입에 1000 만큼 더한다.
						 */
						if (prp.getAmount().greaterThanOrEqual(singularity) && processed.greaterThan(Money.ZERO)) {

							// 결제수단이 2 개인 경우에는 남은 금액 전체를 한 번에 옮긴다.
							if (proratedResult.getPayments().size() == 2) {

								Money step = processed;
								processed = processed.subtract(step);

								prp.setAmount(prp.getAmount().subtract(step));
								proratedResult.setTotalAmount(proratedResult.getTotalAmount().subtract(step));

								for (ProratedResult result : context.getProratedResults()) {
									for (ProratedResultPayment paymentResult : result.getPayments()) {
										if (paymentResult.getPaymentType().getType().equals(type) == false) {
											// Only the first payment of another type found below
											// its remain amount receives the step, after which
											// processing moves to the next payment type.
											if (paymentResult.getAmount().lessThan(context.getRemainAmounts().get(paymentResult.getPaymentType().getType()))) {
												paymentResult.setAmount(paymentResult.getAmount().add(step));
												result.setTotalAmount(result.getTotalAmount().add(step));
												modified = modified.add(step);
												continue reloop;
											}
										}
									}
								}

							} else {
								// Steps are one unit at a time, with a final smaller step.
								// Example: 2500 to move with a unit of 1000 goes as 1000, 1000,
								// then 500.
								Money step = processed.lessThan(singularity) ? processed : singularity;
								processed = processed.subtract(step);

								prp.setAmount(prp.getAmount().subtract(step));
								proratedResult.setTotalAmount(proratedResult.getTotalAmount().subtract(step));

								for (ProratedResult result : context.getProratedResults()) {
									for (ProratedResultPayment paymentResult : result.getPayments()) {
										if (paymentResult.getPaymentType().getType().equals(type) == false) {
											Money remain = context.getRemainAmounts().get(paymentResult.getPaymentType().getType());
											if (paymentResult.getAmount().lessThan(context.getRemainAmounts().get(paymentResult.getPaymentType().getType()))) {
												paymentResult.setAmount(paymentResult.getAmount().add(step));
												result.setTotalAmount(result.getTotalAmount().add(step));
												modified = modified.add(step);
												continue paymentLoop;
											}
										}
									}
								}
							}
						}
					}
					iterationCount++;
				}
			}
		}
	}

	/**
	 * Each validator that can handle the context may return a replacement, and the refund total is
	 * recalculated right after it, so later validators see the updated total.
	 */
	private CalculateProratedRefundContext validateContext(CalculateProratedRefundContext context) throws WorkflowException {
		for (ProratedRefundAmountValidator validator : CollectionUtils.emptyIfNull(validators)) {
			if (validator.canHandle(context)) {
				context = validator.validate(context);
				context.getCalculated().reCalculateRefundTotal();
			}
		}
		return context;
	}
}
