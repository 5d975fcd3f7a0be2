/*
 * Expression object offering inquiry helpers for views: the registered inquiry types, a check on a
 * search form's types, a product's inquiry list and the logged-in customer's inquiry count. The
 * lookups take paging from the current request and delegate to InquiryFormService.getList, while
 * InquiryService supplies the types.
 */
package io.lanrara.crm.inquiry.service.expression;

import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.service.InquiryFormService;
import io.lanrara.crm.inquiry.service.InquiryService;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquirySearchForm;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import org.dalnovan.profile.core.service.CustomerUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component("rcmInquiryVariableExpression")
public class InquiryVariableExpression implements BroadleafVariableExpression {

    private static final Logger log = LoggerFactory.getLogger(InquiryVariableExpression.class);

    /** Expression 이름 */
    private static final String EXPRESSION = "inquiry";

    /** 문의양식 Service */
    @Resource(name = "rcmInquiryFormService")
    protected InquiryFormService inquiryFormService;

    /** 문의 Service */
    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Override
    public String getName() {
        // Name the expression is registered under, matching the '#inquiry' prefix used in the log
        // message below.
        return EXPRESSION;
    }

    /**
     * 문의유형 구분 목록을 반환한다.
     * @return
     */
    public InquiryTypeDTO getInquiryTypes() {
        return inquiryService.getRegisteredInquiryTypeItems();
    }

    /**
     * 입력받은 {@link InquirySearchForm#inquiryTypes} 이 공통 조회가 필요한지 여부를 반환한다.
     * @param inquirySearchForm
     * @return
     */
    public boolean isCommonType(InquirySearchForm inquirySearchForm) {
        // Becomes true as soon as any type is ORDER or COMMON: [PRODUCT] gives false and [PRODUCT,
        // ORDER] gives true. An empty array gives false, and a null array throws in the loop.
        boolean result = false;

        for (InquiryType type : inquirySearchForm.getInquiryTypes()) {
            if (type.equals(InquiryType.ORDER) || type.equals(InquiryType.COMMON)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 상품 문의를 조회한다.
     * @param productId : 상품 Primary Key
     * @return
     */
    public InquiryListDTO findProductInquiry(Long productId) {
        Paging paging = new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest());
        // The condition is the constant false, so the search always uses the constructor without a
        // customer and passes null as the customer.
        ProductInquirySearchForm searchForm = BooleanUtils.toBoolean(false) ? new ProductInquirySearchForm(productId, CustomerUtil.getCustomer(), paging) : new ProductInquirySearchForm(productId, paging);
        // Clears any inquiry id, then sets a detail size of 10 and turns detail inclusion off
        // before calling getList.
        searchForm.setInquiryId(null);
        searchForm.setDetailSize(10);
        searchForm.setIncludeDetails(false);
        InquiryListDTO result = inquiryFormService.getList(searchForm);

        return result;
    }

    /**
     * 로그인한 고객의 문의 목록 갯수를 반환한다.
     * @return
     */
    public Integer getInquiryCount() {
        // Stays 0 when anything below fails, because every exception is logged and swallowed.
        // Outside a request thread, RequestContextHolder returns null attributes, so getRequest
        // throws and the count is 0.
        Integer result = 0;
        try {
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            // Counts common, order and product inquiries together for the customer returned by
            // CustomerUtil.
            String[] inquiryType = {InquiryType.COMMON.getType(), InquiryType.ORDER.getType(), InquiryType.PRODUCT.getType()};
            Customer customer = CustomerUtil.getCustomer();
            Paging paging = new Paging(request);

            InquirySearchForm inquirySearchForm = new InquirySearchForm(inquiryType, customer, paging);
            InquiryListDTO data = inquiryFormService.getList(inquirySearchForm);
            // The total the list was paged from, not only the rows of the request's page.
            result = (int) data.getInquirySearchForm().getPaging().getTotalCount();
        } catch (Exception ex) {
            log.error("#inquiry.getInquiryCount", ex);
        }

        return result;
    }
}
