/*
 * Renders strings held as data through a separate Thymeleaf engine that init builds once, after
 * construction. The engine resolves the template text itself in HTML mode, uses the application
 * context as its message source, enables the SpEL compiler and adds every IDialect bean.
 * parseTemplate builds a new context for each call from the locale and variables, then processes
 * the text with that engine, so init must have run before any call.
 */
package io.lanrara.common.web.template.service;

import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.thymeleaf.context.Context;
import org.thymeleaf.dialect.IDialect;
import org.thymeleaf.spring5.SpringTemplateEngine;
import org.thymeleaf.spring5.expression.ThymeleafEvaluationContext;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.StringTemplateResolver;

/**
 * Renders text with a template engine of its own that reads the template from the text itself,
 * with the same dialects (expression objects and processors) as the page templates.
 */
@Service("rcmTemplateParsingService")
public class TemplateParsingServiceImpl implements TemplateParsingService {

    private final ApplicationContext applicationContext;
    private final ObjectProvider<IDialect> dialects;
    private SpringTemplateEngine engine;

    public TemplateParsingServiceImpl(ApplicationContext applicationContext, ObjectProvider<IDialect> dialects) {
        this.applicationContext = applicationContext;
        this.dialects = dialects;
    }

    @PostConstruct
    public void init() {
        StringTemplateResolver resolver = new StringTemplateResolver();
        resolver.setTemplateMode(TemplateMode.HTML);
        // The template text serves as its own name, so with caching off each call parses the text
        // anew.
        resolver.setCacheable(false);
        SpringTemplateEngine templateEngine = new SpringTemplateEngine();
        templateEngine.setMessageSource(applicationContext);
        templateEngine.setTemplateResolver(resolver);
        templateEngine.setEnableSpringELCompiler(true);
        // orderedStream follows the beans' Ordered or @Order ranking, so dialects are added in
        // that order. With no dialect beans the engine keeps only its standard Spring dialect.
        dialects.orderedStream().forEach(templateEngine::addDialect);
        this.engine = templateEngine;
    }

    @Override
    public String parseTemplate(String template, Map<String, Object> variables, Locale locale) {
        // A null template yields null, not an empty string.
        if (template == null) {
            return null;
        }
        // A null locale falls back to the locale that Spring has bound to the current thread.
        Context context = new Context(locale == null ? LocaleContextHolder.getLocale() : locale);
        if (variables != null) {
            context.setVariables(variables);
        }
        // lets expressions reach the application's beans (${@beanName})
        context.setVariable(ThymeleafEvaluationContext.THYMELEAF_EVALUATION_CONTEXT_CONTEXT_VARIABLE_NAME,
                new ThymeleafEvaluationContext(applicationContext, null));
        return engine.process(template, context);
    }
}
