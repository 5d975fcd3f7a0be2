/*
 * Defines the credit checkout errors as typed constants on EnumType. Each one pairs a type code
 * with an English label, a Korean description and a dotted message key. They cover a missing or
 * invalid account number, a missing amount, low balance, an account already applied, gift card
 * removal failure, and amounts outside the minimum or maximum usage limits.
 */
package io.lanrara.core.checkout.exception.type;

import io.lanrara.common.enumeration.EnumType;

public class CreditCheckoutErrorType extends EnumType<CreditCheckoutErrorType> {

    private static final String PREFIX = "error.checkout.credit.";

    /**
     * Every constant passes its four strings in the same order: type code, short English label,
     * Korean description, then message key.
     */
    public static final CreditCheckoutErrorType ACCOUNT_NUMBER_IS_REQUIRED = new CreditCheckoutErrorType("ACCOUNT_NUMBER_IS_REQUIRED", "Account Number is required", "AccountNumber 는 필수값입니다", "account.number.is.required");
    public static final CreditCheckoutErrorType AMOUNT_IS_REQUIRED = new CreditCheckoutErrorType("AMOUNT_IS_REQUIRED", "Amount is required", "Amount 는 필수값입니다", "amount.is.required");
    public static final CreditCheckoutErrorType INVALID_ACCOUNT_NUMBER = new CreditCheckoutErrorType("INVALID_ACCOUNT_NUMBER", "Invalid Account Number", "잘못된 Account Number 입니다", "invalid.account.number");
    public static final CreditCheckoutErrorType LOW_BALANCE = new CreditCheckoutErrorType("LOW_BALANCE", "Low balance", "잔액이 부족합니다", "low.balance");
    public static final CreditCheckoutErrorType ALREADY_APPLIED = new CreditCheckoutErrorType("ALREADY_APPLIED", "Already applied", "이미 적용된 Account Number 입니다", "already.applied");
    public static final CreditCheckoutErrorType GIFT_CARD_REMOVE_ERROR = new CreditCheckoutErrorType("GIFT_CARD_REMOVE_ERROR", "Gift Card Remove Fail", "기프트 카드 삭제 중 에러가 발생했습니다.", "gift.card.remove.fail");
    public static final CreditCheckoutErrorType LOW_MINIMUM_LIMIT = new CreditCheckoutErrorType("LOW_MINIMUM_LIMIT", "Limit minimum amount", "사용하려는 적립금 액수가 최저 사용 한도 금액보다 낮습니다.", "low.minimum.limit");
    public static final CreditCheckoutErrorType HIGH_MAXIMUM_LIMIT = new CreditCheckoutErrorType("HIGH_MAXIMUM_LIMIT", "Limit maximum amount", "사용하려는 적립금 액수가 최대 사용 한도 금액보다 높습니다.", "high.maximum.limit");

    public CreditCheckoutErrorType(String type, String friendlyType, String description, String messageKey) {
        // All constants go through this constructor, so they all share the fixed first argument
        // 100 given to EnumType.
        super(100, type, friendlyType, description, messageKey);
    }
}
