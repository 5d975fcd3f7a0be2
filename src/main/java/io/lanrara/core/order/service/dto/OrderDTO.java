/*
 * Carries an order's item groups, priority, total and error for a response, and keeps retail and
 * sale price totals derived from the groups. Lombok generates getters, toString, a no-argument
 * constructor and a setter for error alone. Each change to the group list through withItemGroups
 * or addItemGroup recomputes the derived totals, while total itself is only what withTotal last
 * stored.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.type.TranslateOrderEnumType;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;

@Getter @ToString @NoArgsConstructor
public class OrderDTO<T> implements ResponseHolder {

	@Setter
	protected ErrorDTO error = new ErrorDTO();

	protected int priority;
	protected Money total;
	protected Money retailPriceTotal = Money.ZERO;
	protected Money salePriceTotal = Money.ZERO;

	protected List<ItemGroupDTO> itemGroups = new ArrayList<>();

	public OrderDTO(ErrorDTO error) {
		this.error = error;
	}

	@SuppressWarnings("unchecked")
	public T withError(ErrorDTO error) {
		this.error = error;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T withPriority(int priority) {
		this.priority = priority;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T withTotal(Money total) {
		this.total = total;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T withItemGroups(List<ItemGroupDTO> itemGroups) {
		this.itemGroups = itemGroups;
		adjustPriceTotal();
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T addItemGroup(ItemGroupDTO itemGroup, TranslateOrderEnumType translateOrderEnumType, boolean adjustPrices) {
		if(itemGroups==null)
			this.itemGroups = new ArrayList<>();
		this.itemGroups.add(itemGroup);
		adjustPriceTotal();
		return (T) this;
	}

	/**
	 * Rebuilds both totals from zero so repeated calls never double-count. Only OrderItemGroupDTO
	 * groups count, and each one runs adjustPrices first so its own totals are current. Two such
	 * groups with retail totals 10 and 15 give a retailPriceTotal of 25, and a null list leaves
	 * both totals at zero.
	 */
	private void adjustPriceTotal(){
		retailPriceTotal = Money.ZERO;
		salePriceTotal = Money.ZERO;

		for(ItemGroupDTO itemGroup : CollectionUtils.emptyIfNull(itemGroups)){
			if(itemGroup instanceof OrderItemGroupDTO){
				OrderItemGroupDTO oiGroup = (OrderItemGroupDTO) itemGroup;
				oiGroup.adjustPrices();
				retailPriceTotal = retailPriceTotal.add(oiGroup.getRetailPriceTotal());
				salePriceTotal = salePriceTotal.add(oiGroup.getSalePriceTotal());
			}
		}
	}
}
