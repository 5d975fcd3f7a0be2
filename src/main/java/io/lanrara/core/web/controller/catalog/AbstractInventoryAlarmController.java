/*
 * Abstract base for inventory alarm controllers, with subclasses supplying the list and detail
 * view names. Every helper first requires a non-null active customer, then lists, loads, creates
 * or updates, or removes alarms through the alarm services. Loading and removal also check that
 * the alarm exists and belongs to the caller. Failures come back as error-carrying DTOs rather
 * than exceptions.
 */
package io.lanrara.core.web.controller.catalog;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmListDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmProcessResultDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmRequestResultDTO;
import io.lanrara.core.inventory.service.InventoryAlarmFormService;
import io.lanrara.core.inventory.service.InventoryAlarmService;
import io.lanrara.core.inventory.service.exception.InventoryAlarmException;
import io.lanrara.core.inventory.service.type.InventoryAlarmErrorType;
import io.lanrara.framework.web.controller.AbstractWebController;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;

public abstract class AbstractInventoryAlarmController extends AbstractWebController {

    @Resource(name = "rcmInventoryAlarmService")
    protected InventoryAlarmService inventoryAlarmService;

    @Resource(name = "rcmInventoryAlarmFormService")
    protected InventoryAlarmFormService inventoryAlarmFormService;

    protected InventoryAlarmListDTO viewInventoryAlarmList(Customer customer, Paging paging) {
        // The catch takes any Exception, including the inactive-customer check, so callers always
        // get a list DTO, which carries an error on failure.
        try {
            checkCustomerIsActiveUser(customer);

            List<InventoryAlarmDTO> inventoryAlarms = inventoryAlarmFormService.getInventoryAlarmDTOs(customer, paging);
            return new InventoryAlarmListDTO(inventoryAlarms, paging);
        } catch (Exception e) {
            return new InventoryAlarmListDTO(new ErrorDTO(e));
        }
    }

    protected InventoryAlarmForm viewInventoryAlarmForm(Customer customer, Long inventoryAlarmId) {
        InventoryAlarmForm inventoryAlarmForm = new InventoryAlarmForm();
        // Only InventoryAlarmException is caught here, so other runtime failures propagate to the
        // caller. A null alarm id produces a form for a new alarm.
        try {
            checkCustomerIsActiveUser(customer);

            if (inventoryAlarmId != null) {
                InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmId);
                if (inventoryAlarm == null) {
                    throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
                }
                // Ownership is decided by Customer.equals between the stored alarm's customer and
                // the caller.
                if (!inventoryAlarm.getCustomer().equals(customer)) {
                    throw new InventoryAlarmException(InventoryAlarmErrorType.NOT_OWNED_CUSTOMER);
                }
                // The form is prefilled from the stored alarm, with the notification type
                // converted to its type string.
                inventoryAlarmForm.withInventoryAlarmId(inventoryAlarm.getId())
                                  .withCustomer(inventoryAlarm.getCustomer())
                                  .withSkuId(inventoryAlarm.getSku().getId())
                                  .withNotificationType(inventoryAlarm.getNotificationType().getType())
                                  .withTarget(inventoryAlarm.getTarget());
            } else {
                // New alarm: default to SMS on the customer's phone number
                inventoryAlarmForm.withCustomer(customer);
                inventoryAlarmForm.withNotificationType(NotificationType.SMS.getType());
                inventoryAlarmForm.withTarget(customer.getPhoneNumber());
            }
        } catch (InventoryAlarmException e) {
            inventoryAlarmForm.withErrorDTO(e.getError());
        }
        return inventoryAlarmForm;
    }

    protected InventoryAlarmRequestResultDTO processInventoryAlarm(InventoryAlarmForm inventoryAlarmForm) {
        try {
            // The customer is read from the form, so the caller must have set it. A missing alarm
            // id means create, and any id means update.
            checkCustomerIsActiveUser(inventoryAlarmForm.getCustomer());

            InventoryAlarm inventoryAlarm;
            if (inventoryAlarmForm.getInventoryAlarmId() == null) {
                inventoryAlarm = inventoryAlarmFormService.createInventoryAlarm(inventoryAlarmForm);
            } else {
                inventoryAlarm = inventoryAlarmFormService.updateInventoryAlarm(inventoryAlarmForm);
            }
            // The result echoes the persisted alarm's values rather than the submitted form.
            InventoryAlarmRequestResultDTO request = new InventoryAlarmRequestResultDTO(inventoryAlarm.getId(),
                                                                                        inventoryAlarm.getSku().getId(),
                                                                                        inventoryAlarm.getStartTime(),
                                                                                        inventoryAlarm.getEndTime(),
                                                                                        inventoryAlarm.getNotificationType(),
                                                                                        inventoryAlarm.getTarget());
            return request;
        } catch (Exception e) {
            return new InventoryAlarmRequestResultDTO(new ErrorDTO(e));
        }
    }

    protected InventoryAlarmProcessResultDTO processRemoveInventoryAlarm(Customer customer, Long inventoryAlarmId) {
        try {
            checkCustomerIsActiveUser(customer);

            // Uses the same existence and ownership checks as the form view, but the broad catch
            // turns any failure into an error result.
            InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmId);
            if (inventoryAlarm == null) {
                throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
            }
            if (!inventoryAlarm.getCustomer().equals(customer)) {
                throw new InventoryAlarmException(InventoryAlarmErrorType.NOT_OWNED_CUSTOMER);
            }
            inventoryAlarmService.remove(inventoryAlarm);
            // On success the result carries the id the caller passed in.
            return new InventoryAlarmProcessResultDTO(inventoryAlarmId);
        } catch (Exception e) {
            return new InventoryAlarmProcessResultDTO(new ErrorDTO(e));
        }
    }

    /**
     * Passes only for a non-null customer that reports itself active. Null and inactive customers
     * both raise the anonymous-customer error.
     */
    private void checkCustomerIsActiveUser(Customer customer) throws InventoryAlarmException {
	if (customer != null && customer.isActiveUser()) {
	    return;
	}
	throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED);
    }

    protected abstract String getInventoryAlarmView();

    protected abstract String getInventoryAlarmListView();
}
