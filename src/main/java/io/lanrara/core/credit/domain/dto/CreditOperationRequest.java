/*
 * Carries one credit change request for an account: the amount, currency, whether it adds or
 * subtracts, the add or subtract reason, an optional validity window and several processing flags.
 * Callers build it through one of the typed constructors and then set the remaining fields through
 * the chained with methods. The read side derives two values from the type fields rather than
 * storing them: the cause string and the external sync type. Free-form extra data travels in an
 * attribute map that is created on demand.
 */
package io.lanrara.core.credit.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.annotations.Expose;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;
import io.lanrara.core.credit.domain.type.CreditSyncType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

@Getter
@Setter
@NoArgsConstructor
public class CreditOperationRequest implements Serializable {
	private String accountNumber;

	private Customer customer;

	private BroadleafCurrency currency;
	private BigDecimal amount;
	private CreditProcessType creditProcessType;
	private CreditAddType creditAddType;
	private CreditSubtractType creditSubtractType;

	/**
	 * No setter is generated for this field, so withCause is the only way to write it; Lombok also
	 * keeps the hand-written getCause below instead of generating its own getter.
	 */
	@Nullable
	@Setter(AccessLevel.NONE)
	private String cause;

	/**
	 * Jackson reads and writes this time as text in the pattern yyyy-MM-dd HH:mm:ss, with no zone
	 * or fractional seconds; availableUntil below uses the same format.
	 */
	@Setter
	@Nullable
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime availableAt;

	@Setter
	@Nullable
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime availableUntil;

	@Setter
	@Nullable
	private Integer expirationDays;

	@Nullable
	private String description;

	/**
	 * No constructor touches this flag, so it stays false until a caller sets it with
	 * withNeedConfirm or the setter.
	 */
	private boolean needConfirm = false;

	/**
	 * 외부 삽입 데이터인 경우
	 */
	@Nullable
	private String externalId;

	/**
	 * 외부 시스템과 Sync 가 필요한 경우
	 */
	private boolean shouldSyncExternal = true;

	@Setter
	@Nullable
	protected CreditOperationRequestCause requestCause;

	/**
	 * Jackson skips this map, and so does Gson when it is configured to honour Expose. It can
	 * become null through withAdditionalAttributes or the setter, which is why the two accessors
	 * below check for null.
	 */
	@Getter
	@Setter
	@Nullable
	@JsonIgnore
	@Expose(serialize = false)
	private Map<String, Object> additionalAttributes = new HashMap<>();

	@Getter
	@Setter
	@Nullable
	private String creditLockNodeKey;

	/**
	 * Both add constructors fix the process type to ADD and leave creditSubtractType null. This
	 * overload turns external sync on.
	 */
	public CreditOperationRequest(
			String accountNumber,
			CreditAddType creditAddType,
			BigDecimal amount,
			BroadleafCurrency currency) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.ADD;
		this.creditAddType = creditAddType;
		this.amount = amount;
		this.currency = currency;

