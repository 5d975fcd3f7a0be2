/*
 * Handles inquiries about an order, acting only when the form or inquiry is an order-specific
 * subtype and otherwise answering NOT_HANDLED. Creation builds a new OrderInquiry through the
 * entity manager, copies order, contact and customer data from the form, and hands back the
 * unsaved entity through the result holder. Modification updates an existing OrderInquiry and
 * saves it through the inquiry service. Reading turns an OrderInquiry into an OrderInquiryDTO.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.OrderInquiry;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.service.OrderService;

@RegisterExtensionHandler(manager = "rcmInquiryFormServiceExtensionManager", priority = 200)
public class OrderInquiryFormServiceExtensionHandler
        implements InquiryFormServiceExtensionHandler {
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Override
    public ExtensionResultStatusType createInquiry(InquiryForm form,
            InquiryTypeItem inquiryTypeItem,
            ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException {
        // Any other form subtype is left untouched. Validation runs first, so a form without an
        // order ID throws NO_TARGET_ORDER before any entity is created.
        if (form instanceof OrderInquiryForm) {
            validateCreate((OrderInquiryForm) form);
            OrderInquiryForm orderInquiryForm = (OrderInquiryForm) form;
            OrderInquiry inquiry = em.create(OrderInquiry.class);
            inquiry = setOrderInformation(inquiry, orderInquiryForm);
            inquiry.setInquiryType(form.getInquiryType());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            // The ticket number comes from the shared inquiry service, not from the form.
            inquiry.setTicketNumber(inquiryService.generateTicketNumber());
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setCustomer(form.getCustomer());
            // The inquiry is not saved here; the caller receives it through the holder.
            resultHolder.setResult(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void validateCreate(OrderInquiryForm form) throws InquiryException {
        if (form.getOrderId() == null) {
            throw new InquiryException(InquiryErrorType.NO_TARGET_ORDER, form);
        }
    }

    @Override
    public ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm form,
            InquiryTypeItem inquiryTypeItem) throws InquiryException {
        // Only the inquiry's type is checked, so the form must be an OrderInquiryForm whenever the
        // inquiry is an OrderInquiry, or the cast fails. Customer, inquiry type and ticket number
        // keep their stored values.
        if (inquiry instanceof OrderInquiry) {
            inquiry = setOrderInformation((OrderInquiry) inquiry, (OrderInquiryForm) form);
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiryService.save(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Copies all three order fields as they are, so a null in the form clears the stored value; it
     * returns the same instance for chaining.
     */
    protected OrderInquiry setOrderInformation(OrderInquiry inquiry, OrderInquiryForm form) {
        inquiry.setOrderId(form.getOrderId());
        inquiry.setOrderItemIdList(form.getOrderItemIds());
        inquiry.setOrderNumber(form.getOrderNumber());
        return inquiry;
    }

    /**
     * Removal, listing, counting and closing are all declined with NOT_HANDLED, and search-form
     * validation accepts every form.
     */
    @Override
    public ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public void validate(InquirySearchForm inquirySearchForm) throws InquiryException {

    }

    @Override
    public ExtensionResultStatusType getInquiry(Inquiry inquiry,
            InquirySearchForm inquirySearchForm,
            ExtensionResultHolder<InquiryDTO> resultHolder) throws InquiryException {
        // The search form is passed along but not consulted; only the runtime type of the inquiry
        // decides.
        if (canHandleGetInquiry(inquiry, inquirySearchForm)) {
            OrderInquiry orderInquiry = (OrderInquiry) inquiry;
            // The DTO type is fixed to InquiryType.ORDER, and the DTO carries the order ID, order
            // number and item ID list.
            InquiryDTO dto = new OrderInquiryDTO(inquiry.getId(), inquiry.getCustomer(),
                inquiry.getTicketNumber(),
                InquiryType.ORDER, orderInquiry.getOrderId(), orderInquiry.getOrderNumber(),
                orderInquiry.getOrderItemIdList()).withCreatedAt(
                inquiry.getCreatedAt());
            resultHolder.withResult(dto);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm,
            ExtensionResultHolder<List<Inquiry>> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm,
            ExtensionResultHolder<Integer> resultHolder) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private Boolean canHandleGetInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm) {
        return inquiry != null && inquiry instanceof OrderInquiry;
    }

}
