/*
 * Collects the claimable items of one order, grouped into one ClaimTargetItemDTO per location id,
 * together with the customer offers available for each claim type. Groups are attached by
 * location: a group joins an existing target with the same location id, otherwise a new target is
 * made for its location. addClaimTargetItems also narrows each group to its claimable items and
 * records their fulfillment group item ids in claimableItems, so that list and the targets change
 * together.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ClaimTargetGroupDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected String orderNumber;

    protected List<Long> claimableItems = new ArrayList<>();

    protected List<ClaimTargetItemDTO> targets = new ArrayList<>();

    protected Map<String, List<CustomerOfferInfoDTO>> customerOffers = new HashMap<>();

    public ClaimTargetGroupDTO() {
    }

    public ClaimTargetGroupDTO(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public ClaimTargetGroupDTO addClaimTargetItem(ClaimTargetItemDTO target) {
        if (this.targets == null) {
            this.targets = new ArrayList<>();
        }
        this.targets.add(target);
        return this;
    }

    /**
     * Works differently from addClaimTargetItems. With targets empty it makes a target for the
     * group's location. With targets present it adds the group to every target of that location
     * and drops it when none matches: with a single target at location 7, a group at location 9 is
     * not stored.
     */
    public ClaimTargetGroupDTO addItemGroup(ItemGroupDTO group) {
        if (CollectionUtils.isEmpty(targets)) {
            ClaimTargetItemDTO dto = new ClaimTargetItemDTO(group.getLocationId());
            dto.getItemGroups().add(group);
            this.targets.add(dto);
        } else {
            for (ClaimTargetItemDTO item : this.targets) {
                if (item.getLocationId().equals(group.getLocationId())) {
                    item.getItemGroups().add(group);
                }
            }
        }
        return this;
    }

    /**
     * Despite the name, returns the same group it receives. Its order items are cleared and
     * replaced by claimables, which changes the caller's ItemGroupDTO, and each claimable's
     * fulfillment group item id is appended to claimableItems.
     */
    private ItemGroupDTO copyClaimTargetItemGroup(ItemGroupDTO itemGroup, List<ItemDTO> claimables) {
        itemGroup.getOrderItems().clear();
        itemGroup.getOrderItems().addAll(claimables);
        claimables
                .forEach(item -> this.claimableItems
                        .add(item.getFulfillmentGroupItemId()));
        return itemGroup;
    }

    public ClaimTargetGroupDTO addClaimTargetItems(ItemGroupDTO<OrderItemGroupDTO> itemGroup, List<ItemDTO> claimables) {
        if (this.targets == null) {
            this.targets = new ArrayList<>();
        }
        // Only the first target with an equal location id receives the group, because the loop
        // breaks there.
        boolean duplicate = false;
        for (ClaimTargetItemDTO item : this.targets) {
            if (item.getLocationId().equals(itemGroup.getLocationId())) {
                duplicate = true;
                item.addItemGroup(copyClaimTargetItemGroup(itemGroup, claimables));
                break;
            }
        }
        if (!duplicate) {
            this.targets.add(new ClaimTargetItemDTO(itemGroup.getLocationId())
                    .addItemGroup(copyClaimTargetItemGroup(itemGroup, claimables)));
        }
        return this;
    }

    public ClaimTargetGroupDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ClaimTargetGroupDTO withCustomerOffers(Map<String, List<CustomerOfferInfoDTO>> customerOffers) {
        this.customerOffers = customerOffers;
        return this;
    }

    /**
     * Appends to the existing list for claimType when there is one, otherwise starts a new list,
     * then puts the list back under that key. An existing list, including one supplied through
     * withCustomerOffers, is modified in place.
     */
    public ClaimTargetGroupDTO addCustomerOffer(String claimType, CustomerOfferInfoDTO dto) {
        List<CustomerOfferInfoDTO> list;
        if (this.customerOffers.containsKey(claimType)) {
            list = this.customerOffers.get(claimType);
        } else {
            list = new ArrayList<>();
        }
        list.add(dto);
        this.customerOffers.put(claimType, list);
        return this;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public List<Long> getClaimableItems() {
        return this.claimableItems;
    }

    public List<ClaimTargetItemDTO> getTargets() {
        return this.targets;
    }

    public Map<String, List<CustomerOfferInfoDTO>> getCustomerOffers() {
        return this.customerOffers;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
