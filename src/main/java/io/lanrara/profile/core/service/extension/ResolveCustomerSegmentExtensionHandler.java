/*
 * Customer extension handler that keeps a customer's segment codes in step with the segment
 * holder. It fetches the customer's cached segments and replaces the codes the customer carries
 * with the codes of the current items. When there is no usable entry, the customer is left with no
 * codes.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.segment.service.dto.CustomerSegmentDTO;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;
import io.lanrara.crm.segment.service.dto.CustomerSegmentItemDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

/**
 *
 * 고객 세그먼트 처리시, 가지고 오도록 처리 하는 핸들러입니다.
 *
 */
@RegisterExtensionHandler(
        manager = "rcmCustomerExtensionManager"
        , priority = 100)
public class ResolveCustomerSegmentExtensionHandler implements CustomerExtensionHandler {

    @Override
    public ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        Customer customer = resolveCustomerSegments(erh.getResult());
        erh.setResult(customer);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private Customer resolveCustomerSegments(Customer customer) {
        // A null result is passed back untouched.
        if (customer != null) {
            CustomerSegmentDTO dto = CustomerSegmentHolder.getCustomerSegments(customer);
            // A null entry (no service, no active segments, or a null-customer marker), an expired
            // entry, or one with no items all leave the customer without segment codes.
            if (dto == null || dto.isExpired() || CollectionUtils.isEmpty(dto.getSegments())) {
                customer.getCustomerSegments().clear();
            } else {
                // Segments the customer already holds are removed first, then the current codes
                // are added.
                customer.getCustomerSegments().clear();
                // The items come from a HashSet, so the codes are added in no fixed order.
                for (CustomerSegmentItemDTO item : dto.getSegments()) {
                    customer.addCustomerSegment(item.getCode());
                }
            }
        }
        return customer;
    }
}
