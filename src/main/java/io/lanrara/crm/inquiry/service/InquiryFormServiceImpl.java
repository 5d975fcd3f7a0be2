/*
 * Handles the customer-side life of an inquiry: opening it, adding messages, editing, closing with
 * a rating, confirming, removing and reading, with storage done by the inquiry service. Most write
 * paths check the form, load the inquiry and compare its customer with the caller before changing
 * anything. Creation, editing, closing and reads first offer the step to the extension manager's
 * proxy, and the built-in logic runs only when the proxy answers NOT_HANDLED. Every read ends in
 * one builder that copies entity fields into an InquiryDTO. Successful create, reply and close
 * raise a webhook event and send email or SMS notices built from that DTO.
 */
package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.InquiryEndpointType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailResult;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.InquiryTypeItemDTO;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.extension.InquiryFormServiceExtensionManager;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static io.lanrara.common.util.ExceptionUtil.printStackTrace;
import static io.lanrara.common.util.LocalDateTimeUtil.getTimeAgo;
import static io.lanrara.crm.inquiry.service.type.InquiryErrorType.*;

@Service("rcmInquiryFormService")
public class InquiryFormServiceImpl implements InquiryFormService {

    private static final Logger log = LoggerFactory.getLogger(InquiryFormServiceImpl.class);

    /**
     * Loads, creates, saves and removes inquiries and their details; this class holds no
     * persistent state of its own.
     */
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    /**
     * Each hook on this proxy either fills a result holder and returns a handled status, or
     * returns NOT_HANDLED so that the built-in code below runs instead.
     */
    @Resource(name = "rcmInquiryFormServiceExtensionManager")
    protected InquiryFormServiceExtensionManager extensionManager;

    /**
     * Chooses the extra checks that validate adds after the shared ones; MODIFY_INQUIRY adds none.
     */
    private enum InquiryPageType {
        CREATE_INQUIRY,
        MODIFY_INQUIRY,
        ADD_INQUIRY_DETAIL
    }

    /**
     * Opens a new inquiry with its first message, persists it, and returns the DTO read back
     * through the search-form path.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public InquiryDTO createInquiry(InquiryForm form) throws InquiryException {

        // Validation runs before any lookup; for creation it also rejects a form that already
        // carries an inquiryId.
        validate(InquiryPageType.CREATE_INQUIRY, form);

        InquiryTypeItem inquiryTypeItem = inquiryService.findInquiryTypeItemById(form.getInquiryTypeId());
        if(inquiryTypeItem == null){
            throw new InquiryException(INQUIRY_TYPE_NOT_FOUND);
        }

        // If the extension handles creation it puts the new entity here; the entity may be null,
        // which leads to INQUIRY_SAVE_EXCEPTION below.
        ExtensionResultHolder<Inquiry> resultHolder = new ExtensionResultHolder();
        ExtensionResultStatusType resultStatusType =
                extensionManager.getProxy()
                        .createInquiry(form, inquiryTypeItem, resultHolder);

        Inquiry inquiry;
        if(!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
            inquiry = resultHolder.getResult();
        } else {
            // The built-in path copies the type, customer, contact fields and password from the
            // form, and the service generates the ticket number.
            inquiry = inquiryService.create();
            inquiry.setInquiryType(form.getInquiryType());
            inquiry.setCustomer(form.getCustomer());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiry.setTicketNumber(inquiryService.generateTicketNumber());
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setPassword(form.getPassword());
        }
        if(inquiry != null){

            // Runs for both the extension-built and the built-in entity; a null hidden flag
            // becomes false.
            inquiry.setHidden(BooleanUtils.toBooleanDefaultIfNull(form.getHidden(), false));
            // The first message is added to the inquiry's detail list before persist, so the
            // inquiry is stored together with it.
            InquiryDetail detail = createInquiryDetail(form, inquiry);
            inquiry.getInquiryDetails().add(detail);
            inquiryService.persist(inquiry);
            // Reads the result back through getInquiryDTO(InquirySearchForm). That runs the access
            // check and the extension's getInquiry hook, and it returns an error DTO instead of
            // throwing.
            final InquiryDTO dto = getInquiryDTO(
                    new InquirySearchForm(new InquiryType[]{inquiry.getInquiryType()} , inquiry.getCustomer(), inquiry.getId(), new Paging()));

            // Inquiry Open 웹훅 이벤트
            WebhookCoreEvent.event(InquiryEndpointType.INQUIRY_OPEN, inquiry.getCustomer())
                    .addEntity("inquiry", dto).raise();
            // Runs after the webhook is raised; notification failures are logged inside the helper
            // and do not stop the return.
            sendReservedNotifications(NotificationTemplateType.INQUIRY_OPEN, dto);
            return dto;
        }
        else throw new InquiryException(INQUIRY_SAVE_EXCEPTION, form);
    }

    /**
     * Sends the template by email if the DTO has an email address and by SMS if it has a phone
     * number, so a DTO with both gets two messages and one with neither gets none.
     */
    private void sendReservedNotifications(NotificationTemplateType notificationTemplateType, InquiryDTO dto) {

        try{
            final CustomerDTO customer = dto.getCustomer();
            // The template sees the customer DTO as "customer" and the inquiry DTO as "inquiry".
            Map<String, Object> vars = new HashMap<>();
            vars.put("customer", customer);
            vars.put("inquiry", dto);

            final BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
            // Uses the current request's site when a request context exists; otherwise it falls
            // back to the customer's site discriminator.
            final Long siteId = brc != null ? brc.getCurrentSiteId() : customer.getSiteDiscriminator();
            final String name = customer.getFullName();

            if(StringUtils.isNotEmpty(dto.getEmailAddress())){
                ReservedNotificationHelper.sendToSpecifiedTarget(notificationTemplateType, NotificationType.EMAIL, name
                        , dto.getEmailAddress(), siteId, null, vars);
            }

            if(StringUtils.isNotEmpty(dto.getPhoneNumber())){
                ReservedNotificationHelper.sendToSpecifiedTarget(notificationTemplateType, NotificationType.SMS, name
                        , dto.getPhoneNumber(), siteId, null, vars);
            }
        }
        catch (Exception e){
            log.error(ExceptionUtil.printException(e));
        }
    }

