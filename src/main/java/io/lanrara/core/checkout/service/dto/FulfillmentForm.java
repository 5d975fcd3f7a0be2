/*
 * Holds the fulfillment choices a checkout form binds: the chosen option, fulfillment group,
 * pickup location, fulfillment type and designated date. It also keeps per-group child forms for
 * an order split across several fulfillment groups. Child forms are keyed by their own fulfillment
 * group id, so each group has at most one form, and a later form for the same id replaces the
 * earlier one.
 */
package io.lanrara.core.checkout.service.dto;

import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.format.annotation.DateTimeFormat;

@Getter
@Setter
public class FulfillmentForm implements CheckoutInfoForm {

    private static final String FORM_PREFIX = "fulfillment.";

    protected Long fulfillmentOptionId;

    protected Long fulfillmentGroupId;

    protected Long locationId;

    protected LocationDTO location;

    /**
     * Defaults to physical pickup when the request does not set a type.
     */
    protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_PICKUP;

    /**
     * Bound from text in year-month-day hour:minute:second form; text in any other layout fails to
     * convert.
     */
    @DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime designatedDate;

    protected FulfillmentOption fulfillmentOption;

    protected Map<Long, FulfillmentForm> multipleFulfillmentForms = new HashMap<>();

    protected Money estimateAmount = Money.ZERO;

    protected String formPrefix;

    protected Map<String, String> fulfillmentAttributes = new HashMap<>();

    protected List<FulfillmentOptionDTO> capableFulfillmentOptions = new ArrayList<>();

    @Override
    public String getFormPrefix() {
        // Uses the fixed prefix only while no prefix has been set, so setting null restores the
        // default.
        return formPrefix == null ? FORM_PREFIX : formPrefix;
    }

    public FulfillmentForm putMultipleFulfillmentForm(FulfillmentForm fulfillmentForm) {
        // Recreates the map here because the generated setter lets callers replace it with null.
        if(multipleFulfillmentForms == null) {
            multipleFulfillmentForms = new HashMap<>();
        }
        // HashMap accepts a null key, so every form without a group id shares one slot and the
        // last one put wins.
        multipleFulfillmentForms.put(fulfillmentForm.getFulfillmentGroupId(), fulfillmentForm);
        return this;
    }

    public void setFormPrefix(String formPrefix) {
        this.formPrefix = formPrefix;
    }

}
