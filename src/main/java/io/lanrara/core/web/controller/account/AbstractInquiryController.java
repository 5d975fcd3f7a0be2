/*
 * Abstract base for customer inquiry controllers, where subclasses supply the four view names and
 * the shown helpers handle the inquiry work. Each helper delegates to inquiryFormService and reads
 * or writes inquiries through the InquirySearchForm or InquiryForm it is given. Where a helper
 * catches InquiryException, it turns the failure into an error-carrying DTO instead of letting it
 * propagate. Most helpers attach the search form to the returned DTO, so the view keeps the
 * customer, type and paging context after a create, modify, close or remove.
 */
package io.lanrara.core.web.controller.account;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.service.InquiryFormService;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.framework.web.controller.AbstractWebController;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.servlet.ModelAndView;

public abstract class AbstractInquiryController extends AbstractWebController {

    @Resource(name = "rcmInquiryFormService")
    protected InquiryFormService inquiryFormService;

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    protected abstract String getInquiryDetailView();

    protected abstract String getInquiryAddForm();

    protected abstract String getInquiryErrorView();

    protected abstract String getInquiryListView();

    /**
     * Builds an empty InquiryForm whose only preset content is a nested search form carrying the
     * inquiry types, customer and paging.
     */
    protected InquiryForm getAddInquiryForm(String[] inquiryType, Customer customer, Paging paging) {
        InquiryForm form = new InquiryForm();
        InquirySearchForm inquirySearchForm = new InquirySearchForm(inquiryType, customer, paging);
        form.setInquirySearchForm(inquirySearchForm);
        return form;
    }

    protected InquiryListDTO viewList(InquirySearchForm inquirySearchForm) {
        return inquiryFormService.getList(inquirySearchForm);
    }

    /**
     * When the search form names an inquiry, the detail is first confirmed on behalf of the form's
     * customer, audited as CUSTOMER, and only then is the DTO loaded. The customer must be
     * non-null whenever an inquiry id is present, because its id is read here.
     */
    protected InquiryDTO viewInquiry(InquirySearchForm inquirySearchForm) {
        if (inquirySearchForm.getInquiryId() != null) {
            inquiryFormService.confirmInquiryDetail(inquirySearchForm.getInquiryId(),
                                                    inquirySearchForm.getCustomer().getId(), AuditUserType.CUSTOMER);
        }
        InquiryDTO dto = inquiryFormService.getInquiryDTO(inquirySearchForm);
        dto.setInquirySearchForm(inquirySearchForm);
        return dto;
    }

    protected String viewInquiryInfo(HttpServletRequest request,
                                     HttpServletResponse response,
                                     ModelAndView model,
                                     InquirySearchForm inquirySearchForm) {
        // Loads the inquiry without its details and exposes it to the view under "result". The
        // add-form view name comes from the subclass.
        InquiryDTO inquiry = inquiryFormService.getInquiryDTO(inquirySearchForm.withIncludeDetails(false));
        model.getModel().put("result", inquiry);
        return getInquiryAddForm();
    }

    protected String viewInquiryDetails(HttpServletRequest request,
                                        HttpServletResponse response,
                                        ModelAndView model,
                                        InquirySearchForm inquirySearchForm) {
        // The with-calls are chained and reassigned so the following service call sees the
        // configured form. For example, detailSize=10 and lastDetailId=42 give a form that
        // includes details with size 10 and last id 42. With neither parameter, 5 and null are the
        // fallbacks handed to NumberUtil.
        inquirySearchForm = inquirySearchForm.withIncludeDetails(true)
                                             .withDetailSize(NumberUtil.getInteger(request.getParameter("detailSize"), 5))
                                             .withLastDetailId(NumberUtil.getLong(request.getParameter("lastDetailId"), null))
                                             .withPassword(request.getParameter("password"));
        InquiryDTO inquiry = inquiryFormService.getInquiryDTO(inquirySearchForm);
        model.getModel().put("result", inquiry);
        return getInquiryAddForm();
    }

    protected InquiryDTO createNewInquiry(InquiryForm form, InquirySearchForm searchForm) {
        InquiryDTO inquiry;
        // An id on the form means the inquiry already exists. The exception is thrown inside the
        // try so the same catch turns it into an error DTO, just like a service failure.
        try {
            if (form.getInquiryId() != null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ALREADY_PERSISTED);
            }
            inquiry = inquiryFormService.createInquiry(form);
        } catch (InquiryException e) {
            inquiry = new InquiryDTO(e.getError());
        }
        // A null search form is allowed here, in which case nothing is attached.
        if (searchForm != null) {
            inquiry.setInquirySearchForm(searchForm);
        }
        return inquiry;
    }

    protected InquiryDTO closeInquiry(InquiryRatingForm ratingForm, InquirySearchForm inquirySearchForm) {
        InquiryDTO result;
        // The inquiry is reloaded after closing so the result shows the closed state. On failure
        // the exception itself is wrapped in an ErrorDTO, and the search form is attached in both
        // cases.
        try {
            if (ratingForm.getInquiryId() == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            }
            inquiryFormService.closeInquiry(ratingForm);
            result = inquiryFormService.getInquiryDTO(inquirySearchForm);
        } catch (InquiryException e) {
            result = new InquiryDTO(new ErrorDTO(e));
        }
        result.setInquirySearchForm(inquirySearchForm);
        return result;
    }

    protected InquiryDTO modifyInquiryMaster(InquiryForm form, Customer customer, InquirySearchForm searchForm) {
        InquiryDTO result;
        try {
            if (form.getInquiryId() == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            }
            // The customer comes from the caller's argument rather than from the submitted form
            // before the modification is sent to the service.
            form.setCustomer(customer);
            result = inquiryFormService.modifyInquiry(form);
        } catch (InquiryException e) {
            // The error DTO keeps the form's inquiry id so the view can tie the failure to that
            // inquiry.
            result = new InquiryDTO(form.getInquiryId(), e.getError());
        }
        if (searchForm != null) {
            result.setInquirySearchForm(searchForm);
        }
        return result;
    }

    protected InquiryDetailDTO addInquiryDetail(InquiryForm form) {
        InquiryDetailDTO dto;
        try {
            // Unlike the other helpers, no search form is attached, and the result is a detail DTO
            // rather than the whole inquiry.
            dto = inquiryFormService.addInquiryDetail(form);
        } catch (InquiryException e) {
            dto = new InquiryDetailDTO(e.getError());
        }
        return dto;
    }

    protected InquiryDTO removeInquiryDetail(Long inquiryDetailId, InquirySearchForm inquirySearchForm) {
        InquiryDTO result;
        try {
            // The detail removal runs first and the full inquiry is reloaded afterwards, so a
            // removal failure skips the reload and returns only the error.
            inquiryFormService.removeInquiryDetail(inquiryDetailId, inquirySearchForm);
            result = inquiryFormService.getInquiryDTO(inquirySearchForm);
        } catch (InquiryException e) {
            result = new InquiryDTO(new ErrorDTO(e));
        }
        result.setInquirySearchForm(inquirySearchForm);
        return result;
    }

    protected InquiryDTO removeInquiry(InquirySearchForm inquirySearchForm) {
        InquiryDTO result;
        try {
            // The service returns the resulting DTO directly, with no separate reload.
            result = inquiryFormService.removeInquiry(inquirySearchForm);
        } catch (InquiryException e) {
            result = new InquiryDTO(new ErrorDTO(e));
        }
        result.setInquirySearchForm(inquirySearchForm);
        return result;
    }
}
