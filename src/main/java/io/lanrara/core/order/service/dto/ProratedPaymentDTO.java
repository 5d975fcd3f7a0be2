/*
 * Holds how one fulfillment group item's amount is split across payment methods: the item's total
 * and taxable amounts, a rate, and one ProratedPaymentItemDTO per payment type, kept in a map
 * keyed by the type string. Callers build it with the constructor and the chaining with and add
 * methods, copy it with clone, and turn it to and from JSON text through Gson.
 */
package io.lanrara.core.order.service.dto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.money.Money;

@Getter
@Setter
public class ProratedPaymentDTO implements Serializable {

    protected Long fulfillmentGroupItemId;

    protected Money totalItemAmount;

    protected Money totalItemTaxableAmount;

    protected Double rate;

    /**
     * Insertion-ordered, so iteration and JSON output follow the order in which payments were
     * added.
     */
    protected Map<String, ProratedPaymentItemDTO> payments = new LinkedHashMap<>();

    public ProratedPaymentDTO(Long fulfillmentGroupItemId, Money totalItemAmount, Money totalItemTaxableAmount, Double rate) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.totalItemAmount = totalItemAmount;
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        this.rate = rate;
    }

    public ProratedPaymentDTO addPayment(ProratedPaymentItemDTO dto) {
        if (dto != null) {
            // Keyed by the payment type's string, so adding a second item of the same type
            // replaces the first but keeps its original position; the item's payment type must be
            // non-null.
            payments.put(dto.getPaymentType().getType(), dto);
        }
        return this;
    }

    public ProratedPaymentDTO withFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    public ProratedPaymentDTO withTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
        return this;
    }

    public ProratedPaymentDTO withTotalItemTaxableAmount(Money totalItemTaxableAmount) {
        this.totalItemTaxableAmount = totalItemTaxableAmount;
        return this;
    }

    public ProratedPaymentDTO withPayments(Map<String, ProratedPaymentItemDTO> payments) {
        // Stores the given map itself, so later changes the caller makes to that map show up here.
        this.payments = payments;
        return this;
    }

    @Override
    public ProratedPaymentDTO clone() {
        ProratedPaymentDTO dto = new ProratedPaymentDTO(getFulfillmentGroupItemId(), getTotalItemAmount(), getTotalItemTaxableAmount(), getRate());
        Map<String, ProratedPaymentItemDTO> clonedPayments = new LinkedHashMap<>();
        // Only the map is new; the item objects are shared, so setting an amount on an item
        // through the copy also changes the original.
        for (Map.Entry<String, ProratedPaymentItemDTO> entry : getPayments().entrySet()) {
            clonedPayments.put(entry.getKey(), entry.getValue());
        }
        dto.setPayments(clonedPayments);
        return dto;
    }

    public static String toJson(ProratedPaymentDTO dto) {
        // A new Gson is made for each call, and a null argument gives null.
        return dto == null ? null : new Gson().toJson(dto);
    }

    public static ProratedPaymentDTO fromJson(String json) {
        return json == null ? null : new Gson().fromJson(json, ProratedPaymentDTO.class);
    }
}
