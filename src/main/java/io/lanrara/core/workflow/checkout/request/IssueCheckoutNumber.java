/*
 * Gives a placed order a checkout number when it has none, saves it and puts the saved order back
 * into the seed. The number is four random characters followed by the current system time,
 * formatted down to milliseconds. Orders that already carry a number, or that are not placed
 * orders, are returned unchanged.
 */
package io.lanrara.core.workflow.checkout.request;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.type.RandomCharEnumType;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.time.SystemTime;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.OrderService;

@RegisterActivity(value = "issueCheckoutNumberActivity", activities = @RegisterActivity.Activity(processor = "checkoutRequest", priority = 100))
public class IssueCheckoutNumber extends BaseActivity<ProcessContext<CheckoutSeed>> {

    /**
     * Fallback prefix of the same four-character length as the random prefix.
     */
    private static final String DEFAULT_CHECKOUT_NUMBER_PREFIX = "SHOP";

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        // Non-placed orders cannot hold a checkout number, so they are passed through.
        if (!(context.getSeedData().getOrder() instanceof PlacedOrder)) {
            return context;
        }
        PlacedOrder po = (PlacedOrder) context.getSeedData().getOrder();
        // An existing non-blank number is kept, which makes repeated runs leave it unchanged.
        if (StringUtils.isBlank(po.getCheckoutNumber())) {
            po.setCheckoutNumber(getCheckoutNumber());
            // The saved instance replaces the seed's order so later activities use the persisted
            // copy.
            po = (PlacedOrder) orderService.save(po, false);
            context.getSeedData().setOrder(po);
        }
        return context;
    }

    /**
     * Builds a four-character prefix plus a timestamp from the system time.
     */
    private String getCheckoutNumber() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(RandomUtil.generateRandomString(RandomCharEnumType.CHARACTER, 4, false));
        } catch (NoSuchAlgorithmException e) {
            // If no random source is available, the fixed prefix is used instead.
            sb.append(DEFAULT_CHECKOUT_NUMBER_PREFIX);
        }
        // The pattern gives 14 digits for date and time plus 1 to 3 unpadded millisecond digits,
        // so the whole number is 19 to 21 characters long.
        sb.append(new SimpleDateFormat("yyyyMMddHHmmssS").format(SystemTime.asDate()));
        return sb.toString();
    }
}
