package org.dalnovan.core.order.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionImpl;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.ProductOptionXrefImpl;
import org.dalnovan.core.catalog.service.type.ProductOptionType;

/**
 * Unit tests for {@link ProductOptionValidationServiceImpl}.
 */
public class ProductOptionValidationServiceImplTest extends TestCase {

    private ProductOptionValidationServiceImpl service;

    @Override
    protected void setUp() {
        service = new ProductOptionValidationServiceImpl();
    }

    /**
     * Builds a product with a "color" option allowing "Red"/"Blue" and a free-text "monogram" option.
     */
    private Product buildProduct() {
        ProductImpl product = new ProductImpl();
        product.setId(1L);

        ProductOptionImpl color = new ProductOptionImpl();
        color.setAttributeName("color");
        // Wrapped in a mutable ArrayList so the option owns a list that can be changed, unlike the
        // fixed-size Arrays.asList view.
        color.setAllowedValues(new ArrayList<>(Arrays.asList(new ProductOptionValue[]{optionValue("Red"), optionValue("Blue")})));

        ProductOptionImpl monogram = new ProductOptionImpl();
        monogram.setAttributeName("monogram");
        // No allowed values, so this is treated as a free-text option.

        List<ProductOptionXref> xrefs = new ArrayList<>();
        // Options are reached only through xrefs, so an option not linked here counts as unknown
        // to the product.
        xrefs.add(xref(color));
        xrefs.add(xref(monogram));
        product.setProductOptionXrefs(xrefs);

        return product;
    }

    private ProductOptionValue optionValue(String value) {
        ProductOptionValue optionValue = new ProductOptionValueImpl();
        optionValue.setAttributeValue(value);
        return optionValue;
    }

    private ProductOptionXref xref(ProductOption option) {
        ProductOptionXref xref = new ProductOptionXrefImpl();
        xref.setProductOption(option);
        return xref;
    }

    private Map<String, String> attributes(String... keyValues) {
        Map<String, String> attributes = new HashMap<>();
        // Arguments are read as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i = i + 2) {
            // HashMap iteration order is unspecified, so tests with several keys cannot rely on
            // which attribute is checked first.
            attributes.put(keyValues[i], keyValues[i + 1]);
        }
        return attributes;
    }

    public void testUnknownAttributeIsSkipped() {
        // "size" is not a known product option of this product, so it must not throw.
        service.validateProductOptionAttributes(buildProduct(), attributes("size", "L"));
    }

    public void testAllowedOptionValuePasses() {
        service.validateProductOptionAttributes(buildProduct(), attributes("color", "Red"));
    }

    public void testDisallowedOptionValueIsRejected() {
        try {
            // "Purple" is not in the Red/Blue list, so the call must throw.
            service.validateProductOptionAttributes(buildProduct(), attributes("color", "Purple"));
            fail("Expected a value outside the allowed values to be rejected");
        } catch (IllegalArgumentException e) {
            // The message must name the rejected value, not just the option.
            assertTrue(e.getMessage().contains("Purple"));
        }
    }

    /**
     * A custom attribute must be skipped without short-circuiting validation of any
     * other (known) attribute carried on the same request.
     */
    public void testUnknownAttributeSkippedButKnownOptionStillValidated() {
        try {
            // With an unknown key and a bad known value, rejection proves the unknown key is
            // skipped and validation carries on, whichever key the map yields first.
            service.validateProductOptionAttributes(buildProduct(), attributes("size", "L", "color", "Purple"));
            fail("Expected the disallowed value for a known option to be rejected");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("Purple"));
        }
    }

    public void testFreeTextOptionValuePasses() {
        // "monogram" has no allowed values, so any value is permitted.
        service.validateProductOptionAttributes(buildProduct(), attributes("monogram", "ABC"));
    }

    public void testEmptyValueOnEnumeratedOptionPasses() {
        // An empty string on an enumerated option is accepted rather than compared against the
        // allowed values.
        service.validateProductOptionAttributes(buildProduct(), attributes("color", ""));
    }

    /**
     * A product option that has a non-null type other than enumerated (here TEXT) must be
     * excluded from closed enumeration, even if it was given allowed values.
     */
    public void testNonEnumeratedOptionTypeIsExcludedEvenWithAllowedValues() {
        ProductImpl product = new ProductImpl();
        product.setId(1L);

        ProductOptionImpl engraving = new ProductOptionImpl();
        engraving.setAttributeName("engraving");
        // The TEXT type takes precedence over the allowed values set on the next line.
        engraving.setType(ProductOptionType.TEXT);
        engraving.setAllowedValues(new ArrayList<>(Arrays.asList(new ProductOptionValue[]{optionValue("Red"), optionValue("Blue")})));

        List<ProductOptionXref> xrefs = new ArrayList<>();
        xrefs.add(xref(engraving));
        product.setProductOptionXrefs(xrefs);

        // A non-matching value must be accepted because the TEXT option is free-form.
        service.validateProductOptionAttributes(product, attributes("engraving", "Anything"));
    }

    public void testNullProductIsIgnored() {
        // A null product returns without throwing, even with a value that would fail for a real
        // product.
        service.validateProductOptionAttributes(null, attributes("color", "Purple"));
    }
}
