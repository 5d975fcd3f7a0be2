/*
 * Provides the order, catalog, fulfillment and order-translation services as protected injected
 * fields to the account controllers that extend it. It has no request handling of its own, so
 * subclasses call these services directly through the fields.
 */
package org.dalnovan.core.web.controller.account;

import io.lanrara.core.fulfillment.service.FulfillmentService;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.OrderService;
import io.lanrara.core.order.service.OrderTranslateService;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractAccountController extends BroadleafAbstractController {
    
    @Autowired
    protected OrderService orderService;
    
    @Autowired
    protected CatalogService catalogService;

    @Autowired
    protected FulfillmentService fulfillmentService;

    @Autowired
    protected OrderTranslateService orderTranslateService;

}
