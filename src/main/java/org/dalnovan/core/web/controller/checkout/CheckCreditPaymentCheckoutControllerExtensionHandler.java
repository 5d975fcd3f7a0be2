/*
 * Validates each active credit payment on the current checkout against the stored credit it
 * references, just before the checkout view is built. For each such payment it finds the credit by
 * the payment's reference number and decides whether the payment is still usable. A usable payment
 * is lowered to the credit's remaining balance when needed; an unusable one is archived, and the
 * payment's transactions are brought into line either way. Usable payments are grouped by payment
 * type into a map that the view reads under a fixed attribute name. Each examined payment is
 * saved, and then the order is saved once.
 */
package org.dalnovan.core.web.controller.checkout;

import io.lanrara.common.util.MapUtil;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditPaymentDTO;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import org.dalnovan.common.payment.PaymentGatewayType;
import io.lanrara.core.order.domain.PlacedOrder;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import io.lanrara.core.web.order.CheckoutState;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

@RegisterExtensionHandler(
        priority = 200,
        manager = "blCheckoutControllerExtensionManager"
)
public class CheckCreditPaymentCheckoutControllerExtensionHandler implements BroadleafCheckoutControllerExtensionHandler {
    @Autowired
    protected CreditService creditService;
    @Autowired
    protected OrderService orderService;
    @Autowired
    protected OrderPaymentService orderPaymentService;

    /**
     * Model attribute for the usable credit payments, keyed by the payment type's string with a
     * list of payment DTOs under each key.
     */
    public static final String APPLIED_CREDIT_PAYMENTS = "appliedCreditPayments";

    @Override
    public ExtensionResultStatusType addAdditionalModelVariables(Model model) {
        // The checkout is read from the shared checkout state, not passed in, so this handler
        // works on whatever order that state currently holds.
        PlacedOrder checkout = CheckoutState.getCheckout();
        Map<String, List<CreditPaymentDTO>> appliedCreditPayments = new HashMap<>();
        // Any exception from lookups or saves is caught and printed, so the model attribute is
        // still added with the payments collected so far and HANDLED is still returned.
        try {
            // A null payment list is treated as empty, in which case only the order save runs.
            for (OrderPayment orderPayment : CollectionUtils.emptyIfNull(checkout.getPayments())) {
                // Only active payments on the CREDIT gateway are examined; all other payments are
                // left as they are and are not saved here.
                if (orderPayment.isActive() && orderPayment.getGatewayType().equals(PaymentGatewayType.CREDIT)) {
                    // The payment's reference number is used as the credit account number, and a
                    // credit that cannot be found makes the payment unusable.
                    String accountNumber = orderPayment.getReferenceNumber();
                    Credit credit = creditService.findCreditByAccountNumber(accountNumber);
                    boolean available = credit != null;
                    // For credit types bound to a customer, the credit is usable only by the
                    // customer it belongs to.
                    if (available && credit.getCreditType().isAssignCustomer()) {
                        available = CustomerState.getCustomer().equals(credit.getCustomer());
                    }
                    // Example: a payment of 30 against a balance of 20 is lowered to 20 and stays
                    // usable; a balance of 0 archives it; a balance of 40 leaves it unchanged.
                    if (available && credit.getAmount().lessThan(orderPayment.getAmount())) {
                        if (credit.getAmount().isZero()) {
                            available = false;
                        } else {
                            orderPayment.setAmount(credit.getAmount());
                        }
                    }
                    // Unusable payments are archived rather than removed, and usable ones are
                    // un-archived.
                    orderPayment.setArchived(!available);
                    // Transactions copy the payment's archive flag and its possibly lowered amount
                    // so that they match the payment.
                    for (PaymentTransaction transaction : CollectionUtils.emptyIfNull(orderPayment.getTransactions())) {
                        transaction.setArchived(orderPayment.isArchived());
                        transaction.setAmount(orderPayment.getAmount());
                    }

                    if (available) {
                        String mapKey = orderPayment.getType().getType();
                        CreditPaymentDTO creditPaymentDTO = new CreditPaymentDTO(orderPayment.getType(), orderPayment.getReferenceNumber(), orderPayment.getAmount().getAmount());
                        // The merged map is assigned back, so the variable always holds the result
                        // of the latest merge.
                        appliedCreditPayments = MapUtil.mergeListHashMap(appliedCreditPayments, mapKey, creditPaymentDTO, false);
                    }
                    // Saved whether usable or not, so the archive flag and any lowered amount
                    // persist.
                    orderPaymentService.save(orderPayment);
                }
            }
            orderService.save(checkout, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        model.addAttribute(APPLIED_CREDIT_PAYMENTS, appliedCreditPayments);
        return ExtensionResultStatusType.HANDLED;
    }


    /**
     * Resolves the CreditType whose key equals the payment type's string.
     */
    private CreditType getCreditType(OrderPayment orderPayment) {
        return CreditType.getInstance(CreditType.class, orderPayment.getType().getType());
    }


}
