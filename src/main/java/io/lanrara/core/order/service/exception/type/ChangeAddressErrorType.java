/*
 * Declares the error types for changing an order's delivery address. They cover a missing or
 * foreign order, a missing login, an order that did not finish normally or is already fulfilled, a
 * server failure, a non-shippable fulfillment group and four missing address fields. Each constant
 * pairs a type code with an identical friendly type, a Korean description, a message key under
 * global.type.change.address.error.type and an HTTP status code. The chosen constant carries its
 * status, which getStatus returns.
 */
package io.lanrara.core.order.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class ChangeAddressErrorType extends EnumType<ChangeAddressErrorType> implements ErrorType {

	public static final ChangeAddressErrorType NO_ORDER =
			new ChangeAddressErrorType(
					"NO_ORDER"
					,"NO_ORDER"
					,"주문 정보가 존재하지 않습니다."
					,"global.type.change.address.error.type.no.order"
					, HttpStatus.BAD_REQUEST.value()
			);
	public static final ChangeAddressErrorType INVALID_CUSTOMER =
			new ChangeAddressErrorType(
					"INVALID_CUSTOMER"
					,"INVALID_CUSTOMER"
					,"본인이 주문한 주문 정보만 확인할 수 있습니다."
					,"global.type.change.address.error.type.invalid.customer"
					,HttpStatus.BAD_REQUEST.value()
			);
	/**
	 * The only constant here mapped to 401 Unauthorized; every other one except
	 * INTERNAL_SERVER_ERROR uses 400.
	 */
	public static final ChangeAddressErrorType CUSTOMER_LOGIN_NEEDED =
			new ChangeAddressErrorType(
					"CUSTOMER_LOGIN_NEEDED"
					,"CUSTOMER_LOGIN_NEEDED"
					,"주문을 확인하기 위해 먼저 로그인 해야 합니다."
					,"global.type.change.address.error.type.customer.login.needed"
					,HttpStatus.UNAUTHORIZED.value()
			);
	public static final ChangeAddressErrorType ABNORMAL_FINALIZED_ORDER =
			new ChangeAddressErrorType(
					"ABNORMAL_FINALIZED_ORDER"
					,"ABNORMAL_FINALIZED_ORDER"
					,"정상 완료된 주문이 아닙니다."
					,"global.type.change.address.error.type.abnormal.finalized.order"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final ChangeAddressErrorType ALREADY_FULFILLED =
			new ChangeAddressErrorType(
					"ALREADY_FULFILLED"
					,"ALREADY_FULFILLED"
					,"이미 배송된 주문입니다."
					,"global.type.change.address.error.type.already.fulfilled"
					,HttpStatus.BAD_REQUEST.value()
			);
	/**
	 * Mapped to 500, the one server-side failure among these constants.
	 */
	public static final ChangeAddressErrorType INTERNAL_SERVER_ERROR =
			new ChangeAddressErrorType(
					"INTERNAL_SERVER_ERROR"
					,"INTERNAL_SERVER_ERROR"
					,"요청한 작업을 수행 중 오류가 발생했습니다."
					,"global.type.change.address.error.type.internal.server.error"
					,HttpStatus.INTERNAL_SERVER_ERROR.value()
			);
	public static final ChangeAddressErrorType NO_SHIPPABLE_FG =
			new ChangeAddressErrorType(
					"NO_SHIPPABLE_FG"
					,"NO_SHIPPABLE_FG"
					,"배송 가능한 주문이 아닙니다."
					,"global.type.change.address.error.type.no.shippable.fg"
					,HttpStatus.BAD_REQUEST.value()
			);
	/**
	 * ADDRESS_REQUIRED through PHONE_NUMBER_REQUIRED are four separate missing-field cases, each
	 * reported as 400, so a caller can name the exact field that was left empty.
	 */
	public static final ChangeAddressErrorType ADDRESS_REQUIRED =
			new ChangeAddressErrorType(
					"ADDRESS_REQUIRED"
					, "ADDRESS_REQUIRED"
					,"주소를 입력해야 합니다."
					,"global.type.change.address.error.type.address.required"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final ChangeAddressErrorType RECIPIENT_NAME_REQUIRED =
			new ChangeAddressErrorType(
					"RECIPIENT_NAME_REQUIRED"
					, "RECIPIENT_NAME_REQUIRED"
					,"수령인 이름을 입력해야 합니다."
					,"global.type.change.address.error.type.recipient.name.required"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final ChangeAddressErrorType POSTAL_CODE_REQUIRED =
			new ChangeAddressErrorType(
					"POSTAL_CODE_REQUIRED"
					, "POSTAL_CODE_REQUIRED"
					,"우편번호를 입력해야 합니다."
					,"global.type.change.address.error.type.postal.code.required"
					,HttpStatus.BAD_REQUEST.value()
			);
	public static final ChangeAddressErrorType PHONE_NUMBER_REQUIRED =
			new ChangeAddressErrorType(
					"PHONE_NUMBER_REQUIRED"
					,"PHONE_NUMBER_REQUIRED"
					,"수령인의 전화번호를 입력해야 합니다."
					,"global.type.change.address.error.type.phone.number.required"
					,HttpStatus.BAD_REQUEST.value()
			);


	/**
	 * HTTP status code kept per constant; it is protected and not final, so a subclass could
	 * change it after construction.
	 */
	protected int status;

	public ChangeAddressErrorType(String type, String friendlyType, String description, String messageKey, int status) {
		// Every constant passes the same fixed first value 10 to EnumType, ahead of the type,
		// friendly type, description and message key.
		super(10, type, friendlyType, description, messageKey);
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}
}
