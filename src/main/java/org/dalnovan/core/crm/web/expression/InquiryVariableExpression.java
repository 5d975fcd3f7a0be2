/*
 * Publishes inquiry data under the expression name "inquiry" as a Spring component named
 * blInquiryVariableExpression. getName supplies that fixed name, and getInquiryTypes passes
 * straight through to the injected InquiryService, returning its registered inquiry types
 * unchanged.
 */
package org.dalnovan.core.crm.web.expression;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.crm.domain.dto.InquiryTypeDTO;
import org.dalnovan.core.crm.service.InquiryService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("blInquiryVariableExpression")
public class InquiryVariableExpression implements BroadleafVariableExpression {

    private static final String EXPRESSION = "inquiry";

    @Autowired
    protected InquiryService inquiryService;

    @Override
    public String getName() {
        return EXPRESSION;
    }

    public InquiryTypeDTO getInquiryTypes() {
        return inquiryService.getRegisteredInquiryTypes();
    }
}
