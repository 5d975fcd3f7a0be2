/*
 * Handles a customer's inquiries: listing them, showing the write form for a new inquiry or a
 * follow-up to an existing one, and creating, extending, modifying and removing them. Write
 * actions first add the submitted order item ids and image URLs to the InquiryForm and then call
 * InquiryFormService. Any InquiryException is turned into an error set on the form, and the form
 * is stored in the model under "form". Each JSON variant runs the matching view method and then
 * reads that form back from the model to return it. View names are protected, non-final fields
 * read through getters.
 */
package org.dalnovan.core.web.controller.account;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.framework.web.controller.AbstractWebController;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.core.crm.domain.dto.InquiryAssetDTO;
import org.dalnovan.core.crm.domain.dto.InquiryDTO;
import org.dalnovan.core.crm.domain.dto.InquiryForm;
import org.dalnovan.core.crm.service.InquiryFormService;
import org.dalnovan.core.crm.service.exception.InquiryException;
import org.dalnovan.core.crm.service.type.InquiryErrorType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

public abstract class AbstractInquiryController extends AbstractWebController {

    @Autowired
    protected InquiryFormService inquiryFormService;

    protected String inquiryDetailView = "account/inquiryDetail";

    protected String inquiryAddForm = "account/inquiryWrite";

    protected String inquiryErrorView = "account/inquiryError";

    protected String inquiryRemoveSuccessful = "account/inquiryRemoveSuccessful";

    protected String inquiryListView = "account/inquiryList";

    protected String viewInquiryList(HttpServletRequest request, HttpServletResponse response,
            Model model, Customer customer, Paging paging) {
        // Anonymous customers are redirected to the site root instead of getting a list; customer
        // is dereferenced here, so it must not be null.
        if (customer.isAnonymous()) {
            return "redirect:/";
        }
        List<InquiryDTO> inquiryDTOs = inquiryFormService.getInquiryDTOs(customer, paging);
        // The same Paging object that was handed to the service is exposed to the view alongside
        // the inquiries.
        model.addAttribute("paging", paging);
        model.addAttribute("inquiries", inquiryDTOs);
        return getInquiryListView();
    }

    protected String viewAddInquiryForm(HttpServletRequest request, HttpServletResponse response, Model model, Customer customer,
            Long inquiryId) {
        InquiryForm form;
        // A non-null id means a follow-up to an existing inquiry, so the form keeps that inquiry's
        // id and type and the inquiry itself is shown. An error DTO sends the user to the error
        // view with no form in the model.
        if (inquiryId != null) {
            InquiryDTO dto = inquiryFormService.getInquiryDTOById(inquiryId);
            if (dto.isError()) {
                model.addAttribute("error", dto.getError());
                return getInquiryErrorView();
            }
            // In both branches the form's customer comes from CustomerUtil.getCustomer(), not from
            // the customer argument.
            form = new InquiryForm(CustomerUtil.getCustomer(), inquiryId, dto.getInquiryTypeId(), dto.getInquiryType());
            model.addAttribute("inquiry", dto);
        } else {
            form = new InquiryForm(CustomerUtil.getCustomer());
        }
        model.addAttribute("form", form);
        return getInquiryAddForm();
    }

    protected String processInquiry(HttpServletRequest request, HttpServletResponse response, Model model, InquiryForm form,
            Long[] orderItemId, String[] uploadImage) {
        try {
            initializeInquiryFormIfNeeded(form, orderItemId, uploadImage);
            // A form without an id creates a new inquiry; a form with an id adds a detail to that
            // inquiry. Either way the write view is returned, with any service error set on the
            // form.
            if (form.getInquiryId() == null) {
                inquiryFormService.createInquiry(form);
            } else {
                inquiryFormService.addInquiryDetail(form);
            }
        } catch (InquiryException e) {
            form.setError(e.getError());
        }
        model.addAttribute("form", form);
        return getInquiryAddForm();
    }

