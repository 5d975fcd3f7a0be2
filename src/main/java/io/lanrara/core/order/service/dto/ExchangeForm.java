/*
 * Holds the state of a multi-page exchange request: which page is current, which order items are
 * asked for, which candidate items are offered for each item, and which exchange items are picked.
 * Request items live in a list, and a lazily built map keyed by fulfillment group item id caches
 * them; the list mutators withRequestItems and addRequestItem clear that cache. Candidate and
 * exchange items are grouped by item id, and within a group they are upserted by SKU. The
 * chosenAllItems flag is recomputed only when exchange items are added or replaced, so request
 * items should be in place first.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.checkout.service.dto.FulfillmentForm;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.checkout.service.dto.ShippingForm;
import io.lanrara.core.order.service.type.ExchangePageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class ExchangeForm implements ResponseHolder {

	/**
	 * Starts as a fresh ErrorDTO rather than null, so callers can query it at once.
	 */
	protected ErrorDTO error = new ErrorDTO();
	protected ExchangePageType page;

	protected String orderNumber;

	protected Long claimId;
	protected List<ItemDTO> requestItems = new ArrayList<ItemDTO>();

	/**
	 * A null value means the cache is not built yet; getRequestItemMap fills it on demand from
	 * requestItems.
	 */
	protected Map<Long, ItemDTO> requestItemMap;
	protected Map<Long, List<ExchangeItemDTO>> candidateItems = new HashMap<Long, List<ExchangeItemDTO>>();
	protected Map<Long, List<ItemDTO>> exchangeItems = new HashMap<Long, List<ItemDTO>>();

	protected Boolean chargePayment = false;
	protected ShippingForm shippingForm = new ShippingForm();
	protected FulfillmentForm fulfillmentForm = new FulfillmentForm();

	/**
	 * Derived by calculateChosenAllItems rather than set from outside.
	 */
	protected Boolean chosenAllItems = false;

	protected Map<String, PaymentForm> payments = new HashMap<String, PaymentForm>();

	public void setNextPage() {

		// The current page must be non-null here; on a page without a next one the page becomes
		// null.
		this.page = this.page.isHasNext() ? this.page.getNext() : null;

	}

	public ExchangeForm withRequestItems(List<ItemDTO> items) {
		// The cache is dropped so that the next getRequestItemMap call rebuilds it from the new
		// list.
		this.requestItemMap = null;
		this.requestItems = items;
		return this;
	}

	public Map<Long, ItemDTO> getRequestItemMap() {
		// The map is built only when no cache exists and the list has items; for a null or empty
		// list, whatever requestItemMap holds (null by default) is returned. If two items share an
		// id, the later one wins.
		if (this.requestItemMap == null && CollectionUtils.isNotEmpty(getRequestItems())) {

			this.requestItemMap = new HashMap<Long, ItemDTO>();

			for (ItemDTO item : getRequestItems()) {
				this.requestItemMap.put(item.getFulfillmentGroupItemId(), item);
			}

		}

		return this.requestItemMap;

	}

	public ExchangeForm addRequestItem(ItemDTO requestItem) {
		// A null or empty list is swapped for a new ArrayList before adding, so a caller-supplied
		// empty list is never written into.
		if (CollectionUtils.isEmpty(this.requestItems)) {
			this.requestItems = new ArrayList<ItemDTO>();
		}

		this.requestItems.add(requestItem);
		this.requestItemMap = null;

		return this;
	}

	/**
	 * Replaces the whole candidate list for itemId, unlike addCandidateItem, which merges by SKU.
	 */
	public ExchangeForm addCandidateItems(Long itemId, List<ExchangeItemDTO> items) {
		if (this.candidateItems == null) {
			this.candidateItems = new HashMap<Long, List<ExchangeItemDTO>>();
		}

		this.candidateItems.put(itemId, items);

		return this;
	}

	public ExchangeForm addCandidateItem(Long itemId, ExchangeItemDTO item) {
		if (this.candidateItems == null) {
			this.candidateItems = new HashMap<Long, List<ExchangeItemDTO>>();
		}

		// Upserts by SKU: with [A(sku 1), B(sku 2)] stored under the id, adding C(sku 2) gives [A,
		// C], while adding D(sku 3) gives [A, B, D].
		boolean needAdd = true;
		List<ExchangeItemDTO> items;

		if (this.candidateItems.containsKey(itemId)) {
			items = this.candidateItems.get(itemId);
			ListIterator<ExchangeItemDTO> li = items.listIterator();

			while (li.hasNext()) {
				ExchangeItemDTO addedItem = li.next();
				// Compares on the stored item's SKU id, which therefore must be non-null.
				if (addedItem.getSkuId().equals(item.getSkuId())) {
					li.set(item);
					needAdd = false;
					break;
				}
			}
		} else {
			items = new ArrayList<ExchangeItemDTO>();
		}

		if (needAdd) {
			items.add(item);
		}

		// The put is what stores a newly created list; for an existing list it puts the same
		// reference back.
		this.candidateItems.put(itemId, items);

		return this;
	}

	public ExchangeForm addExchangeItem(Long itemId, ExchangeItemDTO item) {
		if (this.exchangeItems == null) {
			this.exchangeItems = new HashMap<Long, List<ItemDTO>>();
		}

		boolean needAdd = true;
		List<ItemDTO> items;

		// Same SKU-based upsert as addCandidateItem, applied to the exchange item groups.
		if (this.exchangeItems.containsKey(itemId)) {
			items = this.exchangeItems.get(itemId);
			ListIterator<ItemDTO> li = items.listIterator();

			while (li.hasNext()) {
				ItemDTO addedItem = li.next();
				if (addedItem.getSkuId().equals(item.getSkuId())) {
					// the exchange item is stored through a raw view of the list
					((ListIterator) li).set(item);
					needAdd = false;
					break;
				}
			}
		}
		else {
			items = new ArrayList<ItemDTO>();
		}

		if (needAdd) {
			((List) items).add(item);
		}

		this.exchangeItems.put(itemId, items);
		// Every added exchange item can change the total picked quantity, so the flag is refreshed
		// here.
		calculateChosenAllItems();

		return this;
	}

	public void setExchangeItems(Map<Long, List<ItemDTO>> exchangeItems) {
		this.exchangeItems = exchangeItems;
		// The flag is refreshed against the given map, so request items should already be set.
		calculateChosenAllItems();
	}

	/**
	 * Sums the quantities across all exchange item groups and compares the total with the request
	 * total. For example, requests of 2 and 1 give 3; picks of 1 and 2 give true, while picks of 1
	 * and 1 give false.
	 */
	private void calculateChosenAllItems() {
		if (CollectionUtils.isEmpty(requestItems)) {
			this.chosenAllItems = false;
		} else if (MapUtils.isEmpty(exchangeItems)) {
			this.chosenAllItems = false;
		} else {
			int allCount = getRequestItemCount();
			int collected = 0;

			for (Map.Entry<Long, List<ItemDTO>> entry : exchangeItems.entrySet()) {
				List<ItemDTO> items = entry.getValue();

				for (ItemDTO item : items) {
					collected += item.getQuantity();
				}
			}

			// The match is exact, so picking more than was requested also yields false.
			this.chosenAllItems = (allCount == collected);
		}
	}

	/**
	 * Totals the quantities rather than counting entries, so one item with quantity 3 counts as 3.
	 */
	private int getRequestItemCount() {
		if (CollectionUtils.isEmpty(requestItems)) {
			return 0;
		}

		int count = 0;

		for (ItemDTO item : requestItems) {
			count += item.getQuantity();
		}

		return count;
	}

	public ErrorDTO getError() {
		return this.error;
	}

	public ExchangePageType getPage() {
		return this.page;
	}

	public String getOrderNumber() {
		return this.orderNumber;
	}

	public Long getClaimId() {
		return this.claimId;
	}

	public List<ItemDTO> getRequestItems() {
		return this.requestItems;
	}

	public Map<Long, List<ExchangeItemDTO>> getCandidateItems() {
		return this.candidateItems;
	}

	public Map<Long, List<ItemDTO>> getExchangeItems() {
		return this.exchangeItems;
	}

	public Boolean getChargePayment() {
		return this.chargePayment;
	}

	public ShippingForm getShippingForm() {
		return this.shippingForm;
	}

	public FulfillmentForm getFulfillmentForm() {
		return this.fulfillmentForm;
	}

	public Boolean getChosenAllItems() {
		return this.chosenAllItems;
	}

	public Map<String, PaymentForm> getPayments() {
		return this.payments;
	}

	public void setError(final ErrorDTO error) {
		this.error = error;
	}

	public void setPage(final ExchangePageType page) {
		this.page = page;
	}

	public void setOrderNumber(final String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setClaimId(final Long claimId) {
		this.claimId = claimId;
	}

	public void setRequestItems(final List<ItemDTO> requestItems) {
		this.requestItems = requestItems;
	}

	public void setRequestItemMap(final Map<Long, ItemDTO> requestItemMap) {
		this.requestItemMap = requestItemMap;
	}

	public void setCandidateItems(final Map<Long, List<ExchangeItemDTO>> candidateItems) {
		this.candidateItems = candidateItems;
	}

	public void setChargePayment(final Boolean chargePayment) {
		this.chargePayment = chargePayment;
	}

	public void setShippingForm(final ShippingForm shippingForm) {
		this.shippingForm = shippingForm;
	}

	public void setFulfillmentForm(final FulfillmentForm fulfillmentForm) {
		this.fulfillmentForm = fulfillmentForm;
	}

	public void setPayments(final Map<String, PaymentForm> payments) {
		this.payments = payments;
	}
}
