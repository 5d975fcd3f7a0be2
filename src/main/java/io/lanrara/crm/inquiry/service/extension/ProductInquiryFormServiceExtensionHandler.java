/*
 * Handles inquiries about a catalog product, acting only on product-specific forms, inquiries and
 * search forms and answering NOT_HANDLED for the rest. Creation obtains a new ProductInquiry from
 * the product inquiry service, resolves the product through the catalog service, and returns the
 * unsaved entity through the result holder. Modification updates an existing ProductInquiry and
 * saves it. Reads produce a ProductInquiryDTO. Unlike the order handler, it also answers listing
 * and counting, and does so with HANDLED_STOP rather than HANDLED.
 */
package io.lanrara.crm.inquiry.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.service.ProductInquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;

/**
 * Registered with the same manager as the order handler, at priority 100.
 */
@RegisterExtensionHandler(manager = "rcmInquiryFormServiceExtensionManager", priority = 100)
public class ProductInquiryFormServiceExtensionHandler
        implements InquiryFormServiceExtensionHandler {
    /**
     * Product-specific inquiry service, used for creating, saving, ticket numbers, listing and
     * counting.
     */
    @Resource(name = "rcmProductInquiryService")
    protected ProductInquiryService inquiryService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;


    @Override
    public ExtensionResultStatusType createInquiry(InquiryForm form,
            InquiryTypeItem inquiryTypeItem,
            ExtensionResultHolder<Inquiry> resultHolder) throws InquiryException {
        // A form without a product ID is rejected with NO_TARGET_PRODUCT before any inquiry is
        // created.
        if (form instanceof ProductInquiryForm) {
            validateCreate((ProductInquiryForm) form);
            // Unlike the order handler, the new entity comes from the product inquiry service
            // rather than from the entity manager.
            ProductInquiry inquiry = inquiryService.createProductInquiry();
            inquiry = setProductInformation(inquiry, (ProductInquiryForm) form);
            inquiry.setCustomer(form.getCustomer());
            inquiry.setInquiryType(form.getInquiryType());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiry.setTicketNumber(inquiryService.generateTicketNumber());
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            // Not saved here; the caller gets the entity through the holder.
            resultHolder.setResult(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private void validateCreate(ProductInquiryForm form) throws InquiryException {
        if (form.getProductId() == null) {
            throw new InquiryException(InquiryErrorType.NO_TARGET_PRODUCT, form);
        }
    }

    @Override
    public ExtensionResultStatusType modifyInquiry(Inquiry inquiry, InquiryForm form,
            InquiryTypeItem inquiryTypeItem) throws InquiryException {
        // Only the inquiry is type-checked, so the form must be a ProductInquiryForm whenever the
        // inquiry is a ProductInquiry, or the cast fails.
        if (inquiry instanceof ProductInquiry) {
            inquiry = setProductInformation((ProductInquiry) inquiry, (ProductInquiryForm) form);
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiryService.save(inquiry);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The product is replaced only when the form has an ID that the catalog resolves, while the
     * SKU fields are always overwritten. For example, a form with product ID 42 that the catalog
     * cannot find leaves the previous product in place, yet its SKU ID and option value are still
     * copied over, even if null.
     */
    protected ProductInquiry setProductInformation(ProductInquiry inquiry, ProductInquiryForm form) {
        if (form.getProductId() != null) {
            Product product = catalogService.findProductById(form.getProductId());
            if (product != null) {
                inquiry.setProduct(product);
            }
        }
        inquiry.setSkuOptionValue(form.getSkuOptionValue());
        inquiry.setSkuId(form.getSkuId());
        return inquiry;
    }

    /**
     * Removal and closing are declined, and search-form validation accepts every form.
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
        // Decided by the inquiry's runtime type alone; the search form is ignored.
        if (canHandleGetInquiry(inquiry, inquirySearchForm)) {
            ProductInquiry productInquiry = (ProductInquiry) inquiry;
            // Besides product and SKU data, the DTO carries the hidden flag, and its type is fixed
            // to InquiryType.PRODUCT.
            InquiryDTO dto = new ProductInquiryDTO(inquiry.getId(), inquiry.getCustomer(),
                    inquiry.getTicketNumber(),
                    InquiryType.PRODUCT, productInquiry.getProductId(), productInquiry.getSkuId(),
                    productInquiry.getSkuOptionValue()).withHidden(productInquiry.getHidden())
                    .withCreatedAt(
                            inquiry.getCreatedAt());
            resultHolder.withResult(dto);
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiries(InquirySearchForm inquirySearchForm,
            ExtensionResultHolder<List<Inquiry>> resultHolder) {
        // Only a ProductInquirySearchForm is served; the query filters by its product ID and
        // customer and applies its paging.
        if (inquirySearchForm instanceof ProductInquirySearchForm) {
            ProductInquirySearchForm searchForm = (ProductInquirySearchForm) inquirySearchForm;
            List<Inquiry> inquiries = inquiryService.getInquiries(searchForm.getProductId(),
                    searchForm.getCustomer(), searchForm.getPaging());
            resultHolder.setResult(inquiries);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType getInquiriesCount(InquirySearchForm inquirySearchForm,
            ExtensionResultHolder<Integer> resultHolder) {
        if (inquirySearchForm instanceof ProductInquirySearchForm) {
            ProductInquirySearchForm searchForm = (ProductInquirySearchForm) inquirySearchForm;
            // Receives the same product ID, customer and paging arguments as the list query, so
            // both results come from one search form.
            Integer count = inquiryService.getInquiriesCount(searchForm.getProductId(),
                    searchForm.getCustomer(), searchForm.getPaging());
            resultHolder.setResult(count);
            return ExtensionResultStatusType.HANDLED_STOP;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType closeInquiry(InquiryRatingForm inquiryRatingForm) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    private Boolean canHandleGetInquiry(Inquiry inquiry, InquirySearchForm inquirySearchForm) {
        return inquiry != null && inquiry instanceof ProductInquiry;
    }
}
