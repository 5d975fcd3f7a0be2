/*
 * Supplies the view names that the site's controllers return, grouped into static nested classes
 * by site area, such as cart, account, authentication, claims, catalog and checkout. A plain value
 * is a template path relative to the view resolver's root. A value starting with "redirect:"
 * follows the Spring MVC convention: the browser is sent to that URL and no template is rendered.
 * Nothing is computed; callers read the strings through the nested class, for example
 * SiteViewName.Account.VIEW_ORDER_LIST.
 */
package io.lanrara.web.controller;

import java.io.Serializable;

/**
 * The outer class declares no fields of its own. Every value lives in a nested class and is read
 * through that class's name, so the same constant name can appear in two groups without clashing.
 */
public class SiteViewName implements Serializable {

	public static class Main {
		public static final String VIEW_MAIN = "index";
	}
	public static class Cart {
	    public static final String VIEW_CART = "cart/list";

		/**
		 * These are cart-area templates. The account group's VIEW_CUSTOMER_OFFERS uses the same
		 * customerOffers file name under account/, so the folder prefix decides which page
		 * renders.
		 */
		public static final String VIEW_LOCATION_LIST = "cart/pickupLocations";
		public static final String VIEW_OFFER_LIST = "cart/customerOffers";
	}
	
	  /**
	   * This group holds more than profile pages: it also covers order history, fulfillment
	   * changes, addresses, the wishlist redirect and the review pages under review/. Check here
	   * before adding a new account or review name.
	   */
	  public static class Account {
		  
	    public static final String VIEW_ACCOUNT_MAIN = "account/main";
	    
	    public static final String VIEW_CUSTOMER_OFFERS = "account/customerOffers";
	    
		public static final String VIEW_ASSIGN_OFFER_RESULT = "account/assignOfferResult";
	    
	    public static final String VIEW_ACCOUNT_UPDATE_PASSWORD_CONFIRM = "account/passwordConfirm";
	    
	    public static final String VIEW_CHANGE_PASSWORD_REQUEST = "account/changePasswordRequest";
	    public static final String VIEW_CHANGE_PASSWORD_SUCCESS = "account/changePasswordSuccess";
	    public static final String VIEW_EXTEND_PASSWORD_SUCCESS = "account/extendPasswordSuccess";
	    /**
	     * A redirect constant names a URL path, not a template file, so its value must match a
	     * mapped request path.
	     */
	    public static final String REDIRECT_CHANGE_PASSWORD = "redirect:/account/password";
	    public static final String REDIRECT_ACCOUNT_UPDATE = "redirect:/account/customer";
	    public static final String VIEW_WITHDRAWAL = "account/withdraw"; //탈퇴
	    public static final String VIEW_WITHDRAWAL_RESULT = "account/withdrawResult"; //탈퇴 결과
	    
	    public static final String VIEW_ACCOUNT_UPDATE = "account/updateAccount"; //회원 개인정보 수정 페이지
	    public static final String VIEW_ACCOUNT_UPDATE_SUCCESS = "account/updateAccountSuccess"; //회원 개인정보 수정 성공 페이지
	    
	    /**
	     * These four address names are not final. They are therefore not compile-time constants,
	     * and any class can reassign them at runtime.
	     */
	    public static String VIEW_LIST_CUSTOMER_ADDRESS = "account/address";
	    public static String VIEW_ADD_CUSTOMER_ADDRESS = "account/createAddress";
	    public static String VIEW_EDIT_CUSTOMER_ADDRESS = "account/updateAddress";
	    public static String REDIRECT_CUSTOMER_ADDRESS = "redirect:/account/address";
	  	    

		/**
		 * Product.REDIRECT_VIEW_REVIEW has the same name and value. The review names below also
		 * share field names with Product but point under review/ instead of product/review/, so
		 * the enclosing class decides which template is used.
		 */
		public static final String REDIRECT_VIEW_REVIEW="redirect:/review";

		public static final String VIEW_ADD_FORM = "review/add";

		public static final String VIEW_REVIEW_LIST = "review/list";
	  	
	  	public static final String VIEW_REVIEW_MY_LIST = "account/review/list";
	  	public static final String VIEW_REVIEW_MY_TARGET_LIST = "account/review/targetList";
	  	
		public static final String VIEW_REVIEW = "review/view";

