/*
 * Serves a customer's claim pages: the cancel and return views, refund estimates, claim submission
 * and claim history. Each order-based action checks that an order number is present, loads the
 * order, and confirms it exists and, when the property is on, belongs to the logged-in customer. A
 * WorkflowException from these checks or from ClaimService is not propagated. It becomes an
 * "error" model attribute for views, or an error inside the DTO for JSON responses, whose HTTP
 * status is read from the DTO. History reads a date range from request parameters, counts claims
 * to set up paging, then fetches that page of translated claims.
 */
package org.dalnovan.core.web.controller.account;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;

import java.time.LocalDateTime;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.Order;
import io.lanrara.core.order.service.ClaimService;
import org.dalnovan.core.order.service.OrderService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import org.dalnovan.core.order.service.dto.CheckoutOrderDTO;
import org.dalnovan.core.order.service.dto.ClaimOrderDTO;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class AbstractClaimController extends BroadleafAbstractController {

    private static final String VIEW_CANCEL_REQUEST = "account/partials/orderCancel";

    private static final String VIEW_RETURN_REQUEST = "account/partials/orderReturn";

    private static final String VIEW_CLAIMS_REQUEST = "account/partials/claims";

    /**
     * Defaults to true when the property is absent; when false, validateOrder only rejects a null
     * order and skips the ownership check.
     */
    @Value("${validate.customer.owned.data:true}")
    protected boolean validateCustomerOwnedData;

    @Autowired
    protected OrderService orderService;

    @Autowired
    protected ClaimService claimService;

    @Autowired
    protected OrderTranslateService orderTranslateService;

    /**
     * Puts the translated order into the model and returns the cancel view.
     */
    public String viewClaimCancelRequest(HttpServletRequest request, HttpServletResponse response, Model model, String orderNumber) {
        translateCheckoutOrderDTO(model, orderNumber);
        return VIEW_CANCEL_REQUEST;
    }

    /**
     * Puts the translated order into the model and returns the return view.
     */
    public String viewClaimReturnRequest(HttpServletRequest request, HttpServletResponse response, Model model, String orderNumber) {
        translateCheckoutOrderDTO(model, orderNumber);
        return VIEW_RETURN_REQUEST;
    }

    /**
     * Shared by the cancel and return views. On success the model gets "order"; on a validation
     * failure it gets "error" instead. The caller returns its view either way, so the template has
     * to handle both attributes.
     */
    private void translateCheckoutOrderDTO(Model model, String orderNumber) {
        try {
            validateOrderNumber(orderNumber);

            CheckoutOrder order = orderService.findOrderByOrderNumber(orderNumber);
            validateOrder(order);

            CheckoutOrderDTO checkoutOrderDTO = orderTranslateService.translate(order);
            model.addAttribute("order", checkoutOrderDTO);
        } catch (WorkflowException e) {
            model.addAttribute("error", e.getError());
        }
    }

    /**
     * 클레임시 환불금액을 미리 계산합니다.
     */
    @ResponseBody
    public ResponseEntity<EstimateRefundDTO> getEstimateRefund(HttpServletRequest request, HttpServletResponse response, Model model, @ModelAttribute ClaimRequestDTO claimRequestDTO) {
        EstimateRefundDTO estimate;
        try {
            validateOrderNumber(claimRequestDTO.getOrderNumber());

            CheckoutOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());
            validateOrder(order);

            // A partial (non-entire) claim has to name at least one item; CollectionUtils.isEmpty
            // treats a null list and an empty list alike.
            if (!claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }

            estimate = claimService.simulateRefundAmount(order, claimRequestDTO);
        } catch (WorkflowException e) {
            estimate = new EstimateRefundDTO().withError(e.getError());
        }
        // The status comes from the DTO in both the success and the error case; HttpStatus.valueOf
        // throws IllegalArgumentException if that number is not a known HTTP status code.
        return new ResponseEntity<>(estimate, HttpStatus.valueOf(estimate.getStatus()));
    }

    /**
     * 클레임을 접수합니다.
     */
    @ResponseBody
    public ResponseEntity<ClaimResultDTO> processClaimRequest(HttpServletRequest request, HttpServletResponse response, Model model, @ModelAttribute ClaimRequestDTO claimRequestDTO) {
        ClaimResultDTO result;
        try {
            validateOrderNumber(claimRequestDTO.getOrderNumber());

            CheckoutOrder order = orderService.findOrderByOrderNumber(claimRequestDTO.getOrderNumber());
            // an already claimed order is processed in its latest claimed state
            if (order instanceof ClaimedOrder) {
                order = (CheckoutOrder) order.getLatestClaimedOrder();
            }

            // Validation runs after the switch to the latest claimed order, so ownership is
            // checked against that order. A null lookup fails the instanceof test and reaches this
            // call, which reports NO_ORDER.
            validateOrder(order);

            // Unlike the estimate, this check lets an empty item list through when
            // isClaimRequestCancelProcess is true, as well as when the claim is entire.
            if (!claimRequestDTO.isClaimRequestCancelProcess() && !claimRequestDTO.isEntire() && CollectionUtils.isEmpty(claimRequestDTO.getClaimItems())) {
                throw new WorkflowException(WorkflowErrorType.NO_REQUEST_CLAIM_ITEM);
            }

            result = claimService.processingClaimRequest(order, claimRequestDTO);

        } catch (WorkflowException e) {
            result = (ClaimResultDTO) new ClaimResultDTO().withError(e.getError());
        }

        return new ResponseEntity<>(result, HttpStatus.valueOf(result.getStatus()));
    }

    /**
     * A missing order and an order belonging to another customer both produce NO_ORDER, so the
     * caller cannot tell the two apart. With the check on, a null active customer also fails.
     */
    protected void validateOrder(Order order) throws WorkflowException {
        if (order == null) {
            throw new WorkflowException(WorkflowErrorType.NO_ORDER);
        }
        if (validateCustomerOwnedData) {
            Customer activeCustomer = CustomerState.getCustomer();
            if (activeCustomer == null || !activeCustomer.equals(order.getCustomer())) {
                throw new WorkflowException(WorkflowErrorType.NO_ORDER);
            }
        }
    }

    /**
     * Blank covers null, empty and whitespace-only strings.
     */
    protected void validateOrderNumber(String orderNumber) throws WorkflowException {
        if (StringUtils.isBlank(orderNumber)) {
            throw new WorkflowException(WorkflowErrorType.ORDER_NUMBER_REQUIRED);
        }
    }

    public String viewClaimHistoryRequest(HttpServletRequest request, HttpServletResponse response, Model model, Paging paging) {
        // defaultString falls back to the second parameter only when the first is null. So
        // startDate takes precedence over availableAt whenever it is sent, even as an empty value;
        // endDate and availableUntil work the same way.
        String requestAvailableAt = StringUtils.defaultString(request.getParameter("startDate"), request.getParameter("availableAt"));
        String requestAvailableUntil = StringUtils.defaultString(request.getParameter("endDate"), request.getParameter("availableUntil"));
        // Three months before now is passed as parseSafe's fallback for the start, then moved to
        // the start of the day. For example, a request made on 15 June with no start parameter
        // gives the start of 15 March.
        LocalDateTime availableAt = LocalDateTimeUtil.getStartOfDay(LocalDateTimeUtil.parseSafe(requestAvailableAt, LocalDateTime.now().minusMonths(3)));
        // The end is parsed without an explicit fallback value, then widened to the end of its day
        // so claims made on that final date fall inside the range.
        LocalDateTime availableUntil = LocalDateTimeUtil.getEndOfDay(LocalDateTimeUtil.parseSafe(requestAvailableUntil));
        Customer customer = CustomerState.getCustomer();
        // The count must be set on paging before init(), and the list is fetched only after
        // init(), using the same customer and date range, so the page window is computed from the
        // total.
        Integer count = claimService.getClaimsCount(customer, availableAt, availableUntil, paging);
        paging.setTotalCount(count);
        paging.init();
        List<ClaimOrderDTO> claims = orderTranslateService.getTranslatedClaimOrders(customer, availableAt, availableUntil, paging);
        model.addAttribute("claims", claims);
        return VIEW_CLAIMS_REQUEST;
    }
}