    /**
     * Adds a customer message to an existing inquiry, raises the reply webhook and notifies, then
     * returns only the new message.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public InquiryDetailDTO addInquiryDetail(InquiryForm form) throws InquiryException {
        validate(InquiryPageType.ADD_INQUIRY_DETAIL, form);

        Inquiry inquiry = inquiryService.findInquiryById(form.getInquiryId());
        if(inquiry == null) {
            throw new InquiryException(INQUIRY_NOT_FOUND);
        }
        // Only the inquiry's owner may reply; customers are compared with equals.
        if (!inquiry.getCustomer().equals(form.getCustomer())){
            throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
        }
        InquiryDetail detail = createInquiryDetail(form, inquiry);
        inquiry.getInquiryDetails().add(detail);
        // Only the new detail is saved; the inquiry entity itself is not saved again here.
        inquiryService.saveDetail(detail);

        // Inquiry Reply 웹훅 이벤트
        WebhookCoreEvent.event(InquiryEndpointType.INQUIRY_REPLY, inquiry.getCustomer())
                .addEntity("inquiryDetail", new InquiryDetailResult(detail.getId(), detail.getContent(),
                        getTimeAgo(detail.getCreatedAt(), null,
                                "yyyy-MM-dd HH:mm:ss")))
                .raise();

        // Builds the full DTO, with all details, only to fill the notification templates.
        final InquiryDTO dto = getInquiryDTO(inquiry);
        sendReservedNotifications(NotificationTemplateType.INQUIRY_REPLY, dto);
        return new InquiryDetailDTO(detail);
    }

    /**
     * Edits an inquiry while it is still open and has no reply from staff. The checks run in this
     * order: the inquiry must exist, it must have no non-customer detail, it must not be finished,
     * and the caller must own it.
     */
    @Override
    public InquiryDTO modifyInquiry(InquiryForm form) throws InquiryException {
        validate(InquiryPageType.MODIFY_INQUIRY, form);

        // The looked-up type item is passed to the extension and stored as is.
        InquiryTypeItem inquiryTypeItem = inquiryService.findInquiryTypeItemById(form.getInquiryTypeId());

        Inquiry inquiry = inquiryService.findInquiryById(form.getInquiryId());
        if(inquiry == null){
            throw new InquiryException(INQUIRY_NOT_FOUND);
        }
        // if Admin's reply exists, throw exception (1:1 문의)
        if(CollectionUtils.isNotEmpty(inquiry.getInquiryDetails())) {
            for (InquiryDetail detail : inquiry.getInquiryDetails()) {
                if(!detail.isCreatedByCustomer())
                    throw new InquiryException(INQUIRY_ALREADY_REPLIED);
            }
        }
        if(inquiry.isFinished()) {
            throw new InquiryException(INQUIRY_ALREADY_FINISHED);
        }

        if (!inquiry.getCustomer().equals(form.getCustomer())){
            throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
        }
        // Set before the extension hook, so it applies whether or not the extension handles the
        // rest. Unlike createInquiry, a null value is not defaulted to false.
        inquiry.setHidden(form.getHidden());
        ExtensionResultStatusType resultStatusType =
                extensionManager.getProxy().modifyInquiry(inquiry, form, inquiryTypeItem);

        // The built-in edit covers only the contact fields and the type item.
        if(resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
            // modify Inquiry
            inquiry.setPhoneNumber(form.getPhoneNumber());
            inquiry.setEmailAddress(form.getEmailAddress());
            inquiry.setInquiryTypeItem(inquiryTypeItem);
            inquiryService.save(inquiry);
        }


        // modify Inquiry Detail
        if(inquiry.getInquiryDetails().size() == 1) {
            InquiryDetail detail = inquiry.getInquiryDetails().get(0);
            if(StringUtils.isNotBlank(form.getTitle()))
                detail.setTitle(form.getTitle());
            if(StringUtils.isNotBlank(form.getContent()))
                detail.setContent(form.getContent());
            inquiryService.saveDetail(detail);
        }

        // Reads the result back without a type filter or paging, then attaches the form's own
        // search form to it.
        final InquiryDTO dto = getInquiryDTO(new InquirySearchForm(null, form.getCustomer(), form.getInquiryId(), null));
        dto.setInquirySearchForm(form.getInquirySearchForm());
        return dto;
    }

