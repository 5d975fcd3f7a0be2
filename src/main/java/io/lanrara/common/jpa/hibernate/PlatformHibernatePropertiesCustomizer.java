/*
 * Registers PlatformMappingIntegrator with Hibernate by replacing the integrator-provider property
 * with a provider that returns the previous provider's integrators followed by a new
 * PlatformMappingIntegrator.
 */
package io.lanrara.common.jpa.hibernate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.integrator.spi.Integrator;
import org.hibernate.jpa.boot.spi.IntegratorProvider;
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer;
import org.springframework.stereotype.Component;

/**
 * Hands the {@link PlatformMappingIntegrator} to the entity manager factory that the start-up
 * builds (next to any integrator provider already configured).
 */
@Component("rcmHibernatePropertiesCustomizer")
public class PlatformHibernatePropertiesCustomizer implements HibernatePropertiesCustomizer {

    public static final String INTEGRATOR_PROVIDER = "hibernate.integrator_provider";

    @Override
    public void customize(Map<String, Object> hibernateProperties) {
        // Only an IntegratorProvider object found under this key is carried over; the lambda asks
        // it for its integrators each time Hibernate calls getIntegrators.
        Object existing = hibernateProperties.get(INTEGRATOR_PROVIDER);
        IntegratorProvider provider = () -> {
            List<Integrator> integrators = new ArrayList<>();
            if (existing instanceof IntegratorProvider) {
                integrators.addAll(((IntegratorProvider) existing).getIntegrators());
            }
            integrators.add(new PlatformMappingIntegrator());
            return integrators;
        };
        hibernateProperties.put(INTEGRATOR_PROVIDER, provider);
    }
}
