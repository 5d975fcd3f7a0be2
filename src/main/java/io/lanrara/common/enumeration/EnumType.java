package io.lanrara.common.enumeration;

import io.lanrara.common.util.ApplicationContextHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Base of the extensible type classes: each subclass declares its constants as static instances,
 * and every instance registers itself under its class and its type code, so that
 * {@link io.lanrara.common.util.EnumTypeUtil} can find a constant from the code that is stored in
 * the database or received in a request. Unlike a Java enum, other modules can add constants by
 * creating more instances (or subclasses) of the same type class.
 *
 * @param <T> the concrete type class
 */
public abstract class EnumType<T extends EnumType<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Registered instances: per concrete class, type code to instance, in the order of
     * registration.
     */
    private static final Map<Class<?>, Map<String, EnumType<?>>> REGISTRY = new ConcurrentHashMap<>();

    private final int order;
    private final String type;
    private final String friendlyType;
    private final String description;
    private final String messageKey;

    public EnumType(int order, String type, String friendlyType, String description, String messageKey) {
        this.order = order;
        this.type = type;
        this.friendlyType = friendlyType;
        this.description = description;
        this.messageKey = messageKey;
        // register reads only the type code and the class, which are set by now. Fields a subclass
        // sets after super() are still unset here.
        register(this);
    }

    public EnumType(int order, String type, String friendlyType) {
        this(order, type, friendlyType, null, null);
    }

    public EnumType(String type, String friendlyType) {
        this(0, type, friendlyType, null, null);
    }

    public EnumType(String type, String friendlyType, String description) {
        this(0, type, friendlyType, description, null);
    }

    private static void register(EnumType<?> instance) {
        // An instance with a null code is never registered, so getInstance and getInstances cannot
        // find it.
        if (instance.type == null) {
            return;
        }
        // Synchronized, since instances of one class may be created on several threads.
        Map<String, EnumType<?>> byType = REGISTRY.computeIfAbsent(instance.getClass(), c -> Collections.synchronizedMap(new LinkedHashMap<>()));
        // the first instance of a code stays the registered one
        byType.putIfAbsent(instance.type, instance);
    }

    /**
     * The instance registered under the given class (or, failing that, under one of its
     * subclasses) with the given type code, or null.
     */
    public static <E extends EnumType<?>> E getInstance(Class<E> clazz, String type) {
        if (clazz == null || type == null) {
            return null;
        }
        // Runs the class's static initializer first, so its constants exist even if nothing has
        // touched the class yet.
        initialize(clazz);
        Map<String, EnumType<?>> byType = REGISTRY.get(clazz);
        EnumType<?> found = byType == null ? null : byType.get(type);
        if (found == null) {
            // REGISTRY has no order, so if two subclasses register the same code, which one is
            // found is not fixed.
            for (Map.Entry<Class<?>, Map<String, EnumType<?>>> entry : REGISTRY.entrySet()) {
                if (entry.getKey() != clazz && clazz.isAssignableFrom(entry.getKey())) {
                    found = entry.getValue().get(type);
                    if (found != null) {
                        break;
                    }
                }
            }
        }
        return clazz.cast(found);
    }

    /**
     * Every instance registered under the given class and its subclasses, in registration order.
     */
    public static <E extends EnumType<?>> List<E> getInstances(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        if (clazz == null) {
            return result;
        }
        initialize(clazz);
        Map<String, EnumType<?>> own = REGISTRY.get(clazz);
        if (own != null) {
            // Iterating a synchronized map's view needs a lock on the map itself.
            synchronized (own) {
                own.values().forEach(v -> result.add(clazz.cast(v)));
            }
        }
        // Subclass constants come after the class's own, in no fixed order between subclasses.
        for (Map.Entry<Class<?>, Map<String, EnumType<?>>> entry : REGISTRY.entrySet()) {
            if (entry.getKey() != clazz && clazz.isAssignableFrom(entry.getKey())) {
                synchronized (entry.getValue()) {
                    entry.getValue().values().forEach(v -> result.add(clazz.cast(v)));
                }
            }
        }
        return result;
    }

    /**
     * Every constant of the given type class (and its subclasses), in registration order, as
     * type constants.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<EnumType> getTypes(Class<? extends EnumType> clazz) {
        // The raw cast only bridges the wildcard; each element is still an instance of clazz.
        return new ArrayList<EnumType>(getInstances((Class) clazz));
    }

    /**
     * Makes sure that the static constants of the class have been created.
     */
    private static void initialize(Class<?> clazz) {
        try {
            // With initialize true, this runs static initializers; it does nothing if the class is
            // already initialized.
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            // the class is loaded already, as the caller holds it
        }
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getFriendlyType() {
        return friendlyType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The message key of this constant, preceded by the prefix that the type class gives
     * ({@link #getPrefix()}).
     */
    public String getMessageKey() {
        if (messageKey == null) {
            return null;
        }
        String prefix = getPrefix();
        // With a null prefix the key is returned as is. The default "" leaves it unchanged too.
        return prefix == null ? messageKey : prefix + messageKey;
    }

    /**
     * The message of this constant in the current locale (the message that
     * {@link #getMessageKey()} names), or the description (else the friendly type) when there is
     * no such message.
     */
    public String getTranslatedType() {
        String fallback = description != null ? description : friendlyType;
        String key = getMessageKey();
        ApplicationContext context = ApplicationContextHolder.getApplicationContext();
        if (key == null || context == null) {
            return fallback;
        }
        try {
            return context.getMessage(key, null, fallback, LocaleContextHolder.getLocale());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Prefix put before the message key; type classes override it to keep their keys short.
     */
    protected String getPrefix() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: a subclass instance with the same code is not equal to the parent's.
        // A second instance of a code equals the registered one even though only the first is
        // registered.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equals(type, ((EnumType<?>) o).type);
    }

    @Override
    public int hashCode() {
        // Includes the class, to agree with equals.
        return Objects.hash(getClass(), type);
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Keeps a constant unique when it comes back from serialization.
     */
    protected Object readResolve() {
        // Returns the registered constant, so == comparisons still hold after deserialization. An
        // unregistered code keeps the deserialized copy.
        EnumType<?> registered = getInstance(getClass(), type);
        return registered != null ? registered : this;
    }
}