    /**
     * Closes an inquiry with a rating. When the extension handles this, none of the lookup, owner
     * check, webhook or notification below runs.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void closeInquiry(InquiryRatingForm inquiryRatingForm) throws InquiryException {

        ExtensionResultStatusType resultStatusType =
                extensionManager.getProxy().closeInquiry(inquiryRatingForm);
        if(resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){

            // Close the Inquiry
            Inquiry inquiry = inquiryService.findInquiryById(inquiryRatingForm.getInquiryId());
            if(inquiry == null){
                throw new InquiryException(INQUIRY_NOT_FOUND);
            }
            if(!inquiry.getCustomer().equals(inquiryRatingForm.getCustomer())){
                throw new InquiryException(InquiryErrorType.WRONG_CUSTOMER);
            }
            // The score and comment are handed to the service together with the close.
            inquiryService.closeInquiry(inquiry, inquiryRatingForm.getRateScore(), inquiryRatingForm.getRateComment());

            // Inquiry Close 웹훅 이벤트
            final InquiryDTO dto = getInquiryDTO(inquiry);
            // The close webhook carries the rating form itself, not the inquiry DTO.
            WebhookCoreEvent.event(InquiryEndpointType.INQUIRY_CLOSE, inquiry.getCustomer())
                    .addEntity("inquiryRatingForm", inquiryRatingForm)
                    .raise();
            sendReservedNotifications(NotificationTemplateType.INQUIRY_CLOSE, dto);
        }
    }

    /**
     * Marks details as confirmed for the given audit user type. It returns quietly without doing
     * anything if the inquiry is missing or a customer caller does not own it.
     */
    @Override
    @Transactional(value = "rcmTransactionManager")
    public void confirmInquiryDetail(Long inquiryId, Long customerId, AuditUserType auditUserType) {

        Inquiry inquiry = inquiryService.findInquiryById(inquiryId);
        boolean confirm = inquiry != null;
        // Ownership is checked only for CUSTOMER callers that supply an id. Other user types, or a
        // null customerId, skip the check. For example, customer 7 on an inquiry owned by 9 gives
        // confirm=false, so nothing happens.
        if(confirm && auditUserType.equals(AuditUserType.CUSTOMER) && customerId != null) {
            confirm = inquiry.getCustomer().getId().equals(customerId);
        }

        if(confirm){
            inquiryService.confirmInquiryDetail(inquiry, auditUserType);
        }

    }

