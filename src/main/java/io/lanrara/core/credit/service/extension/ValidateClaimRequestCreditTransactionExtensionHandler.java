/*
 * Rejects credit operations caused by a claim when the claim's recorded payments, the items'
 * prorated refunds and the requested amount disagree. validateRequest sums the claim payments and
 * the items' prorated refund payments, counting only the credit's own payment type. For a return
 * claim paid with a final payment type, it also adds the refund fulfillment charge. It throws
 * CLAIM_AMOUNT_NOT_MATCHED unless all three amounts agree. Which payment types count as final
 * depends on the development-internal Spring profile, which init reads once after injection.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationRequestCause;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.dto.ProratedResult;
import io.lanrara.core.order.service.dto.ProratedResultPayment;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * 클래임 요청에 의한 크레딧 요청 발생시, 크레딧 금액과 환불 금액의 정합성을 체크하기 위한 핸들러
 */
@RegisterExtensionHandler(manager = "rcmCreditTransactionExtensionManager", priority = Integer.MIN_VALUE)
public class ValidateClaimRequestCreditTransactionExtensionHandler implements CreditTransactionExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ValidateClaimRequestCreditTransactionExtensionHandler.class);

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name="rcmClaimService")
    protected ClaimService claimService;

    /**
     * Set by init from the active profiles, and used by getFinalPayments to choose the list of
     * final payment types.
     */
    protected boolean developmentMode = false;

    @Autowired
    private Environment environment;

    @PostConstruct
    public void init() {
        String[] profiles = environment.getActiveProfiles();
        if(ArrayUtils.contains(profiles, "development-internal")) {
            developmentMode = true;
        } else {
            developmentMode = false;
        }

    }

    @Override
    public ExtensionResultStatusType validateRequest(Credit credit, CreditOperationRequest request, ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        CreditOperationRequestCause cause = request.getRequestCause();
        // Only requests whose cause entity is the Claim class name are checked, and a request with
        // no cause passes untouched.
        if(cause != null && cause.getCauseEntity().equals(Claim.class.getName())) {
            Long claimId = Long.valueOf(cause.getCauseEntityId());
            Claim claim = claimService.findClaimById(claimId);

            // Sum of the claim payments made with the same payment type as the credit.
            Money total = new Money();
            for(ClaimPayment claimPayment : claim.getClaimPayments()) {
                if(claimPayment.getPaymentType().equals(credit.getCreditType().getPaymentType())) {
                    total = total.add(claimPayment.getAmount());
                }
            }

            // A separate sum of that payment type from each item's prorated refund, used to
            // cross-check total.
            Money itemTotal = new Money();
            for(ClaimItem claimItem : claim.getClaimItems()) {

                ProratedResult proratedResult = claimItem.getProratedRefundPayment();
                log.info(proratedResult.toString());
                for(ProratedResultPayment prp : proratedResult.getPayments()) {
                    if(prp.getPaymentType().equals(credit.getCreditType().getPaymentType())) {
                        itemTotal = itemTotal.add(prp.getAmount());
                    }
                }
            }

            // For a return claim with a final payment type, the refunded fulfillment charge joins
            // the item sum: for example, prorated items of 9000 plus a charge of 3000 give 12000,
            // which must then equal the claim payments.
            if(getFinalPayments().contains(credit.getCreditType().getPaymentType()) && claim instanceof ClaimReturn) {
                EstimateRefundDTO estimateRefundDTO = ((ClaimReturn) claim).getEstimationRefund();
                Money refundFulfillmentCharge = estimateRefundDTO.getRefundFulfillmentCharge();
                itemTotal = itemTotal.add(refundFulfillmentCharge);
            }


            // Both checks must pass: the claim payments must equal the item sum, and the item
            // sum's amount must equal the requested amount.
            if(!total.equals(itemTotal) || !itemTotal.getAmount().equals(request.getAmount())) {
                throw new CreditOperationException(CreditOperationErrorType.CLAIM_AMOUNT_NOT_MATCHED);
            }
        }

        // A passing validation returns NOT_HANDLED, the same as a request that involves no claim.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * In development-internal mode only CUSTOMER_CREDIT counts as final; otherwise PaymentType's
     * own list of final payment types is used.
     */
    protected List<PaymentType> getFinalPayments() {
        if(developmentMode) {
            return CollectionUtil.list(new PaymentType[]{PaymentType.CUSTOMER_CREDIT});
        } else {
            return PaymentType.getFinalPaymentTypes();
        }
    }
}