		public static final String VIEW_COMMENTS = "review/comments";

		public static final String VIEW_COMMENT_REMOVED = "review/commentRemoved";

		public static final String VIEW_FEEDBACK = "review/feedback";

		public static final String VIEW_ADD_COMMENT_SUCCESS = "review/commentAdded";

		public static final String VIEW_ADD_COMMENT_FAIL = "review/commentAddedFailed";
	    
	    public static final String VIEW_ORDER_LIST = "account/orderList";
	    public static final String VIEW_ORDER_DETAIL = "account/orderDetails";
	    public static final String VIEW_COMPLETE_FULFILLMENT = "account/completeFulfillment";
	    public static final String VIEW_DELIVERY_FULFILLMENT = "account/deliveryFulfillment";
	    public static final String VIEW_CHANGE_FULFILLMENT_ADDRESS = "account/changeFulfillmentAddress";

	    public static final String VIEW_NAMED_ORDER = "account/namedCart";
	    /**
	     * No wishlist template name is defined in this group; the wishlist is reached only through
	     * this redirect.
	     */
	    public static final String REDIRECT_WISHLIST = "redirect:/account/wishlist";
	    public static final String VIEW_REWARD_TEMPLATE_LIST = "account/rewardTemplate";
	    
	}
	
	/**
	 * Only the order-search, auth-result and anonymous-order entries in this group are final. The
	 * other names can be reassigned at runtime, like the address names in Account.
	 */
	public static class Authentication {
		public static String VIEW_LOGIN = "authentication/login";
	    public static String VIEW_FORGOT_PASSWORD = "authentication/forgotPassword";
	    public static String VIEW_FORGOT_USERNAME = "authentication/forgotUsername";
	    public static String VIEW_FORGOT_USERNAME_SUCCESS = "authentication/forgotUsernameSuccess";
	    public static String VIEW_FORGOT_PASSWORD_SUCCESS = "authentication/forgotPasswordSuccess";
	    public static String VIEW_RESET_PASSWORD = "authentication/resetPassword";
	    public static String VIEW_RESET_PASSWORD_RESULT = "authentication/resetPasswordError";
	    public static String VIEW_RESET_PASSWORD_SUCCESS = "authentication/resetPasswordSuccess";
	    public static String REDIRECT_RESET_PASSWORD = "redirect:/login/resetPassword";
	    /**
	     * The query string passwordChange=false goes with the redirect, so the login URL receives
	     * it as a request parameter.
	     */
	    public static String REDIRECT_RESET_PASSWORD_ERROR = "redirect:/login?passwordChange=false";
	    public static String VIEW_RESET_PASSWORD_FORM = "authentication/resetPasswordForm";
	    public static String VIEW_FIND_CUSTOMERS = "authentication/findCustomer";
	    public static final String VIEW_ORDER_SEARCH = "authentication/anonymousOrderSearch";
	    public static final String VIEW_ORDER_SEARCH_RESULT = "authentication/anonymousOrderSearchResult";
	    public static final String VIEW_REQUEST_AUTH_RESULT = "authentication/requestAuthResult";
	    /**
	     * The anonymous order search ends by redirecting to /account/order, which uses the same
	     * path prefix as the logged-in account pages.
	     */
	    public static final String REDIRECT_ANONYMOUS_ORDER = "redirect:/account/order";

	    public static String VIEW_REGISTER = "authentication/createAccount";
	    public static String VIEW_REGISTER_SUCCESS = "authentication/createAccountSuccess";
	    
	    public static String VIEW_SOCIAL_LOGIN = "authentication/socialLogin";
	    public static String VIEW_SOCIAL_REGISTER = "authentication/createSocialAccount";
	}
	
	/**
	 * The cancel, return, exchange, estimate, reason and result views sit under account/partials.
	 * The claim list and detail views sit directly under account/.
	 */
	public static class Claim {
		
		public static final String VIEW_CANCEL_REQUEST = "account/partials/orderCancel";
		public static final String VIEW_RETURN_REQUEST = "account/partials/orderReturn";
		public static final String VIEW_EXCHANGE_REQUEST = "account/partials/orderExchange";
		public static final String VIEW_EXCHANGE_ITEM_REQUEST = "account/partials/orderExchangeItem";
		
