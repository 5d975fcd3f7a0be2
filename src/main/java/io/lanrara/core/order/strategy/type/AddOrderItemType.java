/*
 * Names the kind of cart item operation, either add or update, split by pickup versus non-pickup;
 * AddPickupProvider reports ADD_PICKUP as its type.
 */
package io.lanrara.core.order.strategy.type;

import io.lanrara.common.enumeration.EnumType;

import org.dalnovan.core.order.service.type.FulfillmentType;

public class AddOrderItemType extends EnumType<AddOrderItemType> {

    public static final AddOrderItemType DEFAULT = new AddOrderItemType("DEFAULT", "DEFAULT");
    /**
     * The two ADD constants share the friendly type ADD and differ only in their type string. The
     * UPDATE pair works the same way.
     */
    public static final AddOrderItemType ADD_NON_PICKUP = new AddOrderItemType("ADD_NON_PICKUP", "ADD");
    public static final AddOrderItemType ADD_PICKUP = new AddOrderItemType("ADD_PICKUP", "ADD");
    public static final AddOrderItemType UPDATE_NON_PICKUP = new AddOrderItemType("UPDATE_NON_PICKUP", "UPDATE");
    public static final AddOrderItemType UPDATE_PICKUP = new AddOrderItemType("UPDATE_PICKUP", "UPDATE");

    public AddOrderItemType(String type, String friendlyType) {
        super(type, friendlyType);
    }
    
    /**
     * PHYSICAL_PICKUP maps to ADD_PICKUP and every other type to ADD_NON_PICKUP. A null type
     * throws NullPointerException, and so does the update variant below.
     */
    public static AddOrderItemType getAddTypeByFulfillmentType(final FulfillmentType type) {
      if(type.equals(FulfillmentType.PHYSICAL_PICKUP)) {
        return ADD_PICKUP;
      } else {
        return ADD_NON_PICKUP;
      }
    }
    
    public static AddOrderItemType getUpdateTypeByFulfillmentType(final FulfillmentType type) {
        if(type.equals(FulfillmentType.PHYSICAL_PICKUP)) {
          return UPDATE_PICKUP;
        } else {
          return UPDATE_NON_PICKUP;
        }
      }
}
