package io.lanrara.common.web.processor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.stereotype.Component;
import org.thymeleaf.dialect.AbstractProcessorDialect;
import org.thymeleaf.processor.IProcessor;
import org.thymeleaf.standard.StandardDialect;

/**
 * Adds the template processor beans ({@link AbstractPlatformAttributeProcessor} subclasses) to
 * the template engine under the "blc" prefix. Spring Boot's template engine configuration takes
 * every dialect bean.
 */
@Component("rcmPlatformProcessorDialect")
public class PlatformProcessorDialect extends AbstractProcessorDialect {

    public static final String PREFIX = "blc";

    private final ObjectProvider<AbstractPlatformAttributeProcessor> processors;

    public PlatformProcessorDialect(ObjectProvider<AbstractPlatformAttributeProcessor> processors) {
        // The dialect has the same processor precedence as the standard dialect.
        super("Platform processors", PREFIX, StandardDialect.PROCESSOR_PRECEDENCE);
        this.processors = processors;
    }

    @Override
    public Set<IProcessor> getProcessors(String dialectPrefix) {
        // The prefix argument is not used; each processor carries the prefix it was built with.
        // The HashSet drops the bean order, so each processor's own precedence decides the order
        // they run in.
        List<AbstractPlatformAttributeProcessor> beans = processors.orderedStream().collect(java.util.stream.Collectors.toList());
        return new HashSet<>(beans);
    }
}
