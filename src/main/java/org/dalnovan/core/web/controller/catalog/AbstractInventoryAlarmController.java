/*
 * Holds the shared web logic for a customer's inventory alarms: listing them, showing the alarm
 * form, creating or updating an alarm, and removing one. Subclasses call these protected methods
 * from their own handlers, and view names come from the two fields through overridable getters. A
 * failure raised as InventoryAlarmException is not thrown on; it is attached to the form as its
 * error, and the form is still put in the model under "form". The JSON variants run the page
 * variant first and then read back what it left in the model.
 */
package org.dalnovan.core.web.controller.catalog;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.framework.web.controller.AbstractWebController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.core.inventory.service.InventoryAlarmFormService;
import org.dalnovan.core.inventory.service.InventoryAlarmService;
import org.dalnovan.core.inventory.service.exception.InventoryAlarmException;
import org.dalnovan.core.inventory.service.type.InventoryAlarmErrorType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

public abstract class AbstractInventoryAlarmController extends AbstractWebController {
    @Autowired
    protected InventoryAlarmService inventoryAlarmService;
    @Autowired
    protected InventoryAlarmFormService inventoryAlarmFormService;

    /**
     * View name for the single-alarm form page; subclasses may reassign it or override the getter.
     */
    protected String inventoryAlarmView = "catalog/inventoryAlarmView";

    protected String inventoryAlarmListView = "catalog/inventoryAlarmListView";

    protected String viewInventoryAlarmList(HttpServletRequest request,
                                            HttpServletResponse response, Model model, Customer customer, Paging paging) {
        // Anonymous customers go back to the root page before any alarms are loaded.
        if (customer.isAnonymous()) {
            return "redirect:/";
        }

        List<InventoryAlarmDTO> inventoryAlarms =
                inventoryAlarmFormService.getInventoryAlarmDTOs(customer, paging);

        model.addAttribute("inventoryAlarms", inventoryAlarms);

        return getInventoryAlarmListView();
    }


    /**
     * <p>inventory alarm 은 insert / update / view 에서 form 을 사용하기때문에
     * The Method named viewInventoryAlarmForm doesn't care about insert/update form. it just make a new form and pass to view render.
     * It uses in insert/update/view </p>
     */
    protected String viewInventoryAlarmForm(HttpServletRequest request,
                                            HttpServletResponse response, Model model, Customer customer, Long inventoryAlarmId) {
        // The form is created before the try so that, on any error, the view still gets a form
        // that carries the error.
        InventoryAlarmForm inventoryAlarmForm = new InventoryAlarmForm();

        try {
            if (customer.isAnonymous()) {
                throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED);
            }

            // A null id means a blank form for a new alarm; otherwise the stored alarm is loaded
            // into the form.
            if (inventoryAlarmId != null) {
                InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmId);

                if (inventoryAlarm == null) {
                    throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
                }

                // An alarm with no owner, or owned by another customer, gives the same NOT_FOUND
                // error as a missing alarm, so the view cannot tell these cases apart.
                if (inventoryAlarm.getCustomer() == null
                        || !customer.getId().equals(inventoryAlarm.getCustomer().getId())) {
                    throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_NOT_FOUND);
                }

                inventoryAlarmForm.withInventoryAlarmId(inventoryAlarm.getId())
                        .withCustomer(inventoryAlarm.getCustomer())
                        .withSkuId(inventoryAlarm.getSku().getId())
                        .withNotificationType(inventoryAlarm.getNotificationType().getType())
                        .withTarget(inventoryAlarm.getTarget())
                ;

            } else {
                // New alarms default to SMS notification, with the customer's phone number as the
                // target.
                inventoryAlarmForm.withCustomer(customer);
                inventoryAlarmForm.withNotificationType(NotificationType.SMS.getType());
                inventoryAlarmForm.withTarget(customer.getPhoneNumber());
            }
        } catch (InventoryAlarmException e) {
            inventoryAlarmForm.withErrorDTO(e.getError());
        }

        model.addAttribute("form", inventoryAlarmForm);

        return getInventoryAlarmView();
    }

    protected String processInventoryAlarm(HttpServletRequest request,
                                         HttpServletResponse response, Model model, InventoryAlarmForm inventoryAlarmForm) {
        try {
            // Anonymity is checked on the customer carried in the submitted form, as this method
            // takes no separate customer argument.
            if (inventoryAlarmForm.getCustomer().isAnonymous()) {
                throw new InventoryAlarmException(InventoryAlarmErrorType.INVENTORY_ALARM_ANONYMOUS_CUSTOMER_NOT_ALLOWED);
            }
            // The form's alarm id picks the action: null creates a new alarm, any other value
            // updates that alarm.
            if (inventoryAlarmForm.getInventoryAlarmId() == null) {
                // create
                inventoryAlarmFormService.createInventoryAlarm(inventoryAlarmForm);
            } else {
                // update
                inventoryAlarmFormService.updateInventoryAlarm(inventoryAlarmForm);
            }
        } catch (InventoryAlarmException e) {
            // Service errors go onto the form, so the same form view is shown again with the error
            // instead of failing the request.
            inventoryAlarmForm.withErrorDTO(e.getError());
        }
        model.addAttribute("form", inventoryAlarmForm);

        return getInventoryAlarmView();
    }

    protected String processInventoryAlarmJson(HttpServletRequest request,
                                         HttpServletResponse response, Model model, InventoryAlarmForm inventoryAlarmForm) {
        processInventoryAlarm(request,response,model,inventoryAlarmForm);

        // Reads back the form that processInventoryAlarm stored; "result" is true only when that
        // form carries no error.
        InventoryAlarmForm form = (InventoryAlarmForm) model.asMap().get("form");

        return new JsonResponse(response)
                .with("form", inventoryAlarmForm)
                .with("result", !form.isError())
                .done()
                ;
    }

    protected String processRemoveInventoryAlarm(HttpServletRequest request,
                                         HttpServletResponse response, Model model, Customer customer, Long inventoryAlarmId) {
        InventoryAlarm inventoryAlarm = inventoryAlarmService.findInventoryAlarmById(inventoryAlarmId);
        // Removal needs all four checks to pass: the alarm exists, it has an owner, the requester
        // is not anonymous, and the ids match. For example, an alarm owned by customer 7 and
        // requested by customer 9 gives false, so nothing is removed.
        boolean owned = inventoryAlarm != null && inventoryAlarm.getCustomer() != null && !customer.isAnonymous()
                && customer.getId().equals(inventoryAlarm.getCustomer().getId());
        if (owned) {
            inventoryAlarmService.remove(inventoryAlarm);
        }
        // The flag is stored even when nothing was removed, so the JSON variant can always read
        // "result" from the model.
        model.addAttribute("result", owned);

        return getInventoryAlarmListView();
    }

    protected String processRemoveInventoryAlarmJson(HttpServletRequest request,
                                         HttpServletResponse response, Model model, Customer customer, Long inventoryAlarmId) {
        processRemoveInventoryAlarm(request,response,model,customer,inventoryAlarmId);
        // The JSON body holds only the removal flag that processRemoveInventoryAlarm placed in the
        // model.
        return new JsonResponse(response)
                .with("result", model.asMap().get("result"))
                .done()
                ;
    }





    /**
     * Subclasses can override this getter to render a different view without touching the handler
     * methods.
     */
    protected String getInventoryAlarmView() {
        return inventoryAlarmView;
    }

    protected String getInventoryAlarmListView() {
        return inventoryAlarmListView;
    }
}
