/*
 * Groups the item groups that share one location id, with an optional seller name;
 * ClaimTargetGroupDTO matches targets by this location id when it attaches groups.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClaimTargetItemDTO implements Serializable {

    protected String sellerName;

    protected Long locationId;

    protected List<ItemGroupDTO> itemGroups = new ArrayList<>();

    /**
     * The location id set here is the key groups are matched on; setLocationId can still change it
     * later.
     */
    public ClaimTargetItemDTO(Long locationId) {
        this.locationId = locationId;
    }

    public ClaimTargetItemDTO withSellerName(String sellerName) {
        this.sellerName = sellerName;
        return this;
    }

    /**
     * Recreates the list if setItemGroups stored null, then appends; the same group object can be
     * added more than once.
     */
    public ClaimTargetItemDTO addItemGroup(ItemGroupDTO group) {
        if (this.itemGroups == null) {
            this.itemGroups = new ArrayList<>();
        }
        this.itemGroups.add(group);
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public String getSellerName() {
        return this.sellerName;
    }

    public Long getLocationId() {
        return this.locationId;
    }

    public List<ItemGroupDTO> getItemGroups() {
        return this.itemGroups;
    }

    public void setSellerName(final String sellerName) {
        this.sellerName = sellerName;
    }

    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }

    public void setItemGroups(final List<ItemGroupDTO> itemGroups) {
        this.itemGroups = itemGroups;
    }
}
