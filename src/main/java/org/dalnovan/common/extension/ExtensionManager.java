package org.dalnovan.common.extension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the handlers of one extension point in ascending order of priority, and offers them to the
 * caller as one handler: a call on {@link #getProxy()} goes to each enabled handler in turn. A
 * handler answering HANDLED_STOP ends the round; one answering HANDLED ends it too unless
 * {@link #continueOnHandled()} is true; NOT_HANDLED and HANDLED_CONTINUE pass on to the next. The
 * proxy returns NOT_HANDLED when no handler handled the call, else the last handled status.
 *
 * @param <T> the handler interface
 */
public class ExtensionManager<T extends ExtensionHandler> implements InvocationHandler {

    protected final Class<T> handlerClass;

    /**
     * Guarded by synchronizing on the list itself.
     */
    protected final List<T> handlers = new ArrayList<>();

    protected final T extensionHandler;

    @SuppressWarnings("unchecked")
    public ExtensionManager(Class<T> handlerClass) {
        this.handlerClass = handlerClass;
        this.extensionHandler = (T) Proxy.newProxyInstance(handlerClass.getClassLoader(), new Class<?>[] {handlerClass}, this);
    }

    /**
     * The handler through which callers reach all registered handlers.
     */
    public T getProxy() {
        return extensionHandler;
    }

    /**
     * Adds a handler and keeps the handlers sorted by priority (handlers of equal priority keep the
     * order in which they were registered). A handler registered twice is kept once.
     */
    public void registerHandler(T handler) {
        synchronized (handlers) {
            // Duplicates are found by equals; a handler that is already present is not added
            // again.
            if (handlers.contains(handler)) {
                return;
            }
            handlers.add(handler);
            // List.sort is stable, so handlers of equal priority keep their registration order.
            // Priorities are read only here, so a later setPriority does not re-sort.
            handlers.sort(Comparator.comparingInt(ExtensionHandler::getPriority));
        }
    }

    /**
     * A copy of the registered handlers in the order in which they are called.
     */
    public List<T> getHandlers() {
        synchronized (handlers) {
            // The copy is taken under the lock, so invoke can iterate it while other threads
            // register handlers.
            return new ArrayList<>(handlers);
        }
    }

    /**
     * Whether the handlers after one that answered HANDLED still run. False by default.
     */
    public boolean continueOnHandled() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getPriority() {
        return 0;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The only Object methods a proxy passes on are equals, hashCode and toString, so the
        // default branch is toString.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "ExtensionManager proxy for " + handlerClass.getName();
            }
        }
        // The manager's own priority and enabled flag answer for the proxy, not those of any
        // handler.
        if ("getPriority".equals(method.getName()) && method.getParameterCount() == 0) {
            return getPriority();
        }
        if ("isEnabled".equals(method.getName()) && method.getParameterCount() == 0) {
            return isEnabled();
        }
        boolean statusResult = ExtensionResultStatusType.class.equals(method.getReturnType());
        Object returned = null;
        ExtensionResultStatusType status = ExtensionResultStatusType.NOT_HANDLED;
        // Iterates a snapshot, so a handler registered during a call first runs on the next call.
        for (T handler : getHandlers()) {
            if (!handler.isEnabled()) {
                continue;
            }
            Object answer;
            try {
                answer = method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the handler's own exception.
                throw e.getCause();
            }
            if (!statusResult) {
                // a method that reports no status: the first enabled handler answers it
                return answer;
            }
            ExtensionResultStatusType handlerStatus = (ExtensionResultStatusType) answer;
            // A null status counts as NOT_HANDLED.
            if (handlerStatus == null || handlerStatus == ExtensionResultStatusType.NOT_HANDLED) {
                continue;
            }
            status = handlerStatus;
            if (handlerStatus == ExtensionResultStatusType.HANDLED_STOP
                    || (handlerStatus == ExtensionResultStatusType.HANDLED && !continueOnHandled())) {
                break;
            }
        }
        if (!statusResult) {
            // No enabled handler answered. Returning null for a primitive return type would throw,
            // so zero or false is returned instead.
            return defaultValue(method.getReturnType());
        }
        return status;
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0F;
        }
        if (type == double.class) {
            return 0D;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
