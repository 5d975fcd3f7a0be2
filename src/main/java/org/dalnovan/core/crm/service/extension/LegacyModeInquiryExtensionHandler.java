/*
 * Saves form-submitted inquiries by copying the form's fields onto an Inquiry entity and storing
 * it through InquiryService. Create builds a new entity for the form's customer. Modify and remove
 * first load the entity by id and pass it through validateModifyOrRemove, which rejects missing,
 * already replied or other customers' inquiries. Before each save, uploaded image URLs and order
 * item ids are each flattened into one comma-joined InquiryAttribute, replacing any earlier
 * attribute under the same key. Each call that does not throw returns HANDLED.
 */
package org.dalnovan.core.crm.service.extension;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.inquiry.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.core.crm.domain.dto.InquiryAssetDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.extension.InquiryFormServiceExtensionHandler;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered by name with the inquiry form extension manager bean, at priority 100.
 */
@RegisterExtensionHandler(manager = "blInquiryFormServiceExtensionManager", priority = 100)
public class LegacyModeInquiryExtensionHandler implements InquiryFormServiceExtensionHandler {

    @Autowired
    protected InquiryService inquiryService;
    
    @Override
    public ExtensionResultStatusType createInquiry(InquiryForm form) throws InquiryException {
        InquiryType inquiryType = inquiryService.findInquiryTypeById(form.getInquiryTypeId());
        Inquiry inquiry = inquiryService.create();
        // Only create sets the customer; modify keeps the stored customer, which validation has
        // already matched to the current one.
        inquiry.setCustomer(form.getCustomer());
        inquiry.setInquiryType(inquiryType);
        inquiry.setTitle(form.getTitle());
        inquiry.setContent(form.getContent());
        inquiry.setTags(form.getTags());
        inquiry.setEmailAddress(form.getEmailAddress());
        inquiry.setPhoneNumber(form.getPhoneNumber());

        // Both attribute steps run before save, so the attributes put into the inquiry's map are
        // part of the entity that gets saved.
        saveUploadedImage(inquiry, form);

        saveOrderItemIds(inquiry, form);

        inquiry = inquiryService.save(inquiry);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType modifyInquiry(InquiryForm form) throws InquiryException {
        Inquiry inquiry = inquiryService.findById(form.getInquiryId());
        // Validation runs before any field is changed, so a rejected request leaves the loaded
        // entity as it was.
        validateModifyOrRemove(inquiry);

        InquiryType inquiryType = inquiryService.findInquiryTypeById(form.getInquiryTypeId());
        inquiry.setInquiryType(inquiryType);
        inquiry.setTitle(form.getTitle());
        inquiry.setContent(form.getContent());
        inquiry.setTags(form.getTags());
        inquiry.setEmailAddress(form.getEmailAddress());
        inquiry.setPhoneNumber(form.getPhoneNumber());

        saveUploadedImage(inquiry, form);

        saveOrderItemIds(inquiry, form);

        inquiry = inquiryService.save(inquiry);

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType removeInquiry(Long inquiryId) throws InquiryException {
        Inquiry inquiry = inquiryService.findById(inquiryId);
        // A missing, replied or foreign inquiry throws here, before remove is ever called.
        validateModifyOrRemove(inquiry);
        inquiryService.remove(inquiry);
        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Checks run in this order: null gives INQUIRY_NOT_FOUND, finished or legacy-replied gives
     * INQUIRY_ALREADY_REPLIED, and a customer not equal to CustomerUtil.getCustomer() gives
     * WRONG_CUSTOMER. The null check must come first because the later checks dereference the
     * inquiry.
     */
    private void validateModifyOrRemove(Inquiry inquiry) throws InquiryException {
        if (inquiry == null) {
            throw new InquiryException(InquiryErrorType.INQUIRY_NOT_FOUND);
        }

        if (inquiry.isFinished() || inquiry.isLegacyReplied()) {
            throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_REPLIED);
        }

        if (!inquiry.getCustomer().equals(CustomerUtil.getCustomer())) {
            throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
        }
    }

    /**
     * Replaces the IMAGE attribute: the old one is always dropped, and a new one is added only
     * when the form has images. For example, URLs a and b give the value "a,b", while a null or
     * empty list leaves the inquiry with no IMAGE attribute.
     */
    private void saveUploadedImage(Inquiry inquiry, InquiryForm form) {
        removeAssociatedAttributes(inquiry, "IMAGE");
        if (CollectionUtils.isNotEmpty(form.getUploadImages())) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (InquiryAssetDTO dto : form.getUploadImages()) {
                // The counter puts a comma before every URL except the first.
                if (i > 0) sb.append(",");
                sb.append(dto.getUrl());
                i++;
            }
            String images = sb.toString();
            InquiryAttribute inquiryAttribute = inquiryService.createInquiryAttribute();
            inquiryAttribute.setInquiry(inquiry);
            inquiryAttribute.setName("IMAGE");
            inquiryAttribute.setValue(images);
            // The map key matches the attribute name, and removeAssociatedAttributes matches on
            // the map key.
            inquiry.getInquiryAttributes().put("IMAGE", inquiryAttribute);
        }
    }

    /**
     * Drops entries whose map key equals the given key, removing them through the iterator because
     * removing from the map directly while iterating it would throw
     * ConcurrentModificationException. A null or empty map is skipped.
     */
    private void removeAssociatedAttributes(Inquiry inquiry, String key) {
        if (MapUtils.isNotEmpty(inquiry.getInquiryAttributes())) {
            Iterator<Map.Entry<String, InquiryAttribute>> iterator = inquiry.getInquiryAttributes().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, InquiryAttribute> entry = iterator.next();
                if (entry.getKey().equals(key)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Uses the same replace pattern as saveUploadedImage under the ORDER_ITEM key; for example,
     * ids 5 and 12 give the value "5,12".
     */
    private void saveOrderItemIds(Inquiry inquiry, InquiryForm form) {
        removeAssociatedAttributes(inquiry, "ORDER_ITEM");
        if (CollectionUtils.isNotEmpty(form.getOrderItemIds())) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (Long orderItemId : form.getOrderItemIds()) {
                if (i > 0) sb.append(",");
                sb.append(orderItemId);
                i++;
            }
            String orderItemIds = sb.toString();
            InquiryAttribute inquiryAttribute = inquiryService.createInquiryAttribute();
            inquiryAttribute.setInquiry(inquiry);
            inquiryAttribute.setName("ORDER_ITEM");
            inquiryAttribute.setValue(orderItemIds);
            inquiry.getInquiryAttributes().put("ORDER_ITEM", inquiryAttribute);
        }
    }
}
