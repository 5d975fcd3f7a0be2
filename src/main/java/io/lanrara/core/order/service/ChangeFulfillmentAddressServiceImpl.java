/*
 * Lets a logged-in customer change the shipping address of a fulfillment group on their own
 * checkout or exchange order before any item is fulfilled. Inspection and change both run the same
 * restriction check first. Inspection then reports the first shippable group without a shipping
 * override, while the change loads the requested group, checks its status, validates and merges
 * the address, saves it and runs an extension post-process. Failures are caught and returned as an
 * ErrorDTO inside the response rather than thrown. At three hook points the extension manager can
 * veto by answering a status other than NOT_HANDLED together with a throwable.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.AddressUtil;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;
import io.lanrara.core.order.service.exception.ChangeAddressException;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;
import io.lanrara.core.order.service.extension.ChangeFulfillmentAddressExtensionManager;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service("rcmChangeFulfillmentAddressService")
public class ChangeFulfillmentAddressServiceImpl implements ChangeFulfillmentAddressService {

    @Resource(name= "blOrderService")
    protected OrderService orderService;

    @Resource(name="blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmChangeFulfillmentAddressExtensionManager")
    protected ChangeFulfillmentAddressExtensionManager changeFulfillmentAddressExtensionManager;

    @Override
    public ChangeFulfillmentAddressAvailable inspectCanHandleChangeFulfillmentAddress(Long orderId, Customer customer) {

        try {

            Order order = checkBasicRestrictionToChangeFulfillmentAddress(orderId,customer);

            // Only the first qualifying group is reported. For example, with a non-shippable group
            // first and a shippable group without override second, the second group's id is
            // returned.
            for (FulfillmentGroup fg : order.getFulfillmentGroups()) {

                /* skip fulfillment groups with a shipping override and non shippable fulfillment groups */
                if (!fg.getShippingOverride() && fg.getType().isShippable()) {
                    return new ChangeFulfillmentAddressAvailable(order.getId(), fg.getId());
                }
            }

            // Reached when the order has no groups or none qualify, and the catch below turns it
            // into an error result.
            throw new ChangeAddressException(ChangeAddressErrorType.NO_SHIPPABLE_FG);

        } catch (Exception e) {
            // Every exception is caught here, so callers must check the result for an error
            // instead of expecting a throw.
            return new ChangeFulfillmentAddressAvailable(new ErrorDTO(e));
        }

    }

    /**
     * Because the method catches every exception itself, rollback comes from the setRollbackOnly
     * call in its catch block.
     */
    @Transactional(value = "rcmTransactionManager", rollbackFor = ChangeAddressException.class)
    @Override
    public ChangeFulfillmentAddressResponse processChangeFulfillmentAddress(ChangeFulfillmentAddressRequest req, Customer customer) {

        try {

            Order order = checkBasicRestrictionToChangeFulfillmentAddress(req.getOrderId(), customer);

            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(req.getFulfillmentGroupId());
            // A group belonging to another order gets the same NO_SHIPPABLE_FG error as a
            // non-shippable one.
            if (!fg.getOrder().equals(order)) {
                throw new ChangeAddressException(ChangeAddressErrorType.NO_SHIPPABLE_FG);
            }

            // Statuses are compared by their order rank. A null status passes, and so does
            // PROCESSING itself; only statuses ranked after PROCESSING are rejected.
            if (fg.getStatus() != null && fg.getStatus().getOrder() > FulfillmentGroupStatusType.PROCESSING.getOrder()) {
                throw new ChangeAddressException(ChangeAddressErrorType.ALREADY_FULFILLED);
            }

            validateAddress(req);

            // Validation runs before this merge, so a rejected request never modifies the group's
            // address.
            fg.getAddress().merge(req.getAddress());

            // The saved instance is the one used for post-processing and for the ids and address
            // in the response.
            fg = fulfillmentGroupService.save(fg);

            ExtensionResultHolder erh = new ExtensionResultHolder();
            // This runs after the save but inside the same transaction, so an extension error
            // raised here still undoes the save through the catch block.
            ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy().postProcessChangeFulfillmentAddress(fg, erh);
            // Post-processing errors are raised when the status is other than NOT_HANDLED, as in
            // the checks in validateAddress and the restriction check.
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh != null && erh.getThrowable() != null) {
                throwChangeAddressException(erh);
            }

            return new ChangeFulfillmentAddressResponse(order.getId(), fg.getId(), AddressUtil.getAddressDTO(fg.getAddress()));

        } catch (Exception e) {
            // The exception is swallowed here, so marking the transaction is what keeps an already
            // saved address change from committing.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return new ChangeFulfillmentAddressResponse(new ErrorDTO(e));
        }

    }

    /**
     * Checks run in a fixed order and the first failure wins: address line, recipient name, postal
     * code, primary phone, then the extension hook. An address with a line but with both postal
     * code and phone empty yields POSTAL_CODE_REQUIRED.
     */
    protected void validateAddress(ChangeFulfillmentAddressRequest req) throws ChangeAddressException {

        Address address = req.getAddress();

        if (address == null || !address.hasAddressLine()) {
            throw new ChangeAddressException(ChangeAddressErrorType.ADDRESS_REQUIRED);
        }

        if (StringUtils.isEmpty(address.getFullName())) {
            throw new ChangeAddressException(ChangeAddressErrorType.RECIPIENT_NAME_REQUIRED);
        }

        if (StringUtils.isEmpty(address.getPostalCode())) {
            throw new ChangeAddressException(ChangeAddressErrorType.POSTAL_CODE_REQUIRED);
        }

        if (address.getPhonePrimary() == null || StringUtils.isEmpty(address.getPhonePrimary().getPhoneNumber())) {
            throw new ChangeAddressException(ChangeAddressErrorType.PHONE_NUMBER_REQUIRED);
        }

        ExtensionResultHolder erh = new ExtensionResultHolder();
        ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy().validateAddress(req,erh);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
            throwChangeAddressException(erh);
        }
    }

    /**
     * An extension's ChangeAddressException is passed through unchanged so its error type reaches
     * the response, while any other throwable becomes INTERNAL_SERVER_ERROR.
     */
    private void throwChangeAddressException(ExtensionResultHolder erh) throws ChangeAddressException {
        if (erh.getThrowable() instanceof ChangeAddressException) {
            throw (ChangeAddressException) erh.getThrowable();
        } else {
            throw new ChangeAddressException(ChangeAddressErrorType.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Shared by inspection and change, this checks in order that the id is present, the customer
     * is active, the order exists and belongs to the customer, and the order type is allowed. It
     * then checks that no item is fulfilled and runs the extension hook, and finally returns the
     * loaded order for reuse.
     */
    protected Order checkBasicRestrictionToChangeFulfillmentAddress(Long orderId, Customer customer) throws ChangeAddressException {

        if (orderId == null) {
            throw new ChangeAddressException(ChangeAddressErrorType.NO_ORDER);
        }

        if (customer == null || customer.isNullCustomer() || !customer.isActiveUser()) {
            throw new ChangeAddressException(ChangeAddressErrorType.CUSTOMER_LOGIN_NEEDED);
        }

        Order order = orderService.findOrderById(orderId);
        if (order == null) {
            throw new ChangeAddressException(ChangeAddressErrorType.NO_ORDER);
        }

        if (!order.getCustomer().equals(customer)) {
            throw new ChangeAddressException(ChangeAddressErrorType.INVALID_CUSTOMER);
        }

        /* only checkout orders and exchange orders are allowed */
        if (!(order instanceof CheckoutOrder) && !(order instanceof ExchangeOrder)) {
            throw new ChangeAddressException(ChangeAddressErrorType.ABNORMAL_FINALIZED_ORDER);
        }

        // A single fulfilled item detail anywhere on the order blocks the change for every group,
        // not only the requested one.
        List<FulfillmentGroupItemDetail> details = fulfillmentGroupItemDetailService.getFulfillmentGroupItemDetails(order, FulfillmentGroupItemDetailType.FULFILLED);
        if (CollectionUtils.isNotEmpty(details)) {
            throw new ChangeAddressException(ChangeAddressErrorType.ALREADY_FULFILLED);
        }

        ExtensionResultHolder erh = new ExtensionResultHolder();
        ExtensionResultStatusType status = changeFulfillmentAddressExtensionManager.getProxy().checkRestrictionToChangeFulfillmentAddress(order, erh);
        if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
            throwChangeAddressException(erh);
        }

        return order;
    }

}
