/*
 * Exposes customer credit lookups to templates under the variable name credit. Balance queries go
 * through creditTransactionService for the current customer, with the date window and paging read
 * from the current request. A CreditOperationException becomes a CreditDTO that carries only the
 * error type. The class also picks an applied credit payment out of a map and fetches expected
 * credits through creditHelperService.
 */
package io.lanrara.core.credit.web.expression;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationError;
import io.lanrara.core.credit.domain.dto.CreditPaymentDTO;
import io.lanrara.core.credit.domain.dto.ExpectedCreditDTO;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditHelperService;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.credit.service.type.ExpectedCreditType;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.util.BLCRequestUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Component;

@Component
public class CreditVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "rcmCreditService")
    protected CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    protected CreditTransactionService creditTransactionService;

    @Resource(name = "rcmCreditHelperService")
    protected CreditHelperService creditHelperService;

    @Override
    public String getName() {
        return "credit";
    }

    public CreditDTO getCreditByType(String type) {
        try {
            // The session key is the type with a CREDIT- prefix, so type X gives CREDIT-X; if
            // getCreditForCustomer throws, nothing is stored.
            String cachedCreditType = "CREDIT-" + type;
            Credit credit = creditService.getCreditForCustomer(type);
            CreditDTO dto = getCreditByAccountNumber(credit.getAccountNumber());
            BLCRequestUtils.setSessionAttributeIfOk(cachedCreditType, dto);
            return dto;
        } catch (CreditOperationException e) {
            return getErrorCreditDTO(e);
        }
    }

    public boolean hasMoney(String type, Money money) {
        CreditDTO dto = getCreditByType(type);
        // Error DTOs from failed lookups also reach this check; when their amount is null, the
        // answer is false.
        if (dto != null && dto.getAmount() != null) {
            return dto.getAmount().greaterThanOrEqual(money);
        }
        return false;
    }

    public boolean hasMoneyAmount(String type, BigDecimal amount) {
        return this.hasMoney(type, new Money(amount));
    }

    public boolean hasMoneyAmount(String type, String amount) {
        return this.hasMoney(type, new Money(amount));
    }

    public CreditDTO getCreditByAccountNumber(@Nullable String accountNumber, int page, int pageSize, int pageListSize) {
        // Builds paging from the current request with an explicit page number, page size and page
        // list size.
        return getCreditByAccountNumber(accountNumber, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }

    public CreditDTO getCreditByAccountNumber(String accountNumber) {
        return getCreditByAccountNumber(accountNumber, new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest()));
    }

    public CreditDTO getCreditByAccountNumber(String accountNumber, Paging paging) {
        try {
            HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
            // startDate wins whenever that parameter is present, even if it is empty; availableAt
            // is used only when startDate is absent. endDate and availableUntil follow the same
            // rule on the next line.
            String requestAvailableAt = StringUtils.defaultString(request.getParameter("startDate"), request.getParameter("availableAt"));
            String requestAvailableUntil = StringUtils.defaultString(request.getParameter("endDate"), request.getParameter("availableUntil"));
            // The end bound is moved to the end of its day, so a query that ends on a date
            // includes that whole date.
            LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(LocalDateTimeUtil.parseSafe(requestAvailableUntil));
            // Without an explicit start date, show the month before the end date
            LocalDateTime availableAt = StringUtils.isNotBlank(requestAvailableAt) ? LocalDateTimeUtil.parseSafe(requestAvailableAt) : availableUntil.minusMonths(1);
            return creditTransactionService.balance(accountNumber, CustomerUtil.getCustomer(), true, availableAt, availableUntil, paging);
        } catch (CreditOperationException e) {
            return getErrorCreditDTO(e);
        }
    }

    public CreditPaymentDTO getCreditPayments(@Nullable Map<String, List<CreditPaymentDTO>> appliedCreditMap, String paymentTypeStr, String accountNumber) {
        // A null payment type string defaults to CUSTOMER_CREDIT, both for the returned DTO and
        // for matching map keys below.
        PaymentType paymentType = paymentTypeStr == null ? PaymentType.CUSTOMER_CREDIT : PaymentType.getInstance(PaymentType.class, paymentTypeStr);
        // With no map or no account number, the method returns a zero-amount DTO rather than null.
        if (MapUtils.isEmpty(appliedCreditMap) || accountNumber == null) {
            return new CreditPaymentDTO(paymentType, accountNumber, BigDecimal.ZERO);
        }
        for (Map.Entry<String, List<CreditPaymentDTO>> entry : appliedCreditMap.entrySet()) {
            String creditType = entry.getKey();
            // Map keys are payment type codes. For example, a null paymentTypeStr matches only the
            // entry keyed by the CUSTOMER_CREDIT type code.
            if ((paymentTypeStr == null ? PaymentType.CUSTOMER_CREDIT.getType() : paymentTypeStr).equals(creditType)) {
                List<CreditPaymentDTO> dtos = entry.getValue();
                for (CreditPaymentDTO dto : CollectionUtils.emptyIfNull(dtos)) {
                    // The first DTO with a matching account number wins, and later duplicates are
                    // ignored; each DTO's account number must be non-null.
                    if (dto.getAccountNumber().equals(accountNumber)) {
                        return dto;
                    }
                }
            }
        }
        // When no key or account matches, the method falls back to the same zero-amount DTO.
        return new CreditPaymentDTO(paymentType, accountNumber, BigDecimal.ZERO);
    }

    private CreditDTO getErrorCreditDTO(CreditOperationException e) {
        // Only the error type is carried over; the amount and other fields stay unset.
        return CreditDTO.builder().error(new CreditOperationError(e.getErrorType())).build();
    }

    public ExpectedCreditDTO getExpectedCredit() {
        // ALL selects the catch-all expected credit type.
        return getExpectedCredit("ALL");
    }

    public ExpectedCreditDTO getExpectedCredit(String expectedType) {
        Customer customer = CustomerUtil.getCustomer();
        // ALL is passed as the default for a type string that does not resolve.
        ExpectedCreditType type = EnumTypeUtil.getEnumType(ExpectedCreditType.class, expectedType, ExpectedCreditType.ALL);
        return creditHelperService.getExpectedCredits(customer, type);
    }

}
