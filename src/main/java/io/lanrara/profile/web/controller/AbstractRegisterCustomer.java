/*
 * Provides the shared sign-up workflow for registration controllers. processRegister rejects
 * customers that are not anonymous and can optionally copy identity-verified attributes onto the
 * form and reject personal codes already in use. It then delegates to the register service and, on
 * success, logs the customer in and attaches the current cart. A CustomerOperationException from
 * these steps comes back as an error result instead of propagating. Subclasses supply the view
 * names, use getRegisterSuccessRedirect to pick the post-success target, and call
 * failSafeAnonymousCustomer to revert the customer and return to the form after a failure.
 */
package io.lanrara.profile.web.controller;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.profile.core.service.CustomerPersonalCodeService;
import io.lanrara.profile.core.service.RegisterCustomerService;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.dto.CustomerRegisterResultDTO;
import io.lanrara.profile.core.service.dto.EmailAddressCheckResultDTO;
import io.lanrara.profile.core.service.dto.UsernameCheckResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.service.SystemPropertiesService;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.web.order.CartState;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerAttribute;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.service.login.LoginService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;

public abstract class AbstractRegisterCustomer extends BroadleafAbstractController {
	private static final Logger log = LoggerFactory.getLogger(AbstractRegisterCustomer.class);
	
	@Resource(name = "blCustomerService")
	protected CustomerService customerService;
	
	@Resource(name="blSystemPropertiesService")
	protected SystemPropertiesService systemPropertiesService;
	
	@Resource(name = "rcmRegisterCustomerService")
	protected RegisterCustomerService registerCustomerService;
	
	@Resource(name="rcmCustomerPersonalCodeService")
	protected CustomerPersonalCodeService customerPersonalCodeService;
	
	@Resource(name = "blOrderService")
    protected OrderService orderService;
	
	@Resource(name = "blLoginService")
    protected LoginService loginService;
	
	/**
	 * Prepares a form for display by setting its redirect URL and then initialising it with no
	 * customer, in that order. The same instance is mutated in place and returned, and the request
	 * is not used.
	 */
	protected CustomerRegisterForm register(HttpServletRequest request, CustomerRegisterForm customerRegisterForm) {
    	registerCustomerService.setRedirectUrl(customerRegisterForm);
    	registerCustomerService.initialCustomerRegisterForm(null, customerRegisterForm);
		return customerRegisterForm;
	}
	
	/**
	 * Runs the registration steps in order. A CustomerOperationException thrown by any step is
	 * returned as an error result, so callers check isError() instead of catching; other
	 * exceptions propagate.
	 */
	protected CustomerRegisterResultDTO processRegister(HttpServletRequest request, Customer customer, CustomerRegisterForm customerRegisterForm, BindingResult errors) {
		try {
			log.info("==== Process Register ====");
			//1. customer의 anonymous여부를 체크한다.
			if(!customer.isAnonymous()) {
				log.info("1. Customer Anonymous Check : " + customer.isAnonymous());
				throw new CustomerOperationException(CustomerErrorType.ALREADY_REGISTERED);
			}
			
			//2. 본인인증으로 받은 Customer 정보 Setting 및 본인인증 정보 중복체크
			if(getUseIdentityVerification()) {
				log.info("2. Customer 본인 인증 정보 세팅 : " + customerRegisterForm.toString());
				setIdentityVerification(customerRegisterForm, customer);
				checkDuplicatePersonalCode(customerRegisterForm);
			}

			//4. customer 가입 진행
			log.info("4. Customer 가입 진행 : " + customerRegisterForm.toString());
			CustomerRegisterResultDTO result = registerCustomerService.register(customer, customerRegisterForm, errors);
			
			//5. login
			if(!result.isError()) {
				loginService.loginCustomer(customer);
				log.debug("회원 가입:: 로긴 처리 완료");
				mergeCartRegisteredCustomer(customer);
			}
			return result;
		} catch (CustomerOperationException e) {
			return new CustomerRegisterResultDTO(new ErrorDTO(e));
		}
	}
	
	/**
	 * Checks each personal code on the form against existing customers and throws on the first
	 * duplicate, in key-set order. A null or empty map passes without any lookup.
	 */
	protected void checkDuplicatePersonalCode(CustomerRegisterForm customerRegisterForm) throws CustomerOperationException {
		if (MapUtils.isNotEmpty(customerRegisterForm.getPersonalCodes())) {
			for(String codeType : customerRegisterForm.getPersonalCodes().keySet()) {
				String value = customerRegisterForm.getPersonalCodes().get(codeType);
				boolean  duplicate = customerPersonalCodeService.isDuplicatedPersonalCode(codeType, value);
				log.info("3. Customer 본인 인증 중복 체크 : " + duplicate);
				if(duplicate) {
					throw new CustomerOperationException(CustomerErrorType.DUPLICATED_PERSONAL_CODE);
				}
			}
		}
	}
	
	/**
	 * Uses the form's redirect URL only when it is a relative path, otherwise the success view.
	 * For example, "/orders" gives "redirect:/orders", while a value starting with "//" is set to
	 * null and the success view name is returned; a blank URL also yields the success view.
	 */
	protected String getRegisterSuccessRedirect(CustomerRegisterForm customerRegisterForm) {
		String redirectUrl = customerRegisterForm.getRedirectUrl();
		if(StringUtils.isNotBlank(redirectUrl) && isOffSiteUrl(redirectUrl)) {
			redirectUrl = null;
		}
		
		log.debug("회원 가입:: 완료 redirectUrl is " + redirectUrl);
		return StringUtils.isBlank(redirectUrl) ?  getRegisterSuccessView() : "redirect:"+ redirectUrl ;
	}
	
