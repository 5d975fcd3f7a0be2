/*
 * Tells whether a verification code is taken by counting registered customers whose attributes
 * hold both the code type and its value. Blank input returns false before any query runs.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Looks the codes up in the customers' attributes.
 */
@Service("rcmCustomerPersonalCodeService")
public class CustomerPersonalCodeServiceImpl implements CustomerPersonalCodeService {

    public static final String ATTR_PERSONAL_CODE_TYPE = "personalCodeType";
    public static final String ATTR_PERSONAL_CODE_VALUE = "personalCodeValue";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public boolean isDuplicatedPersonalCode(String codeType, String value) {
        // A blank type or value never counts as duplicated, and no query is issued.
        if (StringUtils.isBlank(codeType) || StringUtils.isBlank(value)) {
            return false;
        }
        // Two joins over the same attribute set let one attribute match the type and another the
        // value of one customer: a registered customer with personalCodeType "A" and
        // personalCodeValue "B" matches ("A", "B") but not ("A", "C").
        TypedQuery<Long> query = em.createQuery(
                "SELECT COUNT(c) FROM org.dalnovan.profile.core.domain.Customer c "
                        + "JOIN c.customerAttributes ct JOIN c.customerAttributes cv "
                        + "WHERE c.registered = true "
                        + "AND ct.name = :typeName AND ct.value = :codeType "
                        + "AND cv.name = :valueName AND cv.value = :codeValue", Long.class);
        query.setParameter("typeName", ATTR_PERSONAL_CODE_TYPE);
        query.setParameter("codeType", codeType);
        query.setParameter("valueName", ATTR_PERSONAL_CODE_VALUE);
        query.setParameter("codeValue", value);
        // Any count above zero means the code is already held.
        return query.getSingleResult() > 0;
    }
}
