/*
 * Integration tests drive the inquiry form and inquiry services, the inquiry count expression and
 * the newsletter service against a started Spring Boot application. Before each test a mock
 * servlet request is bound to RequestContextHolder and passed through the request processor, and
 * after each test it is post-processed and unbound, so every service call runs inside one
 * simulated site request. Tests build their data through the helpers at the end, which persist
 * inquiry types and products inside fixture transactions, and through form(), which builds a
 * new-inquiry form for a customer and type. The tests then check stored entities through
 * InquiryService next to the DTOs that InquiryFormService returns.
 */
package io.lanrara.crm.inquiry.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.crm.service.NewsLetterService;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.InquiryTypeItemImpl;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.expression.InquiryVariableExpression;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterImpl;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Inquiries: a customer asks, adds to and closes an inquiry; product inquiries are listed by
 * product; a reader subscribes to and leaves a newsletter. The inquiry services run in the request
 * context that the program's request processor builds for a site request.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InquiryTest {

    @Resource(name = "rcmInquiryFormService")
    protected InquiryFormService inquiryFormService;
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;
    @Resource(name = "rcmNewsLetterService")
    protected NewsLetterService newsLetterService;
    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    @Resource(name = "blCustomerService")
    protected CustomerService customerService;
    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;
    @Resource
    protected OrderTestFixtures fixtures;
    @Resource(name = "rcmInquiryVariableExpression")
    protected InquiryVariableExpression inquiryExpression;

    /**
     * Shared between enterSiteRequest and leaveSiteRequest so that post-processing and unbinding
     * act on the same request object that was set up for the test.
     */
    protected ServletWebRequest request;

    @BeforeEach
    void enterSiteRequest() {
        // A fresh mock request and response per test, so request parameters set by one test, such
        // as pageSize, do not carry over to the next.
        request = new ServletWebRequest(new MockHttpServletRequest(), new MockHttpServletResponse());
        // Bound before process is called, so any code that reads RequestContextHolder during
        // processing or in the services finds this request.
        RequestContextHolder.setRequestAttributes(request);
        requestProcessor.process(request);
    }

    @AfterEach
    void leaveSiteRequest() {
        // Post-processing comes before the attributes are reset, the reverse of the setup order,
        // so the processor still sees a bound request while it tears down.
        requestProcessor.postProcess(request);
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * The job: the customer asks, finds the inquiry in the list, adds a question and closes it
     * with a rating.
     */
    @Test
    public void customerAsksAddsAndClosesInquiry() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-job");
        InquiryTypeItem delivery = inquiryType("delivery question", InquiryType.COMMON);

        InquiryDTO created = inquiryFormService.createInquiry(form(customer, delivery, "where is my parcel"));
        assertNotNull(created.getTicketNumber());
        // Reloads the entity so the test proves the customer was persisted with the inquiry, not
        // only copied into the DTO.
        assertEquals(customer.getId(), inquiryService.findInquiryById(created.getId()).getCustomer().getId());

        // Filters on the COMMON type and this customer with default paging; the expected size of 1
        // holds only while this customer has no other COMMON inquiry.
        InquiryListDTO list = inquiryFormService.getList(new InquirySearchForm(new InquiryType[]{InquiryType.COMMON}, customer, new Paging()));
        assertEquals(1, list.getInquiries().size());
        assertEquals(created.getId(), list.getInquiries().get(0).getId());

        InquiryForm more = form(customer, delivery, "it has still not come");
        // Setting the inquiry id turns the form into a follow-up on the existing inquiry instead
        // of a new one.
        more.setInquiryId(created.getId());
        InquiryDetailDTO added = inquiryFormService.addInquiryDetail(more);
        assertEquals("it has still not come", added.getContents());
        assertEquals("it has still not come", inquiryService.findInquiryDetailById(added.getId()).getContent());

        // Closes the inquiry with a score of 4.5 and a comment; the customer is set separately
        // because the constructor takes no customer.
        InquiryRatingForm rating = new InquiryRatingForm(created.getId(), 4.5, "answered");
        rating.setCustomer(customer);
        inquiryFormService.closeInquiry(rating);

        Inquiry closed = inquiryService.findInquiryById(created.getId());
        assertTrue(closed.isFinished());
        assertEquals(4.5, closed.getRateScore());
        // Two details: the opening question and the follow-up. Index 1 being the first question
        // shows that details come back newest first.
        assertEquals(2, inquiryService.getInquiryDetails(closed, null, null).size());
        assertEquals("where is my parcel", inquiryService.getInquiryDetails(closed, null, null).get(1).getContent());
    }

    /**
     * An inquiry's details are paged newest first, each page below the last id of the one before.
     */
    @Test
    public void inquiryDetailsArePagedNewestFirst() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-paging");
        InquiryTypeItem type = inquiryType("paging question", InquiryType.COMMON);
        InquiryDTO created = inquiryFormService.createInquiry(form(customer, type, "question 1"));
        // Adds questions 2 to 7 to the inquiry that question 1 opened, giving seven details in
        // all.
        for (int i = 2; i <= 7; i++) {
            InquiryForm more = form(customer, type, "question " + i);
            more.setInquiryId(created.getId());
            inquiryFormService.addInquiryDetail(more);
        }

        List<String> seen = new ArrayList<>();
        Long lastDetailId = null;
        // Three pages of size 3 cover the seven details: 7, 6, 5, then 4, 3, 2, then 1. The first
        // page passes a null last id, and each later page passes the id of the last detail seen.
        for (int page = 0; page < 3; page++) {
            List<InquiryDetailDTO> details = inquiryFormService.getInquiryDTO(new InquirySearchForm(null, customer, created.getId(), null)
                    .withIncludeDetails(true).withDetailSize(3).withLastDetailId(lastDetailId)).getInquiryDetails();
            details.forEach(detail -> seen.add(detail.getContents()));
            // An empty page would make get(-1) throw IndexOutOfBoundsException, so the page count
            // is kept to exactly what seven details fill.
            lastDetailId = details.get(details.size() - 1).getId();
        }
        assertEquals(Arrays.asList("question 7", "question 6", "question 5", "question 4", "question 3", "question 2", "question 1"), seen);
    }

    /**
     * The count of the signed-in customer's inquiries is all of them, not the rows of one page.
     */
    @Test
    public void inquiryCountIsTheCustomersTotal() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-count");
        InquiryTypeItem type = inquiryType("count question", InquiryType.COMMON);
        for (int i = 1; i <= 3; i++) {
            inquiryFormService.createInquiry(form(customer, type, "question " + i));
        }
        ((MockHttpServletRequest) request.getRequest()).setParameter("pageSize", "2");
        // The expression takes no customer argument, so the signed-in customer is set through
        // CustomerState.
        CustomerState.setCustomer(customer);

        assertEquals(3, inquiryExpression.getInquiryCount());
    }

    /**
     * An order inquiry keeps the order items it is about, and an edit of it answers the inquiry.
     */
    @Test
    public void orderInquiryKeepsItsItemsAndAnEditAnswersIt() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-order");
        InquiryTypeItem type = inquiryType("order question", InquiryType.ORDER);
        // A null inquiry id makes this a new order inquiry that names order items 3 and 4.
        OrderInquiryForm form = new OrderInquiryForm(customer, null, type.getId(), InquiryType.ORDER, 1L, Arrays.asList(3L, 4L));
        form.setContent("where are items 3 and 4?");
        InquiryDTO created = inquiryFormService.createInquiry(form);
        // The cast holds only because an order form yields an OrderInquiryDTO; any other DTO type
        // fails the test with ClassCastException.
        assertEquals(Arrays.asList(3L, 4L), ((OrderInquiryDTO) created).getOrderItemIds());

        // Same inquiry id and type, but the item list swaps 4 for 12, so the check below shows the
        // edit replaces the stored items.
        OrderInquiryForm edit = new OrderInquiryForm(customer, created.getId(), type.getId(), InquiryType.ORDER, 1L, Arrays.asList(3L, 12L));
        edit.setContent("and where is item 12?");
        // The lambda cannot throw the checked InquiryException, so it is wrapped in
        // IllegalStateException and fails the test with the original cause.
        InquiryDTO edited = fixtures.inRequest(() -> {
            try {
                return inquiryFormService.modifyInquiry(edit);
            } catch (InquiryException e) {
                throw new IllegalStateException(e);
            }
        });
        // The error object is passed as the assertion message so that a failure shows what the
        // service reported.
        assertFalse(edited.getError().isError(), String.valueOf(edited.getError()));
        assertEquals(Arrays.asList(3L, 12L), ((OrderInquiryDTO) edited).getOrderItemIds());
    }

    /**
     * A request of a fresh start resolves to the front site that the program ships, and the
     * registered inquiry types are answered for it.
     */
    @Test
    public void inquiryTypesAnswerForTheShippedSite() {
        InquiryTypeItem refund = inquiryType("refund question", InquiryType.COMMON);

        // Matched by id, because the returned items need not be the same instances as the one
        // persisted above.
        assertTrue(inquiryService.getFilteredInquiryTypes(InquiryType.COMMON).stream()
                .anyMatch(value -> refund.getId().equals(value.getId())));
    }

    /**
     * A product inquiry is kept with its product and listed under that product only.
     */
    @Test
    public void productInquiryIsListedByProduct() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-product");
        InquiryTypeItem size = inquiryType("size question", InquiryType.PRODUCT);
        Product asked = product("inquiry shirt");
        Product other = product("inquiry trousers");

        // A null inquiry id makes a new inquiry for the asked product, with "M" as the SKU option
        // value that is checked on the stored entity below.
        ProductInquiryForm form = new ProductInquiryForm(customer, null, size.getId(), InquiryType.PRODUCT, asked.getId(), null, "M");
        form.setContent("is M wide?");
        InquiryDTO created = inquiryFormService.createInquiry(form);
        assertTrue(created instanceof ProductInquiryDTO);
        // The stored entity is cast to ProductInquiry, which also checks that a product form is
        // persisted as that subtype.
        ProductInquiry stored = (ProductInquiry) inquiryService.findInquiryById(created.getId());
        assertEquals(asked.getId(), stored.getProductId());
        assertEquals("M", stored.getSkuOptionValue());

        assertEquals(1, inquiryFormService.getList(new ProductInquirySearchForm(asked.getId(), new Paging())).getInquiries().size());
        // The second product has no inquiries, so an empty list shows that listing filters by
        // product id.
        assertTrue(inquiryFormService.getList(new ProductInquirySearchForm(other.getId(), new Paging())).getInquiries().isEmpty());
    }

    /**
     * A reader subscribes to a newsletter with an email address and leaves it again.
     */
    @Test
    public void readerSubscribesToNewsletterAndLeaves() {
        NewsLetter letter = newsLetterService.save(new NewsLetterImpl());
        NewsLetterSubscriber subscriber = newsLetterService.createNewsLetterSubscriber();
        subscriber.setEmailAddress("reader@news.test.local");
        subscriber.setNewsLetter(letter);
        newsLetterService.saveNewsLetterSubscriber(subscriber);

        NewsLetterSubscriber found = newsLetterService.findNewLetterByIdAndEmailAddress(letter.getId(), "reader@news.test.local");
        assertNotNull(found);
        assertEquals(letter.getId(), found.getNewsLetter().getId());
        // A lookup with an address that never subscribed returns null rather than throwing.
        assertNull(newsLetterService.findNewLetterByIdAndEmailAddress(letter.getId(), "other@news.test.local"));

        newsLetterService.removeNewsLetterSubscriber(letter.getId(), "reader@news.test.local");
        // After removal the same lookup returns null, so the subscriber row is gone rather than
        // merely flagged.
        assertNull(newsLetterService.findNewLetterByIdAndEmailAddress(letter.getId(), "reader@news.test.local"));
    }

    /**
     * What the inquiry forms check: a question and a known type, the customer who owns the
     * inquiry, and a product for a product inquiry.
     */
    @Test
    public void inquiryFormRules() throws Exception {
        Customer customer = fixtures.customerNamed("inquiry-rules");
        Customer stranger = fixtures.customerNamed("inquiry-rules-stranger");
        InquiryTypeItem common = inquiryType("rules question", InquiryType.COMMON);

        // the harmless mistake: the question left empty
        InquiryException empty = assertThrows(InquiryException.class,
                () -> inquiryFormService.createInquiry(form(customer, common, " ")));
        assertEquals(InquiryErrorType.CONTENT_IS_REQUIRED, empty.getErrorType());

        InquiryForm unknownType = form(customer, common, "which type?");
        // The id -1 matches no registered type, so the type check fails although the rest of the
        // form is valid.
        unknownType.setInquiryTypeId(-1L);
        InquiryException noType = assertThrows(InquiryException.class, () -> inquiryFormService.createInquiry(unknownType));
        assertEquals(InquiryErrorType.INQUIRY_TYPE_NOT_FOUND, noType.getErrorType());

        InquiryDTO created = inquiryFormService.createInquiry(form(customer, common, "mine"));
        InquiryForm foreign = form(stranger, common, "not mine");
        foreign.setInquiryId(created.getId());
        // The stranger points a follow-up at another customer's inquiry, and the ownership check
        // rejects it.
        InquiryException notOwner = assertThrows(InquiryException.class, () -> inquiryFormService.addInquiryDetail(foreign));
        assertEquals(InquiryErrorType.WRONG_CUSTOMER, notOwner.getErrorType());
        InquiryRatingForm strangerRating = new InquiryRatingForm(created.getId(), 1.0, "closing yours");
        strangerRating.setCustomer(stranger);
        InquiryException notOwnerClose = assertThrows(InquiryException.class, () -> inquiryFormService.closeInquiry(strangerRating));
        assertEquals(InquiryErrorType.WRONG_CUSTOMER, notOwnerClose.getErrorType());
        // The rejected close must leave the inquiry open, which shows the ownership check runs
        // before any change is stored.
        assertFalse(inquiryService.findInquiryById(created.getId()).isFinished());

        // Viewing reports the ownership failure inside the DTO's error type instead of throwing,
        // unlike the create, add and close calls.
        InquiryDTO strangerView = inquiryFormService.getInquiryDTO(new InquirySearchForm(null, stranger, created.getId(), new Paging()));
        assertEquals("WRONG_CUSTOMER", strangerView.getError().getType());

        InquiryTypeItem productType = inquiryType("rules product question", InquiryType.PRODUCT);
        // The product id argument is null, so a product inquiry has no target product.
        ProductInquiryForm noProduct = new ProductInquiryForm(customer, null, productType.getId(), InquiryType.PRODUCT, null, null, null);
        noProduct.setContent("which product?");
        InquiryException noTarget = assertThrows(InquiryException.class, () -> inquiryFormService.createInquiry(noProduct));
        assertEquals(InquiryErrorType.NO_TARGET_PRODUCT, noTarget.getErrorType());
    }

    /**
     * A guest asks a hidden question under a password; from a later visit, as another guest, the
     * same password opens it again.
     */
    @Test
    public void guestReopensHiddenInquiryWithItsPassword() throws Exception {
        InquiryTypeItem type = inquiryType("guest question", InquiryType.COMMON);
        // guest() saves a new anonymous customer on each call, so the asker and the later visitor
        // at 309 are different customers.
        InquiryForm asked = form(guest(), type, "may I ask without an account?");
        asked.setHidden(true);
        asked.setPassword("guest-pass");
        InquiryDTO created = inquiryFormService.createInquiry(asked);

        // Only the matching password links the second guest to the hidden inquiry, since the
        // customer differs.
        InquirySearchForm later = new InquirySearchForm(null, guest(), created.getId(), new Paging()).withPassword("guest-pass");
        InquiryDTO reopened = inquiryFormService.getInquiryDTO(later);
        // A null error type means the view was allowed; the matching ticket number shows the same
        // inquiry was returned.
        assertNull(reopened.getError().getType());
        assertEquals(created.getTicketNumber(), reopened.getTicketNumber());
    }

    // ------------------------------------------------------------------ data

    /**
     * A visitor without an account.
     */
    protected Customer guest() {
        // Saved so that the guest has an id, which inquiries created for that customer need.
        Customer guest = customerService.createEmptyCustomer();
        guest.setAnonymous(true);
        return customerService.saveCustomer(guest);
    }

    /**
     * An inquiry type as the admin registers it.
     */
    protected InquiryTypeItem inquiryType(String name, InquiryType type) {
        // Persisted inside a fixture transaction so that the item has an id when it returns and is
        // stored for the services called next.
        return fixtures.inTransaction(() -> {
            InquiryTypeItem item = new InquiryTypeItemImpl();
            item.setDisplayName(name);
            item.setInquiryType(type);
            // Every test type gets priority 1.
            item.setPriority(1);
            em.persist(item);
            return item;
        });
    }

    /**
     * Saves a product with only a name inside a fixture transaction and returns the saved
     * instance, whose id the product inquiry tests use.
     */
    protected Product product(String name) {
        return fixtures.inTransaction(() -> {
            Product product = new ProductImpl();
            product.setName(name);
            return catalogService.saveProduct(product);
        });
    }

    /**
     * A null inquiry id makes a new inquiry; the inquiry type enum is taken from the item, so form
     * and item always agree.
     */
    protected InquiryForm form(Customer customer, InquiryTypeItem type, String content) {
        InquiryForm form = new InquiryForm(customer, null, type.getId(), type.getInquiryType());
        form.setTitle("question");
        form.setContent(content);
        // The email is copied from the customer, so for a guest it is whatever the empty customer
        // holds.
        form.setEmailAddress(customer.getEmailAddress());
        return form;
    }
}
