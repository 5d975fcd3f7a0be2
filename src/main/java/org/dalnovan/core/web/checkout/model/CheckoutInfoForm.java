package org.dalnovan.core.web.checkout.model;

import java.io.Serializable;

/**
 * Base class for checkout forms, holding the order id
 */
public class CheckoutInfoForm implements Serializable {

        /**
         * Null until set, for example when a request leaves the order id out.
         */
        protected Long orderId;

        public Long getOrderId() {
                return orderId;
        }

        public void setOrderId(final Long orderId) {
                this.orderId = orderId;
        }
}
