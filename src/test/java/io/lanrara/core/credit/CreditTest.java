/*
 * Integration tests that start the whole application on a random port and run a customer credit
 * account through the credit service and the credit transaction service. Each test issues a new
 * account in the default currency for its own fixture customer. It then deposits or subtracts
 * through a CreditOperationRequest and checks the result two ways: through the service's account
 * lookup, and through the transaction service's balance read, which runs inside a fixture
 * transaction so its transaction list can be loaded. Failures are checked by the error type
 * carried on CreditOperationException.
 */
package io.lanrara.core.credit;

import static io.lanrara.core.order.service.OrderTestFixtures.amount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.dto.CreditDTO;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.order.service.OrderTestFixtures;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Credit: a customer's credit is granted, used and refunded through the credit transaction
 * service; its balance and transactions follow.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CreditTest {

    @Resource(name = "rcmCreditService")
    CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    CreditTransactionService creditTransactionService;

    @Resource(name = "blCurrencyService")
    BroadleafCurrencyService currencyService;

    @Resource
    OrderTestFixtures fixtures;

    @Test
    void creditIsGrantedUsedAndRefunded() throws Exception {
        Customer customer = fixtures.customer("credit");
        BroadleafCurrency currency = currencyService.findDefaultBroadleafCurrency();
        String account = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, currency, customer).getAccountNumber();

        creditTransactionService.deposit(new CreditOperationRequest(account, CreditAddType.VOUCHER, new BigDecimal("5000"), currency));
        // The result carries the balance right after the purchase: 5000 - 2000 = 3000, taken
        // before the 500 refund below.
        CreditOperationResult used = creditTransactionService.subtract(
                new CreditOperationRequest(account, CreditSubtractType.PURCHASE, new BigDecimal("2000"), currency));
        creditTransactionService.deposit(new CreditOperationRequest(account, CreditAddType.REFUND, new BigDecimal("500"), currency));

        // Both sides go through the same amount helper, so the check compares values in one form.
        assertEquals(amount("3000"), amount(used.getCredit().getAmount()));
        CreditDTO balance = fixtures.inTransaction(() -> balance(account, customer));
        // 5000 voucher - 2000 purchase + 500 refund = 3500; the next line checks that the plain
        // account lookup gives the same figure.
        assertEquals(amount("3500"), amount(balance.getAmount()));
        assertEquals(amount("3500"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
        // Each transaction becomes "<process type> <amount>" with trailing zeros removed, and the
        // list is sorted so storage order does not matter. "ADD 500" sorts before "ADD 5000"
        // because it is a prefix of it.
        List<String> transactions = balance.getCreditTransactions().stream()
                .map(t -> t.getCreditProcessType() + " " + t.getAmount().stripTrailingZeros().toPlainString())
                .sorted().collect(Collectors.toList());
        assertEquals(List.of("ADD 500", "ADD 5000", "SUBTRACT 2000"), transactions);
    }

    @Test
    void creditCannotBeUsedBeyondItsBalance() throws Exception {
        Customer customer = fixtures.customer("credit-low");
        BroadleafCurrency currency = currencyService.findDefaultBroadleafCurrency();
        String account = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, currency, customer).getAccountNumber();
        creditTransactionService.deposit(new CreditOperationRequest(account, CreditAddType.VOUCHER, new BigDecimal("1000"), currency));

        // 1500 is more than the 1000 deposited, so the subtraction is refused with LOW_BALANCE.
        CreditOperationException e = assertThrows(CreditOperationException.class, () -> creditTransactionService.subtract(
                new CreditOperationRequest(account, CreditSubtractType.PURCHASE, new BigDecimal("1500"), currency)));
        assertEquals(CreditOperationErrorType.LOW_BALANCE, e.getErrorType());
        // The refused purchase leaves the balance at 1000 and adds no transaction, so only the
        // voucher deposit is listed.
        assertEquals(amount("1000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
        assertEquals(1, fixtures.inTransaction(() -> balance(account, customer)).getCreditTransactions().size());
    }

    @Test
    void anotherCustomersCreditIsNotShown() throws Exception {
        Customer owner = fixtures.customer("credit-owner");
        Customer other = fixtures.customer("credit-other");
        String account = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, currencyService.findDefaultBroadleafCurrency(), owner)
                .getAccountNumber();

        // The account belongs to owner, so reading its balance as the other customer is refused.
        CreditOperationException e = assertThrows(CreditOperationException.class,
                () -> creditTransactionService.balance(account, other, false, new Paging()));
        assertEquals(CreditOperationErrorType.NOT_OWNED_CUSTOMER, e.getErrorType());
    }

    @Test
    void unknownAccountIsRefused() {
        // The key suffix makes the account number unique, so no issued account can match it.
        CreditOperationException e = assertThrows(CreditOperationException.class, () -> creditTransactionService.deposit(
                new CreditOperationRequest("NO-SUCH-ACCOUNT-" + OrderTestFixtures.key(), CreditAddType.VOUCHER, BigDecimal.TEN, null)));
        assertEquals(CreditOperationErrorType.CREDIT_NOT_FOUND, e.getErrorType());
    }

    /**
     * The balance and transactions of the account, read in one unit of work (as within a request).
     */
    private CreditDTO balance(String account, Customer customer) {
        try {
            return creditTransactionService.balance(account, customer, true, new Paging());
        } catch (CreditOperationException e) {
            // A refused read is rethrown as an unchecked IllegalStateException, with the original
            // exception kept as its cause.
            throw new IllegalStateException(e);
        }
    }
}
