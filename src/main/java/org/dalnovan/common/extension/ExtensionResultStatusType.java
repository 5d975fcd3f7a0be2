package org.dalnovan.common.extension;

/**
 * What an extension handler reports back to its {@link ExtensionManager}.
 * <ul>
 * <li>NOT_HANDLED: the handler did nothing for this call.</li>
 * <li>HANDLED: the handler dealt with the call; later handlers run only when the manager
 * {@link ExtensionManager#continueOnHandled() continues on handled}.</li>
 * <li>HANDLED_CONTINUE: the handler dealt with the call and later handlers still run.</li>
 * <li>HANDLED_STOP: the handler dealt with the call and no later handler may run.</li>
 * </ul>
 */
public enum ExtensionResultStatusType {
    HANDLED,
    HANDLED_CONTINUE,
    HANDLED_STOP,
    /**
     * This is also what the manager returns when no handler dealt with the call.
     */
    NOT_HANDLED
}
