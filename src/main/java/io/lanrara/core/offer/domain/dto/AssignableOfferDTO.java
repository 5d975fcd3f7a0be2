/*
 * Represents an offer that can be assigned to an order, combining assignment details (code, forced
 * flag, priority, availability window, match rules) with values taken from an Offer. Instances
 * come from the all-args constructor or from the Offer-based constructor, and are then adjusted
 * through with* methods that change this object in place and return it. compareTo puts ORDER_ITEM
 * offers first and then sorts by priority, while isAvailable checks the window against the current
 * time.
 */
package io.lanrara.core.offer.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.google.common.base.MoreObjects;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.dto.OfferInfoItemDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class AssignableOfferDTO implements Serializable,
		Comparable<AssignableOfferDTO> {

	protected Long id;
	protected String name;
	protected String marketingMessage;
	protected String code;
	protected boolean forced;
	protected String imageUrl;
	/**
	 * Lower numbers sort earlier in compareTo among offers of the same type group.
	 */
	protected int priority = 100;
	protected boolean downloadable;

	/**
	 * Written to and read from JSON as zone-less local text with second precision.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime availableAt;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime availableUntil;

	protected Long offerId;
	protected String offerName;
	protected BigDecimal value;
	protected OfferType offerType;
	protected OfferDiscountType discountType;
	protected boolean selectableOrderItemOffer;
	protected String versionKey;

	/**
	 * The Offer-based constructor starts this as an empty mutable ArrayList so that
	 * addAffectOrderItemInfo can append to it.
	 */
	protected List<OfferInfoItemDTO> affectedOrderItems;
	protected Map<String, String> matchRules;

	/**
	 * offer must be non-null because its getters are called directly. A null imageUrl falls back
	 * to the offer's image, downloadable is fixed to true, and matchRules starts as null.
	 */
	public AssignableOfferDTO(Long id, String name, String marketingMessage,
			String code, boolean forced, String imageUrl, int priority,
			Offer offer, String versionKey, LocalDateTime availableAt, LocalDateTime availableUntil) {
		this(id, name, marketingMessage, code, forced,
				imageUrl == null ? offer.getImageUrl() : imageUrl, priority, true,
				availableAt, availableUntil,
				offer.getId(), offer.getName(), offer.getValue(),
				offer.getType(), offer.getDiscountType(),
				offer.isSelectableOrderItemOffer(), versionKey, new ArrayList<>(),
				null);
	}

	/**
	 * Reads the system clock on every call, so the result can change between calls on an unchanged
	 * object.
	 */
	public boolean isAvailable() {
		return LocalDateTimeUtil.isBetween(getAvailableAt(),
				getAvailableUntil(), LocalDateTime.now(), true);
	}

	/**
	 * Every with* method mutates this instance rather than copying it. Because equals and hashCode
	 * cover all fields, changing an instance already stored in a hash-based collection leaves it
	 * under a stale hash.
	 */
	public AssignableOfferDTO withAvailableAt(LocalDateTime availableAt) {
		this.availableAt = availableAt;
		return this;
	}

	public AssignableOfferDTO withAvailableUntil(LocalDateTime availableUntil) {
		this.availableUntil = availableUntil;
		return this;
	}

	public AssignableOfferDTO withId(Long id) {
		this.id = id;
		return this;
	}

	public AssignableOfferDTO withName(String name) {
		this.name = name;
		return this;
	}

	public AssignableOfferDTO withMarketingMessage(String marketingMessage) {
		this.marketingMessage = marketingMessage;
		return this;
	}

	public AssignableOfferDTO withCode(String code) {
		this.code = code;
		return this;
	}

	public AssignableOfferDTO withImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}


	public AssignableOfferDTO withOfferId(Long offerId) {
		this.offerId = offerId;
		return this;
	}

	public AssignableOfferDTO withOfferName(String offerName) {
		this.offerName = offerName;
		return this;
	}

	public AssignableOfferDTO withValue(BigDecimal value) {
		this.value = value;
		return this;
	}

	public AssignableOfferDTO withDiscountType(OfferDiscountType discountType) {
		this.discountType = discountType;
		return this;
	}

	public AssignableOfferDTO withOfferType(OfferType offerType) {
		this.offerType = offerType;
		return this;
	}

	public AssignableOfferDTO withDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
		return this;
	}

	public AssignableOfferDTO withForced(boolean forced) {
		this.forced = forced;
		return this;
	}

	public AssignableOfferDTO withVersionKey(String versionKey) {
		this.versionKey = versionKey;
		return this;
	}

	/**
	 * ORDER_ITEM offers sort before all other types, and priority decides only within the same
	 * group. For example, an ORDER_ITEM offer with priority 200 precedes a non-ORDER_ITEM offer
	 * with priority 10 and returns -1. Two non-ORDER_ITEM offers with priorities 5 and 10 also
	 * return -1.
	 */
	@Override
	public int compareTo(AssignableOfferDTO other) {
		if (EnumTypeUtil.equals(getOfferType(), OfferType.ORDER_ITEM)) {
			if (!other.getOfferType().equals(OfferType.ORDER_ITEM)) {
				return -1;
			}
		} else if (other.getOfferType().equals(OfferType.ORDER_ITEM)) {
			return 1;
		}
		if (getPriority() > other.getPriority()) {
			return 1;
		} else if (getPriority() < other.getPriority()) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Appends without any duplicate check and returns this for chaining.
	 */
	public AssignableOfferDTO addAffectOrderItemInfo(OfferInfoItemDTO item) {
		affectedOrderItems.add(item);
		return this;
	}

	/**
	 * Keeps the caller's map reference, so later changes to that map show up here and in toString.
	 */
	public AssignableOfferDTO withMatchRules(Map<String, String> map) {
		this.matchRules = map;
		return this;
	}

	/**
	 * matchRules is rendered as JSON through StringUtil, and affectedOrderItems is left out of the
	 * output.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
		.add("id", id)
		.add("name", name)
		.add("code", code)
		.add("forced", forced)
		.add("imageUrl", imageUrl)
		.add("priority", priority)
		.add("downloadable", downloadable)
		.add("availableAt", availableAt)
		.add("availableUntil", availableUntil)
		.add("offerId", offerId)
		.add("offerName", offerName)
		.add("marketingMessage", marketingMessage)
		.add("value", value)
		.add("offerType", offerType)
		.add("discountType", discountType)
		.add("selectableOrderItemOffer", selectableOrderItemOffer)
		.add("versionKey", versionKey)
		.add("matchRules", StringUtil.toJson(matchRules))
		.toString();
	}
}
