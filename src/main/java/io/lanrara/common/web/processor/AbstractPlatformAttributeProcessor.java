package io.lanrara.common.web.processor;

import java.util.HashMap;
import java.util.Map;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.AttributeValueQuotes;
import org.thymeleaf.model.IAttribute;
import org.thymeleaf.model.IProcessableElementTag;
import org.thymeleaf.processor.element.AbstractAttributeTagProcessor;
import org.thymeleaf.standard.expression.IStandardExpression;
import org.thymeleaf.standard.expression.IStandardExpressionParser;
import org.thymeleaf.standard.expression.StandardExpressions;
import org.thymeleaf.templatemode.TemplateMode;

/**
 * Base of the template processors that act on an attribute of their dialect (e.g.
 * {@code blc:price="${...}"}) of any HTML element: it gives the subclasses the element's name and
 * attributes, evaluates expressions, and removes the processed attribute from the output.
 * {@link PlatformProcessorDialect} adds the processor beans to the template engine.
 */
public abstract class AbstractPlatformAttributeProcessor extends AbstractAttributeTagProcessor {

    private final String attributeName;

    protected AbstractPlatformAttributeProcessor(String dialectPrefix, String attributeName, int precedence) {
        // No element name, so any element matches; the attribute name gets the dialect prefix
        // (e.g. "blc:price"), and the attribute is removed from the output.
        super(TemplateMode.HTML, dialectPrefix, null, false, attributeName, true, precedence, true);
        this.attributeName = attributeName;
    }

    /**
     * The attribute (without the dialect prefix) that the processor acts on.
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * The quotes that attributes written by the processor get.
     */
    public AttributeValueQuotes getAttributeValueQuotes() {
        return AttributeValueQuotes.DOUBLE;
    }

    /**
     * The value of the expression (a standard expression such as {@code ${order.total}}), or null
     * for a blank one.
     */
    protected Object parseExpression(ITemplateContext context, String expression) {
        // A blank attribute yields null without reaching the parser.
        if (expression == null || expression.trim().isEmpty()) {
            return null;
        }
        IStandardExpressionParser parser = StandardExpressions.getExpressionParser(context.getConfiguration());
        IStandardExpression parsed = parser.parseExpression(context, expression);
        // The expression is evaluated against the current template context and its variables.
        return parsed.execute(context);
    }

    /**
     * The element's attributes by their complete name (values as written).
     */
    protected Map<String, String> getTagAttributes(IProcessableElementTag tag) {
        Map<String, String> attributes = new HashMap<>();
        for (IAttribute attribute : tag.getAllAttributes()) {
            // Keys are complete names, so "blc:price" and "price" are different entries.
            attributes.put(attribute.getAttributeCompleteName(), attribute.getValue());
        }
        return attributes;
    }

    /**
     * The variable name given by the element's "resultVar" attribute, or the default.
     */
    protected String getResultVar(Map<String, String> tagAttributes, String defaultName) {
        // Only a plain "resultVar" attribute is read; a prefixed one is a different key.
        String name = tagAttributes == null ? null : tagAttributes.get("resultVar");
        // A blank name counts as absent; a given one is trimmed.
        return name == null || name.trim().isEmpty() ? defaultName : name.trim();
    }

    /**
     * The attribute's name as the processor was matched on it.
     */
    protected static String getCompleteName(AttributeName attributeName) {
        return attributeName == null ? null : attributeName.getAttributeName();
    }
}
