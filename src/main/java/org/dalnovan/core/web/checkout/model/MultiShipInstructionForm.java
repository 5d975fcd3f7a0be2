/*
 * Carries a delivery message and a fulfillment message for one fulfillment group of the order. The
 * group is picked by fulfillmentGroupId, next to the inherited orderId. The accessors store and
 * return values unchanged.
 */
package org.dalnovan.core.web.checkout.model;

public class MultiShipInstructionForm extends CheckoutInfoForm {

        private static final long serialVersionUID = 1L;
        protected String deliveryMessage;
        protected String fulfillmentMessage;
        /**
         * Boxed Long, so it stays null until setFulfillmentGroupId is called, and callers must
         * handle that case.
         */
        protected Long fulfillmentGroupId;

        public String getDeliveryMessage() {
                return deliveryMessage;
        }

        public String getFulfillmentMessage() {
                return fulfillmentMessage;
        }

        public Long getFulfillmentGroupId() {
                return fulfillmentGroupId;
        }

        public void setDeliveryMessage(final String deliveryMessage) {
                this.deliveryMessage = deliveryMessage;
        }

        public void setFulfillmentMessage(final String fulfillmentMessage) {
                this.fulfillmentMessage = fulfillmentMessage;
        }

        public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
                this.fulfillmentGroupId = fulfillmentGroupId;
        }
}
