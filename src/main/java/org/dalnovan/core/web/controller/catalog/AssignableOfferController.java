/*
 * Assigns an offer, identified by a code, to the customer of the current request and reports the
 * outcome either as a view model or as a JSON response entity. The view handler does the work and
 * stores an AssignOfferResult under the model key "result". The JSON handler calls it and then
 * reads that key back, so both methods must agree on the key name.
 */
package org.dalnovan.core.web.controller.catalog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.offer.domain.dto.AssignOfferResult;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.ui.Model;

public class AssignableOfferController extends BroadleafAbstractController {
    private static final String assignOfferResultView = "account/assignOfferResult";
    @Autowired
    protected AssignableOfferService assignableOfferService;

    public String processAssignOfferToCustomer(HttpServletRequest request,
                                               HttpServletResponse response, Model model, String code) {
        // An AssignableOfferException becomes a failed result whose error DTO carries the
        // translated text of the exception's error type; other exceptions are not caught here and
        // propagate to the caller.
        AssignOfferResult result;
        try {
            Customer customer = CustomerState.getCustomer();
            assignableOfferService.assignOfferToCustomer(customer, code);

            result = new AssignOfferResult(true);
        } catch (AssignableOfferException e) {
            result = new AssignOfferResult(false)
                    .withErrorDTO(e.getError().withMessage(e.getErrorType().getTranslatedType()));
        }

        model.addAttribute("result", result);

        return assignOfferResultView;
    }

    public ResponseEntity<AssignOfferResult> processAssignOfferToCustomerByJson(HttpServletRequest request,
                                                                                HttpServletResponse response, Model model, String code) {
        processAssignOfferToCustomer(request, response, model, code);
        // The rendered view name is discarded; only the result the view handler placed in the
        // model is used.
        AssignOfferResult result = (AssignOfferResult) model.asMap().get("result");

        // Failed results answer with the HTTP status stored in the error DTO, for example 404
        // becomes HttpStatus.NOT_FOUND, while successes answer 200 OK.
        return result.isError()
                ? new ResponseEntity(result, HttpStatus.valueOf(result.getErrorDTO().getStatus()))
                : new ResponseEntity(result, HttpStatus.OK);
    }
}
