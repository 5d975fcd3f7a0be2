/*
 * The workflow engine calls createContext with a checkout seed and gets back a
 * DefaultProcessContextImpl that carries that seed. The seed's toString serves as the context's
 * identifier.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

/**
 * Wraps a checkout seed in a process context for the checkout workflows, using the seed's string
 * form as its identifier.
 */
public class CheckoutProcessContextFactory implements ProcessContextFactory<CheckoutSeed, CheckoutSeed> {

    @SuppressWarnings("unchecked")
    @Override
    public ProcessContext<CheckoutSeed> createContext(CheckoutSeed seedData) throws WorkflowException {
        // With the typed parameter this rejects null, and any other class that reaches it through
        // a raw call. The message names the class found, or null.
        if (!(seedData instanceof CheckoutSeed)) {
            throw new WorkflowException("Seed data instance is incorrect. Required class is " +
                    CheckoutSeed.class.getName() + " but found class: " + (seedData == null ? null : seedData.getClass().getName()));
        }

        // The raw DefaultProcessContextImpl is the reason for the unchecked warning suppressed
        // above.
        ProcessContext<CheckoutSeed> context = new DefaultProcessContextImpl(seedData, seedData.toString());
        // Sets the seed through setSeedData as well, so getSeedData, which activities call,
        // returns this seed.
        context.setSeedData(seedData);

        return context;
    }

}
