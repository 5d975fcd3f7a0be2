package io.lanrara.core.checkout.service.dto;

import java.io.Serializable;

/**
 * <p>
 *  <b>Checkout information interface</b>
 * </p>
 */
public interface CheckoutInfoForm extends Serializable {

    /** Get form prefix **/
    String getFormPrefix();

}
