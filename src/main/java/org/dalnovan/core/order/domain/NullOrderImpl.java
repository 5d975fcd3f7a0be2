package org.dalnovan.core.order.domain;

/**
 * Stands for "no order" (e.g. a visitor without a cart): an empty, unsaved order without id,
 * customer or status. It is no entity; callers recognise it by its class. Each use gets its own
 * instance, so nothing set on one is seen elsewhere.
 */
public class NullOrderImpl extends OrderImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Copies nothing: the target comes back unchanged, since a null order has no content to carry.
     */
    @Override
    public Order clone(Order target) {
        return target;
    }
}