		public static final String VIEW_CLAIM_LIST = "account/claimList";
	    public static final String VIEW_CLAIM_DETAIL = "account/claimDetails";
	    public static final String VIEW_CLAIM_RESULT = "account/partials/processResult";
	    
	    public static final String VIEW_ESTIMATE_REQUEST = "account/partials/estimateRequest";
	    public static final String VIEW_CLAIM_REASON = "account/partials/claimReasons";
	}
	
	/**
	 * Field names repeat those in Account's review section but point under product/review/. The
	 * group adds the product inquiry pages, which differ from the account-area Inquiry group.
	 */
	public static class Product{
		
		public static final String REDIRECT_VIEW_REVIEW="redirect:/review";
		
		public static final String VIEW_ADD_FORM = "product/review/add";
		
		public static final String VIEW_REVIEW_LIST = "product/review/list";
	  	
		public static final String VIEW_REVIEW = "product/review/view";
		
		public static final String VIEW_COMMENTS = "product/review/comments";
		
		public static final String VIEW_COMMENT_REMOVED = "product/review/commentRemoved";
		
		public static final String VIEW_FEEDBACK = "product/review/feedback";
		
		public static final String VIEW_ADD_COMMENT_SUCCESS = "product/review/commentAdded";
		
		public static final String VIEW_ADD_COMMENT_FAIL = "product/review/commentAddedFailed";

		public static final String VIEW_PRODUCT_INQUIRY_LIST = "product/inquiry/list";
		
		public static final String VIEW_PRODUCT_INQUIRY_DETAIL = "product/inquiry/view";

		public static final String VIEW_PRODUCT_INQUIRY_ADD = "product/inquiry/add";
		
		public static final String VIEW_PRODUCT_INQUIRY_ERROR = "product/inquiry/error";
		
	  }
	
	  /**
	   * The quick view and options view are partials under catalog/partials. VIEW_SEARCH is the
	   * only non-final name in this group.
	   */
	  public static class Catalog{
	    public static final String VIEW_CATEGORY = "catalog/category";

	    public static final String VIEW_PRODUCT_DETAIL = "catalog/product";
	    public static final String VIEW_PRODUCT_QUICK_VIEW = "catalog/partials/productQuickView";
	    public static final String VIEW_PRODUCT_OPTIONS_VIEW = "catalog/partials/productOptionsView";
	    public static String VIEW_SEARCH = "catalog/search";
	  }
	  
	  public static class Inventory{

	    public static final String VIEW_INVENTORY_ALARM = "inventory/inventoryAlarmView";
	    public static final String VIEW_INVENTORY_ALARM_LIST = "inventory/inventoryAlarmListView";
	  }
	  
	  public static class Inquiry{
		  public static final String VIEW_INQUIRY_DETAIL = "account/inquiryDetail"; 
		  public static final String VIEW_INQUIRY_ADD_FORM = "account/inquiryWrite"; 
		  public static final String VIEW_INQUIRY_ERROR = "account/inquiryError";
		  public static final String VIEW_INQUIRY_LIST = "account/inquiryList"; 
		  public static final String VIEW_INQUIRY_CONTENT = "account/inquiryContent"; 
	  }
	  
	  /**
	   * LOGIN_REDIRECT sends the browser to /login. VIEW_CHECKOUT_LOGIN is a template name
	   * rendered in place.
	   */
	  public static class Checkout{
			public static final String VIEW_MODIFY_DISCOUNTABLE = "checkout/discountable";
		  /** Checkout flow */
	    public static final String VIEW_CHECKOUT                 = "checkout/checkout";
	    public static final String VIEW_CHECKOUT_RESULT          = "checkout/result";
	    public static final String VIEW_CHECKOUT_SUMMARY         = "checkout/summary";
	    public static final String VIEW_CHECKOUT_LOGIN           = "checkout/checkoutLogin";
	    public static final String VIEW_CHECKOUT_ADDRESS 	   	 = "checkout/address";
	    /** Redirects and forwards */
	    public static final String LOGIN_REDIRECT                = "redirect:/login";
	    
	  }

	  public static class Site {
		  public static final String VIEW_SITE_AGREEMENT = "site/agreementView";
		  public static final String VIEW_SITE_AGREEMENT_VERSION = "site/agreementVersionView";
	  }
}
