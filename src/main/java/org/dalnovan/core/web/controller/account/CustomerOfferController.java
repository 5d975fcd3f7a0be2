/*
 * Renders the offers page for the signed-in customer and puts the list in the model under offers.
 * Only a customer whose isActiveUser returns true gets offers from OfferService; any other
 * customer sees the empty default list.
 */
package org.dalnovan.core.web.controller.account;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.service.dto.OfferInfoDTO;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

/**
 * 프로모션 컨트롤
 *
 */
public class CustomerOfferController extends BroadleafAbstractController {

	/***************************************************
	 * 서비스
	 ***************************************************/
	@Autowired
	protected OfferService offerService;

	protected static String customerOffersView = "account/customerOffers";

	/**
	 * 
	 * 프로모션 페이지
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	public String customerOffersView(HttpServletRequest request, Model model) {
		Customer customer = CustomerState.getCustomer();

		// This default is kept for customers who are not active users, so the view receives an
		// empty list rather than no attribute.
		List<OfferInfoDTO> offers = new ArrayList<OfferInfoDTO>();
		if (customer.isActiveUser()) {
			offers = offerService.getAvailableCustomerOfferInfos(customer, true);
		}
		model.addAttribute("offers", offers);

		return customerOffersView;
	}

}
