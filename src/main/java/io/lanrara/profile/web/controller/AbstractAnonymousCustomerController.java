/*
 * Base controller logic for guest, non-member customers. It looks up an order placed without an
 * account, sends a guest-order authentication link for a customer, and validates such a link so
 * the customer can continue as an anonymous login. Each flow turns its own domain exception into a
 * result DTO that carries the error, so subclasses get a DTO rather than an exception for every
 * failure the methods check. The link flow works as a pair: getRequestAuth has the service create
 * the request auth, and getProcessAuthResult later finds it by its encoded URL.
 */
package io.lanrara.profile.web.controller;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.service.RequestAuthService;
import io.lanrara.common.auth.service.dto.RequestAuthResultDTO;
import io.lanrara.common.auth.service.exception.RequestAuthErrorType;
import io.lanrara.common.auth.service.exception.RequestAuthException;
import io.lanrara.common.auth.service.type.AuthType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.service.type.SiteType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.service.login.LoginService;

/**
 * 비회원 고객 처리 시 사용하는 컨트롤러
 */
public abstract class AbstractAnonymousCustomerController extends BroadleafAbstractController {

    @Resource(name = "blOrderService")
    protected OrderService orderService;
    
    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmRequestAuthService")
    protected RequestAuthService requestAuthService;

    @Resource(name = "blLoginService")
    protected LoginService loginService;

    protected static final String ERROR_SEARCH_ORDER_EXCEPTION = "platform.message.site.account.error.search.order.exception";
    protected static final String ERROR_NO_GUEST_CUSTOMER_ORDER = "platform.message.site.account.error.no.guest.customer.order";
    protected static final String ERROR_NO_ORDER_NUMBER_PARAM = "platform.message.site.account.error.no.order.number.param";
    protected static final String ERROR_INVALID_CUSTOMER_ACCESS = "platform.message.site.account.error.invalid.customer.access";
    protected static final String ERROR_NO_CUSTOMER_ID_PARAM = "platform.message.site.account.error.no.customer.id.param";
    protected static final String ERROR_NO_TARGET_PARAM = "platform.message.site.account.error.no.target.param";
    protected static final String ERROR_NO_REQUEST_AUTH = "platform.message.site.account.error.no.request.auth";
    protected static final String EXCEPTION_CREATE_REQUEST_AUTH = "platform.message.site.account.exception.create.request.auth";

    /**
     * Returns the translated order only when the caller is still anonymous and the order exists,
     * was placed by a guest customer, and is in SUBMITTED, CHECKOUT or CSR_OWNED status. Every
     * other case returns a PlacedOrderDTO that holds the error.
     */
    protected PlacedOrderDTO processFindGuestOrder(Customer customer, String orderNumber) {
        try {

            // 필수 값 체크
            if (StringUtils.isBlank(orderNumber)) {
                throw new CustomerOperationException(CustomerErrorType.REQUIRED_ORDER_NUMBER);
            }

            // 고객 정보 체크
            if(!CustomerState.getCustomer().isAnonymous()) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_ALREADY_LOGGED_IN);
            }

            // 주문 조회
            PlacedOrder order = orderService.findOrderByOrderNumber(orderNumber);

            // 주문 체크
            if(order == null || !(order.getCustomer().getId().toString().equals(order.getCustomer().getUsername()))) {
                throw new CustomerOperationException(CustomerErrorType.NO_ANONYMOUS_ORDER);
            }

            // Any status other than these three is also reported as NO_ANONYMOUS_ORDER.
            if (order.getStatus().equals(OrderStatusType.SUBMITTED) ||
                    order.getStatus().equals(OrderStatusType.CHECKOUT)  ||
                    order.getStatus().equals(OrderStatusType.CSR_OWNED)) {
                try {
                    return orderTranslateService.translatePlacedOrder(order, true);
                } catch (Exception e) {
                    throw new CustomerOperationException(CustomerErrorType.ERROR_ANONYMOUS_ORDER);
                }
            } else {
                throw new CustomerOperationException(CustomerErrorType.NO_ANONYMOUS_ORDER);
            }
        } catch (CustomerOperationException e) {

            // 응답 생성
            return new PlacedOrderDTO().withError(new ErrorDTO(e));
        }
    }

    /**
     * Sends a guest-order authentication link for the customer with the given id to the
     * caller-supplied target. The notificationType string is resolved to a NotificationType, with
     * NotificationType.EMAIL passed as the lookup's extra argument. A missing customer gives
     * CUSTOMER_NOT_FOUNDED.
     */
    protected RequestAuthResultDTO getRequestAuth(Long customerId, String target, String notificationType) {
        try {
            Customer customer = customerService.readCustomerById(customerId);
            if (customer == null) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }

            // 인증 요청 발송
            RequestAuth requestAuth = requestAuthService.requestGuestOrderUrl(SiteType.FRONT,
                                                                              customer.getUsername(),
                                                                              target, EnumTypeUtil.getEnumType(NotificationType.class, notificationType, NotificationType.EMAIL));
            // A null request auth from the service is reported as REQUEST_AUTH_CREATE_EXCEPTION.
            if (requestAuth == null) {
                throw new CustomerOperationException(CustomerErrorType.REQUEST_AUTH_CREATE_EXCEPTION);
            }
            // Success carries only the customer id and the success flag; the request auth itself
            // is not returned.
            return new RequestAuthResultDTO().withCustomerId(customer.getId()).withSuccess(true);
        } catch (CustomerOperationException e) {
            return new RequestAuthResultDTO(new ErrorDTO(e));
        }
    }


    /**
     * Validates a guest-order link. The encoded URL must match a GUEST_ORDER request auth for the
     * front site and must not have passed the service's time-to-use since its touched date. Its
     * username must also belong to an existing customer, who is then logged in as anonymous.
     */
    protected RequestAuthResultDTO getProcessAuthResult(String encodedUrl) {
        try {
            // 인증 시도
            RequestAuth requestAuth = requestAuthService.findRequestAuthByUrl(SiteType.FRONT, AuthType.GUEST_ORDER, encodedUrl);

            if (requestAuth == null) {
                throw new RequestAuthException(RequestAuthErrorType.NO_REQUEST_AUTH);
            }

            // Rejected as TIME_UP once LocalDateTimeUtil reports that getTimeToUseEncodedUrl has
            // elapsed since the touched date.
            if (LocalDateTimeUtil.hasElapsed(requestAuth.getTouchedDate(), requestAuthService.getTimeToUseEncodedUrl())) {
                throw new RequestAuthException(RequestAuthErrorType.TIME_UP);
            }


            // 계정 조회
            Customer customer = customerService.readCustomerByUsername(requestAuth.getUserName());

            // Only a null customer is rejected here; unlike processPasswordChangeUrl in the login
            // controller, an inactive customer passes.
            if (customer == null) {
                throw new RequestAuthException(RequestAuthErrorType.NO_CUSTOMER);
            }

            // 고객정보 저장
            loginService.loginAnonymousCustomer(customer);
            return new RequestAuthResultDTO().withCustomerId(customer.getId()).withSuccess(true);
        } catch (RequestAuthException e) {
            // Only RequestAuthException is converted into an error DTO; any other exception
            // propagates to the caller.
            return new RequestAuthResultDTO(new ErrorDTO(e));
        }
    }
}
