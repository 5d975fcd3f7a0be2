/*
 * Spring calls this after each bean is initialized, and it looks on the bean's class for either of
 * two registration annotations. If the annotated bean is an ExtensionHandler, it gets the
 * annotation's priority and is handed to an ExtensionManager. That manager is either the bean the
 * annotation names or, when no name is given, the one manager bean whose handler class the handler
 * is an instance of. The manager's handler class is read by reflection from its first Class-typed
 * field. The bean factory set through BeanFactoryAware must be in place before any bean is
 * processed, and every bean is returned unchanged.
 */
package io.lanrara.common.extension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.extension.AbstractExtensionHandler;
import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Registers, as each bean is made, every extension handler marked {@link RegisterExtensionHandler}
 * (or org.dalnovan.common.extension.RegisterExtensionHandler) with its extension manager bean,
 * after giving it the annotation's priority. Nothing else registers these handlers.
 */
@Component("rcmExtensionHandlerRegistrar")
public class ExtensionHandlerRegistrar implements BeanPostProcessor, BeanFactoryAware {

    private static final Log LOG = LogFactory.getLog(ExtensionHandlerRegistrar.class);

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // getUserClass strips a CGLIB subclass, so annotations on the declared class are still
        // found; the merged lookup also finds the annotation when it is used as a meta-annotation.
        Class<?> userClass = ClassUtils.getUserClass(bean.getClass());
        String manager;
        int priority;
        // When both annotations are present, this one wins and the other is never read.
        RegisterExtensionHandler registration = AnnotatedElementUtils.findMergedAnnotation(userClass, RegisterExtensionHandler.class);
        if (registration != null) {
            manager = registration.manager();
            priority = registration.priority();
        } else {
            org.dalnovan.common.extension.RegisterExtensionHandler other =
                    AnnotatedElementUtils.findMergedAnnotation(userClass, org.dalnovan.common.extension.RegisterExtensionHandler.class);
            if (other == null) {
                return bean;
            }
            manager = other.manager();
            priority = other.priority();
        }
        // This check comes after the annotation lookup, so an annotated bean that is no handler is
        // only logged and passed through, and start-up does not fail.
        if (!(bean instanceof ExtensionHandler)) {
            LOG.warn("Bean " + beanName + " is marked as extension handler but is none");
            return bean;
        }
        register((ExtensionHandler) bean, beanName, manager, priority);
        return bean;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void register(ExtensionHandler handler, String beanName, String managerName, int priority) {
        // The priority is set before registerHandler runs, so it is already in place when the
        // manager receives the handler.
        if (handler instanceof AbstractExtensionHandler) {
            ((AbstractExtensionHandler) handler).setPriority(priority);
        }
        // If the named manager bean is missing or of another type, getBean throws and this bean's
        // creation fails; only the unnamed path can give null.
        ExtensionManager manager = StringUtils.isNotEmpty(managerName)
                ? beanFactory.getBean(managerName, ExtensionManager.class)
                : findManager(handler);
        if (manager == null) {
            LOG.warn("No extension manager found for handler " + beanName);
            return;
        }
        manager.registerHandler(handler);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Registered extension handler " + beanName + " at priority " + priority);
        }
    }

    /**
     * The one extension manager whose handler type the handler implements.
     */
    @SuppressWarnings("rawtypes")
    protected ExtensionManager findManager(ExtensionHandler handler) {
        if (!(beanFactory instanceof ListableBeanFactory)) {
            return null;
        }
        // Only singleton managers are looked at, and lazy or factory beans are not initialized
        // eagerly for the lookup.
        Map<String, ExtensionManager> managers = ((ListableBeanFactory) beanFactory).getBeansOfType(ExtensionManager.class, false, false);
        List<ExtensionManager> candidates = new ArrayList<>();
        for (ExtensionManager manager : managers.values()) {
            Class<?> handlerClass = handlerClassOf(manager);
            if (handlerClass != null && handlerClass.isInstance(handler)) {
                candidates.add(manager);
            }
        }
        // No match, or several matches, gives null and so a warning. For example, two managers
        // whose handler classes the handler both implements give no registration.
        return candidates.size() == 1 ? candidates.get(0) : null;
    }

    private Class<?> handlerClassOf(Object manager) {
        // Fields of the subclass are checked before those of its superclasses. The value of the
        // first Class-typed field is returned, and it may be null, in which case the manager is
        // skipped.
        for (Class<?> c = manager.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == Class.class) {
                    try {
                        field.setAccessible(true);
                        return (Class<?>) field.get(manager);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
