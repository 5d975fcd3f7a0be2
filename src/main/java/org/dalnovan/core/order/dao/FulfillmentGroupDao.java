/*
 * Declares the persistence operations for fulfillment groups and the items, fees and attributes
 * that belong to them. It covers lookup by id, save, delete, factories for new instances, reads
 * scoped to an order, a location or a customer, and a filtered id search. FulfillmentGroupDaoImpl
 * below implements it over JPA.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.core.order.service.dto.FulfillmentQueryDTO;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupAttribute;
import org.dalnovan.core.order.domain.FulfillmentGroupFee;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

public interface FulfillmentGroupDao {

    public FulfillmentGroup readFulfillmentGroupById(final Long fulfillmentGroupId);

    /**
     * The returned instance is the one to keep using: the JPA-backed implementation returns the
     * result of a merge, not the argument.
     */
    public FulfillmentGroup save(FulfillmentGroup fulfillmentGroup);

    public void delete(FulfillmentGroup fulfillmentGroup);

    public FulfillmentGroup create();

    public FulfillmentGroupFee createFulfillmentGroupFee();

    /**
     * Returns the next sequence for a fulfillment group that is
     * to be associated with the specified order.
     * 
     * @param order
     * @return
     */
    public Integer readNextFulfillmentGroupSequnceForOrder(Order order);

    public FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId);

    List<FulfillmentGroup> getFulfillmentGroups(Long orderId);

    /**
     * In FulfillmentGroupDaoImpl the result comes back in ascending id order, paged by the DTO's
     * last id and page size, and is never null.
     */
    List<Long> getFulfillmentGroupIdsByQueryDTO(FulfillmentQueryDTO queryDTO);

    Integer getFulfillmentGroupCountFromLocation(Long locationId);

    FulfillmentGroupAttribute createFulfillmentGroupAttribute();

    /**
     * The implementation treats "latest" as the matching group with the highest id.
     */
    FulfillmentGroup getLatestFulfillmentGroupSavedFulfillmentMessage(Customer customer);

    FulfillmentGroupAttribute getFulfillmentGroupAttribute(FulfillmentGroup fulfillmentGroup, String key);

    List<FulfillmentGroupAttribute> getFulfillmentGroupAttributes(FulfillmentGroup fulfillmentGroup);
}
