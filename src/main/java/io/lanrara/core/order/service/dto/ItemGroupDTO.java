/*
 * Holds one group of order items together with the fulfillment details the group shares: reference
 * number, service provider, address, location id, last update time and free-form string
 * attributes. Its setters are fluent and return the object cast to the type parameter T, so a
 * subclass that extends ItemGroupDTO of itself can chain calls and keep its own type. Items and
 * attributes start as empty mutable collections that callers append to.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.service.type.FulfillmentType;

public class ItemGroupDTO<T> implements Serializable {

	protected FulfillmentType fulfillmentType;
	protected String referenceNumber;
	protected String serviceProvider;

	protected AddressDTO address;

	protected Long locationId;

	/**
	 * Jackson writes and reads this field as text in this pattern, to the second.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime lastUpdatedDate;

	protected List<ItemDTO> orderItems = new ArrayList<>();
	protected Map<String, String> attributes = new HashMap<>();

	public T withLastUpdatedDate(LocalDateTime lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
		// The cast is unchecked and holds only when T is the runtime class of this object;
		// otherwise the failure shows up where the caller uses the result.
		return (T) this;
	}

	public T withAddress(AddressDTO address) {
		this.address = address;
		return (T) this;
	}

	public T addOrderItem(ItemDTO orderItemDTO) {
		if (orderItems == null)
			orderItems = new ArrayList<>();
		orderItems.add(orderItemDTO);
		return (T) this;
	}

	public T withReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
		return (T) this;
	}

	public T withServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
		return (T) this;
	}

	public T withLocationId(Long locationId) {
		this.locationId = locationId;
		return (T) this;
	}

	public T withAttributes(Map<String, String> attributes) {
		// The map is stored by reference, so later addAttribute calls write into the caller's own
		// map.
		this.attributes = attributes;
		return (T) this;
	}

	public T addAttribute(String key, String value) {
		this.attributes.put(key, value);
		return (T) this;
	}

	public String toString() {
		return StringUtil.toJson(this);
	}

	public FulfillmentType getFulfillmentType() {
		return fulfillmentType;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public Long getLocationId() {
		return locationId;
	}

	public LocalDateTime getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public List<ItemDTO> getOrderItems() {
		return orderItems;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