    /**
     * Removes a whole inquiry after the access check.
     */
    @Override
    public InquiryDTO removeInquiry(InquirySearchForm inquirySearchForm) throws InquiryException {

        Inquiry inquiry = validateAndGetInquiry(inquirySearchForm);
        // The DTO is built before removal, so it shows the inquiry as it was.
        InquiryDTO result = getInquiryDTO(inquirySearchForm);
        inquiryService.remove(inquiry);
        return result;

    }

    /**
     * Removes one message. The message must belong to the accessible inquiry, be written by the
     * customer, and not yet be confirmed.
     */
    @Override
    public void removeInquiryDetail(Long inquiryDetailId, InquirySearchForm inquirySearchForm) throws InquiryException {

        Inquiry inquiry = validateAndGetInquiry(inquirySearchForm);


        InquiryDetail inquiryDetail = inquiryService.findInquiryDetailById(inquiryDetailId);
        // A detail id from another inquiry is rejected even if the caller may access this inquiry.
        if(!inquiryDetail.getInquiry().equals(inquiry)){
            throw new InquiryException(INVALID_REQUEST);
        }
        if(!inquiryDetail.isCreatedByCustomer()){
            throw new InquiryException(INVALID_REQUEST);
        }
        if(inquiryDetail.isConfirmed()){
            throw new InquiryException(ALREADY_CONFIRMED);
        }

        inquiryService.removeInquiryDetail(inquiryDetail);

    }

    /* Inner Methods */
    protected InquiryDetail createInquiryDetail(InquiryForm form, Inquiry inquiry) {
        // Links the detail to its inquiry but does not add it to the inquiry's list; callers do
        // that.
        InquiryDetail detail = inquiryService.createInquiryDetail();
        detail.setInquiry(inquiry);
        detail.setTitle(form.getTitle());
        detail.setContent(form.getContent());
        return detail;
    }

    /**
     * Shared checks run in this order: type id, non-blank content, customer, then a password for
     * anonymous customers. Content is therefore required even when editing.
     */
    protected void validate(InquiryPageType inquiryPageType, InquiryForm form) throws InquiryException {

        if(form.getInquiryTypeId() == null) {
            throw new InquiryException(INQUIRY_TYPE_ID_NOT_EXIST);
        }
        if(StringUtils.isBlank(form.getContent())) {
            throw new InquiryException(CONTENT_IS_REQUIRED);
        }
        if(form.getCustomer() == null){
            throw new InquiryException(CUSTOMER_IS_REQUIRED);
        }
        if(form.getCustomer().isAnonymous() && StringUtils.isBlank(form.getPassword())){
            throw new InquiryException(PASSWORD_REQUIRED);
        }

        // CREATE_INQUIRY must not carry an inquiryId, and ADD_INQUIRY_DETAIL must carry one;
        // MODIFY_INQUIRY falls to the default case.
        switch (inquiryPageType) {
            case CREATE_INQUIRY:
                if(form.getInquiryId() != null)
                    throw new InquiryException(INQUIRY_ALREADY_PERSISTED);
                break;
            case ADD_INQUIRY_DETAIL:
                if(form.getInquiryId() == null)
                    throw new InquiryException(INQUIRY_ID_NOT_EXIST);
                break;
            default:;
        }
    }

