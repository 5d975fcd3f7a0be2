/*
 * Base for order statistic providers, supplying the injected OrderStatisticDao that subclasses use
 * to write, delete and read summary rows.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.core.statistic.dao.OrderStatisticDao;

import javax.annotation.Resource;

public abstract class AbstractOrderStatisticProvider implements OrderStatisticProvider {

    @Resource(name = "rcmOrderStatisticDao")
    protected OrderStatisticDao orderStatisticDao;

}