		this.shouldSyncExternal = true;
	}

	public CreditOperationRequest(
			String accountNumber,
			CreditAddType creditAddType,
			BigDecimal amount,
			BroadleafCurrency currency,
			boolean shouldSyncExternal) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.ADD;
		this.creditAddType = creditAddType;
		this.amount = amount;
		this.currency = currency;

		this.shouldSyncExternal = shouldSyncExternal;
	}

	/**
	 * The subtract constructors fix the process type to SUBTRACT and leave creditAddType null;
	 * getCreditSyncType depends on that null to return SUBTRACT.
	 */
	public CreditOperationRequest(
			String accountNumber,
			CreditSubtractType creditSubtractType,
			BigDecimal amount,
			BroadleafCurrency currency) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.SUBTRACT;
		this.creditSubtractType = creditSubtractType;
		this.amount = amount;
		this.currency = currency;

		this.shouldSyncExternal = true;
	}

	public CreditOperationRequest(
			String accountNumber,
			CreditSubtractType creditSubtractType,
			BigDecimal amount,
			BroadleafCurrency currency,
			boolean shouldSyncExternal) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.SUBTRACT;
		this.creditSubtractType = creditSubtractType;
		this.amount = amount;
		this.currency = currency;

		this.shouldSyncExternal = shouldSyncExternal;
	}

	/**
	 * Same as the subtract constructor above, but it also attaches the customer the credit is
	 * taken from.
	 */
	public CreditOperationRequest(
			String accountNumber,
			CreditSubtractType creditSubtractType,
			BigDecimal amount,
			BroadleafCurrency currency,
			Customer customer) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.SUBTRACT;
		this.creditSubtractType = creditSubtractType;
		this.amount = amount;
		this.currency = currency;
		this.customer = customer;

		this.shouldSyncExternal = true;
	}

	public CreditOperationRequest(
			String accountNumber,
			CreditSubtractType creditSubtractType,
			BigDecimal amount,
			BroadleafCurrency currency,
			Customer customer,
			boolean shouldSyncExternal) {
		this.accountNumber = accountNumber;
		this.creditProcessType = CreditProcessType.SUBTRACT;
		this.creditSubtractType = creditSubtractType;
		this.amount = amount;
		this.currency = currency;
		this.customer = customer;

		this.shouldSyncExternal = shouldSyncExternal;
	}

	/**
	 * Derives the cause from the process type: for ADD it returns the add type's string, and for
	 * any other process type it returns the subtract type's string. The matching type field must
	 * be set, or the call fails with a NullPointerException.
	 */
	public String getCause() {
		if (creditProcessType.equals(CreditProcessType.ADD)) {
			return creditAddType.getType();
		}

		return creditSubtractType.getType();
	}

	/**
	 * Decides by whether an add type is set, not by the process type. For example, an add request
	 * with REDEEM gives REDEEM, any other add type gives DEPOSIT, and a request from a subtract
	 * constructor, whose add type is null, gives SUBTRACT.
	 */
	public CreditSyncType getCreditSyncType() {
		if (getCreditAddType() != null) {
			if (getCreditAddType().equals(CreditAddType.REDEEM)) {
				return CreditSyncType.REDEEM;
			}
			return CreditSyncType.DEPOSIT;
		}
		return CreditSyncType.SUBTRACT;
	}

	/**
	 * Recreates the map if it was set to null, then stores the value; a repeated key replaces the
	 * old value. It returns this instance so calls can be chained.
	 */
	public CreditOperationRequest addAttribute(String key, Object value) {
		if (this.additionalAttributes == null) {
			this.additionalAttributes = new HashMap<>();
		}
		this.additionalAttributes.put(key, value);
		return this;
	}

	/**
	 * Returns null both when the map is null and when the key is absent, so callers cannot tell
	 * the two cases apart.
	 */
	public Object getAttribute(String key) {
		if (additionalAttributes == null) {
			return null;
		}
		return additionalAttributes.get(key);
	}

	/**
	 * Each with method assigns one field on this instance and returns the same object for
	 * chaining; a later call overwrites an earlier one.
	 */
	public CreditOperationRequest withAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
		return this;
	}

	public CreditOperationRequest withCustomer(Customer customer) {
		this.customer = customer;
		return this;
	}

	public CreditOperationRequest withCurrency(BroadleafCurrency currency) {
		this.currency = currency;
		return this;
	}

	public CreditOperationRequest withAmount(BigDecimal amount) {
		this.amount = amount;
		return this;
	}

	/**
	 * Changing the process type does not clear the add or subtract type. getCause selects by
	 * process type, while getCreditSyncType looks only at creditAddType, so both fields must be
	 * kept consistent when changing either one.
	 */
	public CreditOperationRequest withCreditProcessType(CreditProcessType creditProcessType) {
		this.creditProcessType = creditProcessType;
		return this;
	}

	public CreditOperationRequest withCreditAddType(CreditAddType creditAddType) {
		this.creditAddType = creditAddType;
		return this;
	}

	public CreditOperationRequest withCreditSubtractType(CreditSubtractType creditSubtractType) {
		this.creditSubtractType = creditSubtractType;
		return this;
	}

	public CreditOperationRequest withCause(String cause) {
		this.cause = cause;
		return this;
	}

	public CreditOperationRequest withAvailableAt(LocalDateTime availableAt) {
		this.availableAt = availableAt;
		return this;
	}

	public CreditOperationRequest withAvailableUntil(LocalDateTime availableUntil) {
		this.availableUntil = availableUntil;
		return this;
	}

	public CreditOperationRequest withExpirationDays(Integer expirationDays) {
		this.expirationDays = expirationDays;
		return this;
	}

	public CreditOperationRequest withDescription(String description) {
		this.description = description;
		return this;
	}

	public CreditOperationRequest withNeedConfirm(boolean needConfirm) {
		this.needConfirm = needConfirm;
		return this;
	}

	public CreditOperationRequest withExternalId(String externalId) {
		this.externalId = externalId;
		return this;
	}

	public CreditOperationRequest withShouldSyncExternal(boolean shouldSyncExternal) {
		this.shouldSyncExternal = shouldSyncExternal;
		return this;
	}

	/**
	 * Stores the given map itself, and null is allowed; the next addAttribute then starts a fresh
	 * map.
	 */
	public CreditOperationRequest withAdditionalAttributes(Map<String, Object> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
		return this;
	}

	public CreditOperationRequest withCreditLockNodeKey(String creditLockNodeKey) {
		this.creditLockNodeKey = creditLockNodeKey;
		return this;
	}

	public CreditOperationRequest withCreditOperationRequestCause(
			CreditOperationRequestCause requestCause) {
		this.requestCause = requestCause;
		return this;
	}

	/**
	 * The text comes from StringUtil.toJson, so it follows whatever field rules that serializer
	 * applies.
	 */
	@Override
	public String toString() {
		return StringUtil.toJson(this);
	}
}