    /**
     * Lists inquiries for one page. An InquiryException from the extension's validate hook or from
     * building a DTO becomes an error list DTO instead of being thrown.
     */
    @Override
    public InquiryListDTO getList(InquirySearchForm inquirySearchForm) {
        try {
            extensionManager.getProxy()
                    .validate(inquirySearchForm);

            List<InquiryDTO> inquiryDTOs = new ArrayList<>();
            Paging paging = inquirySearchForm.getPaging();
            // The total is counted and the Paging is initialised before fetching, because the page
            // query receives the same Paging object.
            Integer inquiryTotalCount = getListCount(inquirySearchForm);
            paging.init(inquiryTotalCount);
            List<Inquiry> inquiries = getInquiries(inquirySearchForm);

            // A null result is treated as an empty page.
            for (Inquiry inquiry : CollectionUtils.emptyIfNull(inquiries)) {
                ExtensionResultHolder<InquiryDTO> result = new ExtensionResultHolder();
                ExtensionResultStatusType resultStatusType =
                        extensionManager.getProxy()
                                .getInquiry(inquiry, inquirySearchForm, result);
                InquiryDTO inquiryDTO = null;
                // An extension may supply a starting DTO, which the builder then fills with entity
                // fields.
                if(!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
                    inquiryDTO = result.getResult();
                }
                inquiryDTOs.add(getInquiryDTO(
                        inquiry, inquiryDTO, inquirySearchForm.getIncludeDetails(), inquirySearchForm.getLastDetailId(), inquirySearchForm.getDetailSize()));
            }
            return new InquiryListDTO(inquirySearchForm, inquiryDTOs);
        } catch (InquiryException e) {
            printStackTrace(e);
            return new InquiryListDTO(inquirySearchForm, e.getError());
        }
    }

    /**
     * Includes every detail without a window or paging, and skips the extension's getInquiry hook.
     */
    @Override
    public InquiryDTO getInquiryDTO(Inquiry inquiry) throws InquiryException {
        return getInquiryDTO(inquiry, null, true, null, null);
    }

    /**
     * Fetches the page from the extension if it handles this, otherwise from the service, filtered
     * by types and customer.
     */
    private List<Inquiry> getInquiries(InquirySearchForm inquirySearchForm) {
        ExtensionResultHolder<List<Inquiry>> resultHolder = new ExtensionResultHolder();
        ExtensionResultStatusType resultStatusType =
                extensionManager.getProxy()
                        .getInquiries(inquirySearchForm, resultHolder);
        List<Inquiry> inquiries;
        if(!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
            inquiries = resultHolder.getResult();
        } else {
            inquiries = inquiryService.getInquiries(inquirySearchForm.getInquiryTypes(), inquirySearchForm.getCustomer(), inquirySearchForm.getPaging());
        }
        return inquiries;
    }

    /**
     * Uses the same extension-or-service choice as getInquiries, so the count and the page should
     * use the same filter.
     */
    private Integer getListCount(InquirySearchForm inquirySearchForm) {
        ExtensionResultHolder<Integer> resultHolder = new ExtensionResultHolder();
        ExtensionResultStatusType resultStatusType =
                extensionManager.getProxy()
                        .getInquiriesCount(inquirySearchForm, resultHolder);
        Integer inquiryTotalCount;
        if(!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
            inquiryTotalCount = resultHolder.getResult();
        } else {
            inquiryTotalCount = inquiryService.getInquiriesCount(inquirySearchForm.getInquiryTypes(), inquirySearchForm.getCustomer(), inquirySearchForm.getPaging());
        }
        return inquiryTotalCount;
    }

    /**
     * Converts the window of details that the service returns for lastDetailId and detailSize into
     * DTOs, keeping the service's order.
     */
    protected List<InquiryDetailDTO> getInquiryDetails(Inquiry inquiry, Long lastDetailId, Integer detailSize) throws InquiryException {
        List<InquiryDetail> details = inquiryService.getInquiryDetails(inquiry, lastDetailId, detailSize);
        return details.stream()
                .map(InquiryDetailDTO::new)
                .collect(Collectors.toList());
    }

