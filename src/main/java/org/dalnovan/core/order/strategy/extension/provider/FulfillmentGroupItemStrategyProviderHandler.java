package org.dalnovan.core.order.strategy.extension.provider;

import io.lanrara.core.workflow.cart.OrderOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.strategy.type.AddToCartItemType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * See {@link  AbstractFulfillmentGroupItemStrategyProviderHandler}
 */
public interface FulfillmentGroupItemStrategyProviderHandler extends ExtensionHandler {

    /**
     *
     * Should return a unique AddToCartItemType if added line item instead of increase Quantity of other.
     *
     * @return the unique type added Extension provider
     */
    AddToCartItemType getAddToCartItemType();



    /**
     *
     * This method will provide a chance to process new {@link OrderItem} added to {@link Order}.
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     * @throws PricingException
     */
    default ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException {
        // Each default entry point applies the same type check before delegating. A non-matching
        // handler returns NOT_HANDLED.
        if (isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemAddedByProvider(request);
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }


    /**
     * This is Extension method can be implemented to granted the same params in {@link #onItemAdded(OrderOperationRequest)}
     * method:
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     * @throws PricingException
     */
    ExtensionResultStatusType onItemAddedByProvider(OrderOperationRequest request) throws PricingException;



    /**
     * This method will provide a chance to process an updated {@link OrderItem} of an {@link Order}.
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     * @throws PricingException
     */
    default ExtensionResultStatusType onItemUpdated(OrderOperationRequest request) throws PricingException {
        if (isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemUpdatedByProvider(request);
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }


    /**
     * This is Extension method can be implemented to granted the same params in {@link #onItemUpdated(OrderOperationRequest)}
     * method:
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     * @throws PricingException
     */
    ExtensionResultStatusType onItemUpdatedByProvider(OrderOperationRequest request) throws PricingException;




    /**
     * This method will provide a chance to process an {@link OrderItem} removed from an {@link Order}.
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     */
    default ExtensionResultStatusType onItemRemoved(OrderOperationRequest request) {

        if (isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return onItemRemovedByProvider(request);
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * This is Extension method can be implemented to granted the same params in {@link #onItemRemoved(OrderOperationRequest)}
     * method:
     *
     * @param request use to grant all available params to this method
     * @return a ExtensionResultStatusType indicates whether or not the extension was handled and should continue
     */
    ExtensionResultStatusType onItemRemovedByProvider(OrderOperationRequest request);



    /**
     * Verification is routed through the same type check as add, update and remove.
     */
    default ExtensionResultStatusType verify(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) throws PricingException {

        if (isMatchedAddToCartItemType(request, getAddToCartItemType())) {
            return verifyByProvider(request, fgArrange, isSimulation);
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }



    ExtensionResultStatusType verifyByProvider(OrderOperationRequest request, Boolean fgArrange, Boolean isSimulation) throws PricingException;


    /**
     * Handlers are enabled unless an implementation overrides this.
     */
    default boolean isEnabled() {
        return true;
    }



    // Matches when the request has this provider's type, or when the given type is not a pickup type.
    default boolean isMatchedAddToCartItemType(OrderOperationRequest request, AddToCartItemType addToCartItemType) {
        // Matches when the request's type equals this handler's own type, or when the type passed
        // in is not a pickup type. Handlers with a non-pickup type therefore accept every request.
        // The request's item request and its type must be non-null.
        return request.getItemRequest().getAddToCartItemType().equals(getAddToCartItemType()) ||
                (! addToCartItemType.equals(AddToCartItemType.ADD_PICKUP) && ! addToCartItemType.equals(AddToCartItemType.UPDATE_PICKUP));
    }

}
