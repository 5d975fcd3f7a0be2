/*
 * Replaces a tag's body with a formatted price. The price attribute's expression is evaluated,
 * coerced into Money, and formatted by the catalog service.
 */
package org.dalnovan.core.web.processor;

import io.lanrara.common.web.processor.AbstractTagBodyProcessor;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.CatalogService;
import org.springframework.stereotype.Component;
import org.thymeleaf.context.ITemplateContext;
import org.thymeleaf.model.AttributeValueQuotes;
import org.thymeleaf.model.IProcessableElementTag;
import org.thymeleaf.processor.element.IElementTagStructureHandler;

@Component
public class PriceTextDisplayProcessor extends AbstractTagBodyProcessor {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    public PriceTextDisplayProcessor() {
        super("blc", "price", 1);
    }

    @Override
    protected String getTagBody(ITemplateContext context, IProcessableElementTag tag, IElementTagStructureHandler structureHandler,
                                String tagName, Map<String, String> tagAttributes, String attributeName, String attributeValue) {
        Money price = null;
        Object result = parseExpression(context, attributeValue);
        // A null result shows as zero. A Money is used directly, and a Number such as 19.99
        // becomes new Money(19.99) through its double value. A String is parsed by Money's String
        // constructor.
        if (result != null) {
            if (result instanceof Money) {
                price = (Money) result;
            } else if (result instanceof Number) {
                price = new Money(((Number)result).doubleValue());
            } else if (result instanceof String) {
                price = new Money((String)result);
            }
        } else {
            price = Money.ZERO;
        }
        // For a result of any other type, price stays null and is passed to formatPrice unchanged.
        return catalogService.formatPrice(price);
    }

    @Override
    public String getAttributeName() {
        return "price";
    }

    @Override
    public AttributeValueQuotes getAttributeValueQuotes() {
        return AttributeValueQuotes.NONE;
    }

}