	/**
	 * Counts a URL as off-site if, after trimming, it contains a colon or a backslash or starts
	 * with "//". The argument must be non-null.
	 */
	private boolean isOffSiteUrl(String url) {
		String trimmed = url.trim();
		return trimmed.contains(":") || trimmed.contains("\\") || trimmed.startsWith("//");
	}
	
	/**
	 * Gives the current cart the customer's email when it has none and saves it, passing false as
	 * the second argument.
	 */
	protected void mergeCartRegisteredCustomer(Customer customer) {
        try {
            Order cart = CartState.getCart();
            // A missing cart or the NullOrderImpl placeholder is left alone, and a cart that
            // already carries an email is not overwritten.
            if (cart != null && !(cart instanceof NullOrderImpl) && cart.getEmailAddress() == null) {
                cart.setEmailAddress(customer.getEmailAddress());
                orderService.save(cart, false);
            }
            log.debug("회원 가입:: 장바구니 통합 완료");
        } catch (PricingException e) {
            Order cart = CartState.getCart();
            try {
                if (cart != null) {
                    orderService.deleteOrder(cart);
                }
            } catch (Exception ignore) {}
            log.debug("회원 가입:: 장바구니 통합 불가 - 새 장바구니 생성 중");
            cart = orderService.createNewCartForCustomer(customer);
            CartState.setCart(cart);
            log.debug("회원 가입:: 장바구니 통합 불가 - 새 장바구니 생성 완료");
        }
        
	}
	
	/**
	 * Reverts the customer to anonymous after a failed registration and returns the registration
	 * view name. A failure during the revert is only logged, and the view is returned either way.
	 */
	protected String failSafeAnonymousCustomer(Customer customer) {
		try { // register fail
			customerService.makeAnonymousCustomer(customer); // fail safe rollback
			log.debug("Customer 를 Anonymous 로 롤백");
		} catch (Exception e) {
			ExceptionUtil.printStackTrace(e);
			log.warn("Fatal Error!! 회원 가입 실패 후 Anonymous Customer 롤백 실패");
		}
		
		return getRegisterView();
	}

	protected abstract String getRegisterSuccessView();
	protected abstract String getRegisterView();
	
	/**
	 * Copies verified identity fields from the customer's attribute map onto the form. Each field
	 * is copied only when its attribute exists, so a missing attribute keeps the form's current
	 * value, and a null map leaves the form unchanged. The personal code is added only when both
	 * the type and value attributes are present.
	 */
	protected void setIdentityVerification(CustomerRegisterForm customerRegisterForm, Customer customer) {
    	if(customer.getCustomerAttributes() != null) {
    		Map<String, CustomerAttribute> customerAttr = customer.getCustomerAttributes();
    		if(customerAttr.get("name") != null) {
    			customerRegisterForm.setFirstName(customerAttr.get("name").getValue());
    		}
    		if(customerAttr.get("phoneNumber") != null) {
    			customerRegisterForm.setPhoneNumber(customerAttr.get("phoneNumber").getValue());
    		}
    		if(customerAttr.get("birthDay") != null) {
    			customerRegisterForm.setBirthDay(customerAttr.get("birthDay").getValue());
    		}
    		if(customerAttr.get("gender") != null) {
    			customerRegisterForm.setGender(customerAttr.get("gender").getValue());
    		}
    		if(customerAttr.get("personalCodeType") != null && customerAttr.get("personalCodeValue") != null) {
    			customerRegisterForm.addPersonalCode(customerAttr.get("personalCodeType").getValue(), customerAttr.get("personalCodeValue").getValue());
    		}
    	}
    }
    
    /**
     * Defaults to false when the property is unset, so processRegister skips the identity copy and
     * personal-code check unless it is configured.
     */
    protected Boolean getUseIdentityVerification() {
    	return systemPropertiesService.resolveBooleanSystemProperty("use.identity.verification", false);
    }
    
    /**
     * When the username is taken, returns an error built from DUPLICATED_USER_NAME's translated
     * text and status; otherwise returns a result carrying the username.
     */
    protected UsernameCheckResultDTO getCheckDuplicateUsername(String userName) {
 		Boolean duplicated = customerService.isDuplicatedUsername(userName);
 		if (duplicated) return new UsernameCheckResultDTO(new ErrorDTO(CustomerErrorType.DUPLICATED_USER_NAME.getTranslatedType(),
 				CustomerErrorType.DUPLICATED_USER_NAME.getStatus()));
 		return new UsernameCheckResultDTO(userName);
     }
 	
 	/**
 	 * Same pattern as the username check: a taken email gives a DUPLICATED_EMAIL_ADDRESS error,
 	 * and a free one gives a result carrying the email address.
 	 */
 	protected EmailAddressCheckResultDTO getCheckDuplicateEmailAddress(String emailAddress) {
 		Boolean duplicated = customerService.isDuplicatedEmailAddress(emailAddress);
 		if (duplicated) return new EmailAddressCheckResultDTO(new ErrorDTO(CustomerErrorType.DUPLICATED_EMAIL_ADDRESS.getTranslatedType(), 
 				CustomerErrorType.DUPLICATED_EMAIL_ADDRESS.getStatus()));
 		return new EmailAddressCheckResultDTO(emailAddress);
 	}
}
