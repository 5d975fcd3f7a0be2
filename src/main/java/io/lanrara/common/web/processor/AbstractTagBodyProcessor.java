package io.lanrara.common.web.processor;

import java.util.Map;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.IProcessableElementTag;
import org.thymeleaf.processor.element.IElementTagStructureHandler;
import org.unbescape.html.HtmlEscape;

/**
 * A processor that writes the body (text) of the element it is on from its attribute's value
 * (e.g. a formatted price). The text is escaped for HTML.
 */
public abstract class AbstractTagBodyProcessor extends AbstractPlatformAttributeProcessor {

    protected AbstractTagBodyProcessor(String dialectPrefix, String attributeName, int precedence) {
        super(dialectPrefix, attributeName, precedence);
    }

    /**
     * The text of the element's body (null leaves the body as it is).
     */
    protected abstract String getTagBody(ITemplateContext context, IProcessableElementTag tag, IElementTagStructureHandler structureHandler,
            String tagName, Map<String, String> tagAttributes, String attributeName, String attributeValue);

    @Override
    protected void doProcess(ITemplateContext context, IProcessableElementTag tag, AttributeName attributeName, String attributeValue,
            IElementTagStructureHandler structureHandler) {
        String body = getTagBody(context, tag, structureHandler, tag.getElementCompleteName(), getTagAttributes(tag), getCompleteName(attributeName), attributeValue);
        // Null keeps the existing body; an empty string clears it.
        if (body != null) {
            // Escaping shows text such as "a<b" literally as "a&lt;b"; false keeps the new body
            // from being processed again, so expressions in it are not evaluated.
            structureHandler.setBody(HtmlEscape.escapeHtml5(body), false);
        }
    }
}