    /**
     * Reads one inquiry after the access check. A failure gives a DTO holding the requested id and
     * the error instead of an exception.
     */
    @Override
    public InquiryDTO getInquiryDTO(InquirySearchForm inquirySearchForm) {
        try {
            final Inquiry inquiry = validateAndGetInquiry(inquirySearchForm);
            InquiryDTO inquiryDTO = null;
            ExtensionResultHolder<InquiryDTO> resultHolder = new ExtensionResultHolder();
            ExtensionResultStatusType resultStatusType =
                    extensionManager.getProxy()
                            .getInquiry(inquiry, inquirySearchForm, resultHolder);
            if(!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)){
                inquiryDTO = resultHolder.getResult();
            }
            inquiryDTO = getInquiryDTO(
                    inquiry, inquiryDTO, inquirySearchForm.getIncludeDetails(), inquirySearchForm.getLastDetailId(), inquirySearchForm.getDetailSize());
            return inquiryDTO;
        } catch (InquiryException e) {
            return new InquiryDTO(inquirySearchForm.getInquiryId(), e.getError());
        }
    }

    /**
     * Fills either the extension's DTO or a new COMMON-type DTO with the rating, finished state,
     * contact fields, creation time and hidden flag. Type item and details are added only when
     * present or requested.
     */
    protected InquiryDTO getInquiryDTO(Inquiry inquiry, InquiryDTO inquiryDTO, boolean includeDetails, Long lastDetailId, Integer detailSize)
            throws InquiryException {

        // A DTO supplied by the extension keeps its own id, customer, ticket and type; only the
        // fields below are overwritten.
        if(inquiryDTO == null)
            inquiryDTO = new InquiryDTO(inquiry.getId(), inquiry.getCustomer(), inquiry.getTicketNumber(), InquiryType.COMMON);
        InquiryTypeItem inquiryTypeItem = inquiry.getInquiryTypeItem();

        inquiryDTO.withRateScore(inquiry.getRateScore())
                .withRateComment(inquiry.getRateComment())
                .withFinished(inquiry.isFinished())
                .withEmailAddress(inquiry.getEmailAddress())
                .withPhoneNumber(inquiry.getPhoneNumber())
                .withCreatedAt(inquiry.getCreatedAt())
                .withHidden(inquiry.getHidden());

        if(inquiryTypeItem != null)
            inquiryDTO.withInquiryTypeItem(getInquiryTypeItemDTO(inquiryTypeItem));
        if(includeDetails) {
            List<InquiryDetailDTO> details = getInquiryDetails(inquiry, lastDetailId, detailSize);
            inquiryDTO.withInquiryDetails(details);
        }
        return inquiryDTO;
    }

    /**
     * Copies the type, id, display name and description of the type item.
     */
    private InquiryTypeItemDTO getInquiryTypeItemDTO(InquiryTypeItem inquiryTypeItem) {
        return new InquiryTypeItemDTO(inquiryTypeItem.getInquiryType(), inquiryTypeItem.getId(),
                inquiryTypeItem.getDisplayName(), inquiryTypeItem.getDescription());
    }

    /**
     * Loads the inquiry by the form's id and applies the access rules; a missing inquiry gives
     * INQUIRY_NOT_FOUND.
     */
    protected Inquiry validateAndGetInquiry(InquirySearchForm inquirySearchForm) throws InquiryException {
        Inquiry inquiry = inquiryService.findInquiryById(inquirySearchForm.getInquiryId());
        if(inquiry == null){
            throw new InquiryException(INQUIRY_NOT_FOUND);
        }

        return validateHiddenInquiry(inquirySearchForm, inquiry);
    }

    /**
     * Grants access in order: an admin request context, then the owning customer, then a hidden
     * inquiry whose stored non-blank password equals the form's password. Any other case throws.
     */
    protected Inquiry validateHiddenInquiry(InquirySearchForm inquirySearchForm, Inquiry inquiry) throws InquiryException {
        final BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();

        if(brc.isAdmin())
            return inquiry;

        if(inquiry.getCustomer().equals(inquirySearchForm.getCustomer()))
            return inquiry;

        // A visible inquiry owned by someone else gives WRONG_CUSTOMER, as does a hidden one with
        // a blank stored password.
        if(inquiry.isHidden()){

            if(StringUtils.isNotBlank(inquiry.getPassword())){
                if (StringUtils.equals(inquiry.getPassword(), inquirySearchForm.getPassword())){

                    // On a password match the inquiry is reassigned to the requesting customer and
                    // saved. Later owner checks then pass for that customer; for example, a guest
                    // who enters the right password becomes the owner.
                    inquiry.setCustomer(inquirySearchForm.getCustomer());
                    inquiry = inquiryService.save(inquiry);
                    return inquiry;
                }
                else throw new InquiryException(PASSWORD_REQUIRED);
            }
            else throw new InquiryException(WRONG_CUSTOMER);
        }
        else throw new InquiryException(WRONG_CUSTOMER);
    }

}
