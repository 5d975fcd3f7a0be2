/*
 * Lets Hibernate read and write a property whose value is held by TemplateFields, not by an entity
 * field. buildPropertyAccess looks up a getter method for the property on the entity class and
 * bundles it with the property name into an Access. The Access's getter and setter pass each read
 * and write to TemplateFields by property name. The method is used only to report the property's
 * type and member to Hibernate.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.template.TemplateFields;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.property.access.spi.Getter;
import org.hibernate.property.access.spi.PropertyAccess;
import org.hibernate.property.access.spi.PropertyAccessStrategy;
import org.hibernate.property.access.spi.Setter;

/**
 * Reads and writes a template property (one that an entity template adds to the entities that
 * implement it) through {@link TemplateFields}.
 */
public class TemplatePropertyAccessStrategy implements PropertyAccessStrategy {

    /**
     * Shared instance; the strategy has no fields, so one object can serve every property.
     */
    public static final TemplatePropertyAccessStrategy INSTANCE = new TemplatePropertyAccessStrategy();

    @Override
    public PropertyAccess buildPropertyAccess(Class containerJavaType, String propertyName) {
        // A null method is allowed: TemplateGetter then reports Object as the type and null as the
        // member and method name.
        Method getter = PlatformMappingIntegrator.findTemplateGetter(containerJavaType, propertyName);
        return new Access(this, propertyName, getter);
    }

    private static final class Access implements PropertyAccess {

        private final PropertyAccessStrategy strategy;
        private final TemplateGetter getter;
        private final TemplateSetter setter;

        Access(PropertyAccessStrategy strategy, String propertyName, Method getterMethod) {
            this.strategy = strategy;
            this.getter = new TemplateGetter(propertyName, getterMethod);
            this.setter = new TemplateSetter(propertyName);
        }

        @Override
        public PropertyAccessStrategy getPropertyAccessStrategy() {
            return strategy;
        }

        @Override
        public Getter getGetter() {
            return getter;
        }

        @Override
        public Setter getSetter() {
            return setter;
        }
    }

    private static final class TemplateGetter implements Getter {

        private static final long serialVersionUID = 1L;

        private final String propertyName;
        /**
         * Transient because Method is not Serializable; after deserialization the field is null,
         * and the null checks below take over.
         */
        private final transient Method method;

        TemplateGetter(String propertyName, Method method) {
            this.propertyName = propertyName;
            this.method = method;
        }

        @Override
        public Object get(Object owner) {
            return TemplateFields.get(owner, propertyName);
        }

        @Override
        public Object getForInsert(Object owner, Map mergeMap, SharedSessionContractImplementor session) {
            // An insert reads the same value as any other read; the merge map and session are not
            // used.
            return get(owner);
        }

        @Override
        public Class getReturnType() {
            // Without a method the type falls back to Object.class, so Hibernate still gets a
            // non-null type.
            return method == null ? Object.class : method.getReturnType();
        }

        @Override
        public Member getMember() {
            return method;
        }

        @Override
        public String getMethodName() {
            return method == null ? null : method.getName();
        }

        @Override
        public Method getMethod() {
            return method;
        }
    }

    private static final class TemplateSetter implements Setter {

        private static final long serialVersionUID = 1L;

        private final String propertyName;

        TemplateSetter(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public void set(Object target, Object value, SessionFactoryImplementor factory) {
            // The value is stored by property name in TemplateFields; the factory is not used.
            TemplateFields.set(target, propertyName, value);
        }

        @Override
        public String getMethodName() {
            // No setter method backs the property, so both the name and the method are null.
            return null;
        }

        @Override
        public Method getMethod() {
            return null;
        }
    }
}
