/*
 * Turns any customer event into a published AccumulatedOrderEvent for that customer's ID. Concrete
 * subclasses fix the event type and implement ApplicationListener, so Spring calls
 * onApplicationEvent when a login or cookie authentication event fires.
 */
package org.dalnovan.profile.web.core.service.event;

import io.lanrara.core.statistic.event.AccumulatedOrderEvent;

import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.security.CustomerEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

/**
 * Abstract Customer Event Processor that publishes an {@link AccumulatedOrderEvent}
 * for the customer of the received event
 */
public abstract class AbstractCustomerEventProcessor<T extends CustomerEvent> {

    @Autowired
    protected CustomerService customerService;
    @Autowired
    protected ApplicationEventPublisher publisher;

    public void onApplicationEvent(T customerEvent) {
        Long customerId = customerEvent.getCustomerId();
        // The event carries only the customer ID; its second argument is always null here.
        AccumulatedOrderEvent event = new AccumulatedOrderEvent(customerId, null);
        publisher.publishEvent(event);
    }
    
}
