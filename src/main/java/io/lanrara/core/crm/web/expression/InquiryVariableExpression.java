/*
 * Registers a variable expression under the name "inquiry": getName supplies that name, and
 * getInquiryTypes hands back whatever the injected inquiry service reports as its registered
 * inquiry types, without caching or changing it.
 */
package io.lanrara.core.crm.web.expression;

import io.lanrara.core.crm.domain.dto.InquiryTypeDTO;
import io.lanrara.core.crm.service.InquiryService;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component("blInquiryVariableExpression")
public class InquiryVariableExpression implements BroadleafVariableExpression {
    private static final String EXPRESSION = "inquiry";

    /**
     * The service is looked up by the bean name rcmInquiryService, so a bean with that exact name
     * must exist for this component to start.
     */
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    public String getName() {
        return EXPRESSION;
    }

    public InquiryTypeDTO getInquiryTypes() {
        return inquiryService.getRegisteredInquiryTypeItems();
    }

}
