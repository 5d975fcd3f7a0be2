/*
 * Answers fee lookups by handing each call straight to the DAO, with no caching or checks of its
 * own.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.dao.DiscriminateFeeDao;
import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminatePostalCode;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Default {@link DiscriminateFeeService}, on the discriminate fee DAO.
 */
@Service("rcmDiscriminateFeeService")
public class DiscriminateFeeServiceImpl implements DiscriminateFeeService {

    /**
     * Injected by bean name, so a DAO bean called rcmDiscriminateFeeDao must exist.
     */
    @Resource(name = "rcmDiscriminateFeeDao")
    protected DiscriminateFeeDao discriminateFeeDao;

    /**
     * Returns exactly what the DAO returns, including null when the fee does not cover the code.
     */
    @Override
    public DiscriminatePostalCode findDiscriminatePostalCodeByPostalCode(DiscriminateFee discriminateFee, String postalCode) {
        return discriminateFeeDao.findDiscriminatePostalCodeByPostalCode(discriminateFee, postalCode);
    }
}
