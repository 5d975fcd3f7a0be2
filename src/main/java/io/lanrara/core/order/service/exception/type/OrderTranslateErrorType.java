/*
 * Declares the error types for translating an order. They cover a failed translation, an order
 * that did not finish normally or does not exist, no remaining item quantity, and customer
 * ownership and login checks. Each constant carries a type code, friendly text, a Korean
 * description, a message key under global.type.order.translate.error.type and an HTTP status that
 * getStatus reports.
 */
package io.lanrara.core.order.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class OrderTranslateErrorType extends EnumType<OrderTranslateErrorType> implements ErrorType {

	/**
	 * The only constant here whose friendly type is a sentence rather than a copy of the code, and
	 * the only one mapped to 500.
	 */
	public static final OrderTranslateErrorType TRANSLATE_FAILED =
			new OrderTranslateErrorType(
					"TRANSLATE_FAILED"
					,"Translation has failed."
					,"주문 정보 분석 중 오류가 발생했습니다."
					,"global.type.order.translate.error.type.translate.failed"
					, HttpStatus.INTERNAL_SERVER_ERROR.value()
			);
	public static final OrderTranslateErrorType ABNORMAL_FINALIZED_ORDER =
			new OrderTranslateErrorType(
					"ABNORMAL_FINALIZED_ORDER"
					,"ABNORMAL_FINALIZED_ORDER"
					,"정상 완료된 주문이 아닙니다."
					,"global.type.order.translate.error.type.abnormal.finalized.order"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final OrderTranslateErrorType NO_ORDER =
			new OrderTranslateErrorType(
					"NO_ORDER"
					,"NO_ORDER"
					,"주문 정보가 존재하지 않습니다."
					,"global.type.order.translate.error.type.no.order"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final OrderTranslateErrorType NO_ITEM_QUANTITY =
			new OrderTranslateErrorType(
					"NO_ITEM_QUANTITY"
					,"NO_ITEM_QUANTITY"
					,"상품의 잔여 수량이 없습니다."
					,"global.type.order.translate.error.type.no.item.quantity"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final OrderTranslateErrorType INVALID_CUSTOMER =
			new OrderTranslateErrorType(
					"INVALID_CUSTOMER"
					,"INVALID_CUSTOMER"
					,"본인이 주문한 주문 정보만 확인할 수 있습니다."
					,"global.type.order.translate.error.type.invalid.customer"
					,HttpStatus.BAD_REQUEST.value()
			);
	/**
	 * Mapped to 401; all other constants except TRANSLATE_FAILED use 400.
	 */
	public static final OrderTranslateErrorType CUSTOMER_LOGIN_NEEDED =
			new OrderTranslateErrorType(
					"CUSTOMER_LOGIN_NEEDED"
					,"CUSTOMER_LOGIN_NEEDED"
					,"주문을 확인하기 위해 먼저 로그인 해야 합니다."
					,"global.type.order.translate.error.type.customer.login.needed"
					,HttpStatus.UNAUTHORIZED.value()
			);

	protected int status;

	/**
	 * Passes the same fixed value 10 first to EnumType, as ChangeAddressErrorType does.
	 */
	public OrderTranslateErrorType(String type, String friendlyType, String description, String messageKey, int status) {
		super(10, type, friendlyType, description, messageKey);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
