package io.lanrara.common.web.processor;

import io.lanrara.common.web.processor.dto.ModelVariableDTO;

import java.util.List;
import java.util.Map;

import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.engine.AttributeName;
import org.thymeleaf.model.IProcessableElementTag;
import org.thymeleaf.processor.element.IElementTagStructureHandler;

/**
 * A processor that makes variables available to the element it is on and to the elements inside
 * it (e.g. the popups to show), from its attribute's value and the element's other attributes.
 */
public abstract class AbstractModifyElementProcessor extends AbstractPlatformAttributeProcessor {

    protected AbstractModifyElementProcessor(String dialectPrefix, String attributeName, int precedence) {
        super(dialectPrefix, attributeName, precedence);
    }

    /**
     * The variables to set (none for null).
     */
    public abstract List<ModelVariableDTO> getGeneratedVariables(ITemplateContext context, AttributeName attributeName, String attributeValue,
            IProcessableElementTag tag, String tagName, Map<String, String> tagAttributes);

    @Override
    protected void doProcess(ITemplateContext context, IProcessableElementTag tag, AttributeName attributeName, String attributeValue,
            IElementTagStructureHandler structureHandler) {
        List<ModelVariableDTO> variables = getGeneratedVariables(context, attributeName, attributeValue, tag, tag.getElementCompleteName(), getTagAttributes(tag));
        // No list, or an empty one, sets nothing.
        if (variables == null) {
            return;
        }
        for (ModelVariableDTO variable : variables) {
            // Local variables are seen by this element and its body, not by its siblings; a later
            // variable with the same name wins.
            structureHandler.setLocalVariable(variable.getName(), variable.getValue());
        }
    }
}
