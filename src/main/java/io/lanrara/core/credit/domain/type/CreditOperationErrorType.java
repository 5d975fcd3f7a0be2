/*
 * Defines the fixed set of credit operation errors as EnumType constants. Each one carries a type
 * code, a message key under the shared prefix, a Korean description and an HTTP status number.
 * CreditOperationException takes one of these constants and uses its message key as the exception
 * message, and getStatus gives the status number a caller can map the error to.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

import org.springframework.http.HttpStatus;

public class CreditOperationErrorType extends EnumType<CreditOperationErrorType> {
    /**
     * Every message key below starts with this prefix, so CREDIT_NOT_FOUND gets the key
     * error.credit.operation.credit.not.found.
     */
    private static final String PREFIX = "error.credit.operation.";

    /**
     * Each constant passes HttpStatus.value(), so the stored status is a plain int, for example
     * 404 here.
     */
    public static final CreditOperationErrorType CREDIT_NOT_FOUND = new CreditOperationErrorType("CREDIT_NOT_FOUND",PREFIX + "credit.not.found","해당 조건의 적립금이 존재하지 않습니다", HttpStatus.NOT_FOUND.value());
    /**
     * This constant has its own type code "ATTEMPT_MODIFY_TRANSACTION", so a lookup or comparison
     * by type string resolves to this constant alone.
     */
    public static final CreditOperationErrorType ATTEMPT_MODIFY_TRANSACTION = new CreditOperationErrorType("ATTEMPT_MODIFY_TRANSACTION",PREFIX + "attempt.modify.transaction","CreditTransaction 정보는 수정할 수 없습니다", HttpStatus.METHOD_NOT_ALLOWED.value());
    /**
     * Thrown by CreditServiceImpl when a credit type needs a customer but none is given, and when
     * the request customer is missing or anonymous.
     */
    public static final CreditOperationErrorType CUSTOMER_REQUIRED = new CreditOperationErrorType("CUSTOMER_REQUIRED",PREFIX + "customer.required","Customer 정보가 필요합니다", HttpStatus.BAD_REQUEST.value());
    public static final CreditOperationErrorType NOT_OWNED_CUSTOMER = new CreditOperationErrorType("NOT_OWNED_CUSTOMER",PREFIX + "not.owned.customer","Customer 에 할당된 적립금이 아닙니다", HttpStatus.BAD_REQUEST.value());
    public static final CreditOperationErrorType LOW_BALANCE = new CreditOperationErrorType("LOW_BALANCE",PREFIX + "low.balance","잔액이 부족합니다", HttpStatus.BAD_REQUEST.value());
    /**
     * The retry count written in this description matches MAX_RETRIES_LOCK in CreditServiceImpl,
     * so a change to one needs the other.
     */
    public static final CreditOperationErrorType EXCEED_MAX_RETRIES_LOCK = new CreditOperationErrorType("EXCEED_MAX_RETRIES_LOCK",PREFIX + "exceed.max.retries.lock","Credit 트랜잭션 처리를 위한 프로세스 잠금 시도가 10회 이상 실패 했습니다", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final CreditOperationErrorType FAILED_LOCK_CREDIT = new CreditOperationErrorType("FAILED_LOCK_CREDIT",PREFIX + "failed.lock.credit","Credit 트랜잭션 처리를 위한 프로세스 잠금에 실패했습니다", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final CreditOperationErrorType CREDIT_IS_LOCKED = new CreditOperationErrorType("CREDIT_IS_LOCKED",PREFIX + "credit.is.locked","다른 프로세스에서 이 Credit 에 대한 적립 또는 차감을 시도하고 있습니다", HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * Concerns the node key that lockCredit returns and that unlockCredit must be given back.
     */
    public static final CreditOperationErrorType INVALID_LOCK_NODE_KEY = new CreditOperationErrorType("INVALID_LOCK_NODE_KEY",PREFIX + "invalid.lock.node.key","현재 프로세스의 Node Key가 Credit 을 잠금처리할 때 사용한 Node Key 와 달라 Credit 잠금을 해제할 수 없습니다", HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final CreditOperationErrorType WRONG_CREDIT_TYPE = new CreditOperationErrorType("WRONG_CREDIT_TYPE",PREFIX + "wrong.credit.type","잘못된 CreditType에 의한 요청입니다",HttpStatus.BAD_REQUEST.value());
    public static final CreditOperationErrorType DEPOSIT_PROCESS_EXCEPTION = new CreditOperationErrorType("CREDIT_DEPOSIT_PROCESS_EXCEPTION",PREFIX + "deposit.process.exception","Credit 을 적립하는 과정에서 에러가 발생하였습니다.",HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final CreditOperationErrorType SUBTRACT_PROCESS_EXCEPTION = new CreditOperationErrorType("SUBTRACT_PROCESS_EXCEPTION",PREFIX + "subtract.process.exception","Credit 을 차감하는 과정에서 에러가 발생하였습니다.",HttpStatus.INTERNAL_SERVER_ERROR.value());
    public static final CreditOperationErrorType EXTERNAL_SYNC_EXCEPTION = new CreditOperationErrorType("EXTERNAL_SYNC_EXCEPTION",PREFIX + "external.sync.exception","외부 시스템과 Credit 을 동기화하는 과정에서 에러가 발생하였습니다.",HttpStatus.INTERNAL_SERVER_ERROR.value());
    /**
     * CreditHelperServiceImpl raises this for a null or null-customer argument, with status 401.
     */
    public static final CreditOperationErrorType CUSTOMER_IS_INACTIVE = new CreditOperationErrorType("CUSTOMER_IS_INACTIVE",PREFIX + "customer.is.inactive","해당 계정은 Credit 서비스를 사용할 수 없습니다.",HttpStatus.UNAUTHORIZED.value());
    public static final CreditOperationErrorType CLAIM_AMOUNT_NOT_MATCHED = new CreditOperationErrorType("CLAIM_AMOUNT_NOT_MATCHED",PREFIX + "claim.amount.is.not.matched","환불 요청 금액과 ClaimItem 의 금액이 서로 불일치 합니다.",HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * HTTP status number from the constructor, read back by getStatus.
     */
    int status;
    /**
     * The first three arguments go to EnumType unchanged; only the status is kept by this class.
     */
    public CreditOperationErrorType(String type, String friendlyType, String description, int status) {
        super(type, friendlyType, description);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
