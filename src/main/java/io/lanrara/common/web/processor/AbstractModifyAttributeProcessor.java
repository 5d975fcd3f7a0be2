/*
 * Lets subclasses rewrite attributes of the element their dialect attribute sits on. doProcess
 * gathers the element's complete name and its current attributes and asks getGeneratedAttributes
 * for a name-to-value map. It then applies each entry through the structure handler, using the
 * base class's quote style.
 */
package io.lanrara.common.web.processor;

import java.util.Map;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.IProcessableElementTag;
import org.thymeleaf.processor.element.IElementTagStructureHandler;

/**
 * A processor that sets attributes of the element it is on (e.g. the href of a link) from its
 * attribute's value.
 */
public abstract class AbstractModifyAttributeProcessor extends AbstractPlatformAttributeProcessor {

    protected AbstractModifyAttributeProcessor(String dialectPrefix, String attributeName, int precedence) {
        super(dialectPrefix, attributeName, precedence);
    }

    /**
     * The attributes to set on the element, by name.
     */
    protected abstract Map<String, String> getGeneratedAttributes(ITemplateContext context, AttributeName attributeName, String attributeValue,
            IProcessableElementTag tag, String tagName, Map<String, String> tagAttributes);

    @Override
    protected void doProcess(ITemplateContext context, IProcessableElementTag tag, AttributeName attributeName, String attributeValue,
            IElementTagStructureHandler structureHandler) {
        // getTagAttributes builds a fresh map, so a subclass can read the current attributes
        // without touching the tag; a null result means the element is left unchanged.
        Map<String, String> attributes = getGeneratedAttributes(context, attributeName, attributeValue, tag, tag.getElementCompleteName(), getTagAttributes(tag));
        if (attributes == null) {
            return;
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // A null value removes that attribute rather than writing an empty one, so a subclass
            // can drop an attribute such as href by mapping it to null.
            if (attribute.getValue() == null) {
                structureHandler.removeAttribute(attribute.getKey());
            } else {
                // Written with getAttributeValueQuotes, which gives double quotes unless a
                // subclass overrides it.
                structureHandler.setAttribute(attribute.getKey(), attribute.getValue(), getAttributeValueQuotes());
            }
        }
    }
}
