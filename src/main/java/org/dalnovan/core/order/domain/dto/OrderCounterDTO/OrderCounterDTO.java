/*
 * Holds five order counts by stage, from submitted to completed. They are set once in the
 * constructor and read through getters; the class has no setters.
 */
package org.dalnovan.core.order.domain.dto.OrderCounterDTO;

import java.io.Serializable;

public class OrderCounterDTO implements Serializable {
    private int submitted;
    private int processing;
    private int fulfilled;
    private int delivered;
    private int completed;

    /**
     * All five parameters are ints, so passing them in the wrong order still compiles; keep the
     * submitted-to-completed sequence.
     */
    public OrderCounterDTO(int submitted, int processing, int fulfilled, int delivered, int completed) {
        this.submitted = submitted;
        this.processing = processing;
        this.fulfilled = fulfilled;
        this.delivered = delivered;
        this.completed = completed;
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

    public int getCompleted() {
        return completed;
    }
}