    protected String processInquiryModify(HttpServletRequest request, HttpServletResponse response, Model model, InquiryForm form, Long[] orderItemId,
            String[] uploadImage) {
        try {
            initializeInquiryFormIfNeeded(form, orderItemId, uploadImage);
            // Modification requires an id. A missing id is reported as INQUIRY_ID_NOT_EXIST
            // through the same catch block as service failures.
            if (form.getInquiryId() == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            } else {
                inquiryFormService.modifyInquiry(form);
            }
        } catch (InquiryException e) {
            form.setError(e.getError());
        }
        model.addAttribute("form", form);
        return getInquiryAddForm();
    }

    protected InquiryForm processInquiryModifyJson(HttpServletRequest request, HttpServletResponse response, Model model, InquiryForm inquiryForm,
            Long[] orderItemId, String[] uploadImage) {
        processInquiryModify(request, response, model, inquiryForm, orderItemId, uploadImage);
        // Reads back the object processInquiryModify stored under "form", which is the same
        // instance that was passed in and now carries any error.
        InquiryForm form = (InquiryForm) model.asMap().get("form");
        return form;
    }

    /**
     * Each order item id, and each image URL wrapped as an InquiryAssetDTO, is passed to the
     * form's add methods in array order; a null or empty array adds nothing.
     */
    protected void initializeInquiryFormIfNeeded(InquiryForm form, Long[] orderItemId, String[] uploadImage) {
        if (ArrayUtils.isNotEmpty(orderItemId)) {
            for (Long id : orderItemId) {
                form.addOrderItemId(id);
            }
        }

        if (ArrayUtils.isNotEmpty(uploadImage)) {
            for (String url : uploadImage) {
                InquiryAssetDTO dto = new InquiryAssetDTO().withUrl(url);
                form.addUploadImage(dto);
            }
        }
    }

    protected InquiryForm processInquiryJson(HttpServletRequest request, HttpServletResponse response, Model model, InquiryForm inquiryForm,
            Long[] orderItemId, String[] uploadImage) {
        processInquiry(request, response, model, inquiryForm, orderItemId, uploadImage);
        InquiryForm form = (InquiryForm) model.asMap().get("form");
        return form;
    }


    public String getInquiryDetailView() {
        return inquiryDetailView;
    }

    public String getInquiryAddForm() {
        return inquiryAddForm;
    }

    public String getInquiryErrorView() {
        return inquiryErrorView;
    }

    public String getInquiryListView() {
        return inquiryListView;
    }

    /**
     * Builds four random characters followed by a yyyyMMddHHmmssS timestamp from SystemTime. A
     * single S prints milliseconds without padding, so the result is 19 to 21 characters long (4 +
     * 14 + 1..3). If NoSuchAlgorithmException is thrown, it is swallowed and whatever was appended
     * before it is returned.
     */
    private String generateTicketNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
            sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        } catch (NoSuchAlgorithmException e) {}
        return sb.toString();
    }

    protected String processInquiryRemove(HttpServletRequest request, HttpServletResponse response, Model model, Long inquiryId) {
        // The form exists only to carry an error. It is stored with model.asMap().put, and the
        // removal-success view name is returned even when removal failed, so the view must check
        // the form's error.
        InquiryForm form = new InquiryForm();
        try {
            if (inquiryId == null) {
                throw new InquiryException(InquiryErrorType.INQUIRY_ID_NOT_EXIST);
            } else {
                inquiryFormService.removeInquiry(inquiryId);
            }
        } catch (InquiryException e) {
            form.setError(e.getError());
        }
        model.asMap().put("form", form);
        return inquiryRemoveSuccessful;
    }

    protected InquiryForm processInquiryRemoveFromJson(HttpServletRequest request, HttpServletResponse response, Model model, Long inquiryId) {
        processInquiryRemove(request, response, model, inquiryId);
        // Returns the fresh form created by processInquiryRemove, which is non-null and holds an
        // error only if removal failed.
        InquiryForm form = (InquiryForm) model.asMap().get("form");
        return form;
    }
}
