/*
 * Defines the single error type for operating on a bundled cart item by itself. The constant
 * carries a type code, an English text, a Korean description and HTTP status 400, which getStatus
 * reports.
 */
package io.lanrara.core.order.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class CartItemBundleErrorType extends EnumType<CartItemBundleErrorType> implements ErrorType {

	public static final CartItemBundleErrorType BUNDLE_ITEM_CANNOT_OPERATE_INDIVIDUAL =
			new CartItemBundleErrorType(
					"BUNDLE_ITEM_CANNOT_UPDATE_INDIVIDUAL"
					,"BundleItem cannot update individual."
					,"번들 아이템은 개별적으로 수정하거나 제거할 수 없습니다."
					,HttpStatus.BAD_REQUEST.value()
			);

	protected int status;
	/**
	 * Uses the three-argument EnumType constructor, so unlike the other error types here it passes
	 * no leading number and no message key.
	 */
	public CartItemBundleErrorType(String type, String friendlyType, String description, int status) {
		super(type, friendlyType, description);
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}
}
