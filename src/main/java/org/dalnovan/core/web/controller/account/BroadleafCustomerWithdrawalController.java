/*
 * Lets a logged-in customer withdraw their account. The form is validated first; only if there are
 * no binding errors does the service withdraw the current customer. Only after that call returns
 * normally is the customer logged out, the session invalidated and the user redirected to the site
 * root. Validation errors, or any exception from the service, return the withdrawal view instead.
 */
package org.dalnovan.core.web.controller.account;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.web.controller.account.validator.CustomerWithdrawalValidator;
import org.dalnovan.profile.core.domain.Customer;
import io.lanrara.profile.core.service.CustomerWithdrawalService;
import io.lanrara.profile.core.service.dto.CustomerWithdrawalForm;
import io.lanrara.profile.core.service.extension.CustomerExtensionManager;
import org.dalnovan.profile.web.core.CustomerState;
import org.dalnovan.profile.web.core.service.login.LoginService;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public class BroadleafCustomerWithdrawalController extends BroadleafAbstractController {

    @Resource(name = "blLoginService")
    protected LoginService loginService;

    @Resource(name = "rcmCustomerWithdrawalService")
    protected CustomerWithdrawalService customerWithdrawalService;

    @Resource(name = "rcmCustomerExtensionManager")
    protected CustomerExtensionManager extensionManager;

    @Resource(name = "rcmCustomerWithdrawalValidator")
    protected CustomerWithdrawalValidator customerWithdrawalValidator;

    /**
     * Static and non-final, so the value is shared by every instance of this class and its
     * subclasses.
     */
    protected static String withdrawalView = "authentication/withdraw";

    protected static String ERROR_WITHDRAWAL_NEED_LOGIN = "platform.message.site.account.error.withdrawal.need.login";

    protected static String ERROR_DURING_WITHDRAWAL = "platform.message.site.account.error.during.withdrawal";

    public String viewCustomerWithdrawal(HttpServletRequest request, Model model) {
        return getCustomerWithdrawalView();
    }

    protected String processCustomerWithdrawal(HttpServletRequest request, Model model, CustomerWithdrawalForm form, BindingResult errors,
            RedirectAttributes ra) {

        // The customer being withdrawn comes from CustomerState, not from anything in the
        // submitted form.
        Customer customer = CustomerState.getCustomer();
        customerWithdrawalValidator.validate(form, errors);
        if (!errors.hasErrors()) {
            String reason = form.getReason();
            String reasonDetail = form.getReasonDetail();

            try {
                customerWithdrawalService.withdrawCustomer(customer, reason, reasonDetail);
            } catch (Exception e) {
                ra.addFlashAttribute("errorMsg", e.getMessage());

                return getCustomerWithdrawalView();
            }

            // Logout runs before the session is invalidated, and neither step runs unless the
            // service call succeeded.
            loginService.logoutCustomer();
            request.getSession().invalidate();

            return "redirect:/";
        }

        return getCustomerWithdrawalView();
    }

    public String getCustomerWithdrawalView() {
        return withdrawalView;
    }

}
