/*
 * Spring repository bean named rcmProductInquiryDao. Its single method returns a new
 * ProductInquiry by handing the interface type to the injected platformEntityManager resource.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.inquiry.domain.ProductInquiry;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("rcmProductInquiryDao")
public class ProductInquiryDaoImpl implements ProductInquiryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;


    @Override
    public ProductInquiry create() {
        return em.create(ProductInquiry.class);
    }
}
