/*
 * Carries four order counts, one for each stage: submitted, processing, fulfilled and delivered.
 * They are set once in the constructor and exposed only through getters, so an instance cannot
 * change after it is built.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

public class OrderCounterDTO implements Serializable {

    private int submitted;
    private int processing;
    private int fulfilled;
    private int delivered;

    public OrderCounterDTO(int submitted, int processing, int fulfilled, int delivered){
        this.submitted = submitted;
        this.processing = processing;
        this.fulfilled = fulfilled;
        this.delivered = delivered;
    }

    public int getSubmitted() {
        return submitted;
    }

    public int getProcessing() {
        return processing;
    }

    public int getFulfilled() {
        return fulfilled;
    }

    public int getDelivered() {
        return delivered;
    }
}
