/*
 * Builds catalog data in committed fixture transactions and reads it back through storefront
 * expressions, the catalog service and the catalog display service. Most reads go through
 * inRequest, which runs them inside the streaming utility's entity-manager-in-view operation. Some
 * tests first bind a request to the thread with enterRequest, and leaveRequest clears that binding
 * after every test. The shirt helper builds each test's product: a SELECT colour option with two
 * values, a default SKU, one SKU per value, a colorCode attribute and a category link. The tests
 * cover the product detail view, the category tree, error types for unknown ids, referer-based
 * category choice, option-value JSON, SKU lookup by URI, and the brands, guides, reports and
 * segments shown beside a product.
 */
package io.lanrara.core.catalog.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.core.catalog.domain.BrandImpl;
import io.lanrara.core.catalog.domain.BrandProductXrefImpl;
import io.lanrara.core.catalog.domain.GuideImpl;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductGuideXrefImpl;
import io.lanrara.core.catalog.domain.ProductReportConfigImpl;
import io.lanrara.core.catalog.domain.ProductReportFieldImpl;
import io.lanrara.core.catalog.domain.ProductSegmentImpl;
import io.lanrara.core.catalog.domain.ProductSegmentProductXrefImpl;
import io.lanrara.core.catalog.service.dto.BrandDTO;
import io.lanrara.core.catalog.service.dto.CategoryInfoDTO;
import io.lanrara.core.catalog.service.dto.GuideDTO;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.catalog.service.web.expression.CategoryVariableExpression;
import io.lanrara.core.catalog.web.expression.BrandVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductGuideVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductOptionValueVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductOptionsVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductVariableExpression;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.service.OrderTestFixtures;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.StreamingTransactionCapableUtil;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttributeImpl;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.ProductOptionImpl;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.ProductOptionXrefImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXrefImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Catalog display: a product's detail view (options, SKUs, attributes, category), the brands,
 * guides, product reports and product segments shown beside it, as the storefront's expressions
 * and the catalog display service give them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CatalogDisplayTest {

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmBrandService")
    protected BrandService brandService;

    @Resource(name = "rcmProductReportService")
    protected ProductReportService productReportService;

    @Autowired
    protected ProductVariableExpression productExpression;

    @Autowired
    protected ProductOptionsVariableExpression productOptionsExpression;

    @Autowired
    protected ProductOptionValueVariableExpression productOptionValueExpression;

    @Autowired
    protected BrandVariableExpression brandExpression;

    @Autowired
    protected CategoryVariableExpression categoryExpression;

    @Autowired
    protected ProductGuideVariableExpression guideExpression;

    /**
     * Used only inside fixture transactions, to load managed entities by id and to persist new
     * ones.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource
    protected OrderTestFixtures fixtures;

    /**
     * Provides the entity-manager-in-view operation that inRequest runs its work in.
     */
    @Resource(name = "blStreamingTransactionCapableUtil")
    protected StreamingTransactionCapableUtil transUtil;

    /**
     * The request context is set through a static setter, so it must be cleared, or a later test
     * could still see this test's request and referer.
     */
    @AfterEach
    public void leaveRequest() {
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    @Test
    public void productDetailShowsItsCategoryOptionsSkusAndAttributes() {
        Category category = fixtures.category("Shirts of display test", "/display-test/shirts");
        Product product = shirt("Display test oxford", category, "BK");
        // Binds a request with no referer.
        enterRequest(null);

        // Reads the product built in an already committed transaction, inside inRequest, so its
        // options, SKUs and attributes can be read with the entity manager open.
        ProductDetailDTO detail = inRequest(() -> productExpression.getProductDetailDTO(product.getId(), false));

        assertTrue(!detail.isError());
        assertEquals("Display test oxford", detail.getName());
        assertEquals(category.getId(), detail.getCategoryId());
        assertEquals("BK", detail.getAttributes().get("colorCode"));
        assertEquals(1, detail.getProductOptions().size());
        ProductOptionDTO color = detail.getProductOptions().get(0);
        assertEquals("color", color.getAttributeName());
        // BLUE comes first although RED was added first, because BLUE has display order 1 and RED
        // 2.
        assertEquals(List.of("BLUE", "RED"), values(color.getAssignedValues()));
        // shirt creates three SKUs, but only the two option SKUs are expected here; the default
        // SKU is not counted.
        assertEquals(2, detail.getSkus().size());
        assertEquals(2, inRequest(() -> productOptionsExpression.getSellableSkusByProduct(product.getId())).size());
        assertEquals("/display-test/shirts", inRequest(() -> categoryExpression.findCategoryById(category.getId())).getUrl());
        // a category added after the start is read into the category tree when first asked for
        assertEquals("Shirts of display test", inRequest(() -> categoryExpression.findSimpleCategoryById(category.getId(), true)).getName());
    }

    @Test
    public void subCategoryInTheCategoryTreeListsOnlyItsParents() {
        Category parent = fixtures.category("Tree test parent", "/tree-test");
        // The child is saved in its own transaction and linked to a freshly loaded parent, so the
        // parent it points to is managed.
        fixtures.inTransaction(() -> {
            CategoryImpl child = new CategoryImpl();
            child.setName("Tree test child");
            child.setUrl("/tree-test/child");
            child.setParentCategory(em.find(CategoryImpl.class, parent.getId()));
            em.persist(child);
            return child;
        });

        CategoryInfoDTO tree = inRequest(() -> categoryExpression.findSimpleCategoryById(parent.getId(), true));

        assertEquals(1, tree.getChildCategories().size());
        // The child's parent id list holds exactly the parent's id.
        assertEquals(List.of(parent.getId()), tree.getChildCategories().get(0).getParentCategoryIds());
    }

    @Test
    public void unknownProductAnswersNoProduct() {
        // Called outside inRequest and without a bound request; a product id that does not exist
        // gives the NO_PRODUCT error type.
        ProductDetailDTO detail = productExpression.getProductDetailDTO(-4711L, false);

        assertEquals(CatalogServiceErrorType.NO_PRODUCT.getType(), detail.getError().getType());
        // For an unknown product the sellable SKU list is empty.
        assertTrue(productOptionsExpression.getSellableSkusByProduct(-4711L).isEmpty());
    }

    @Test
    public void refererChoosesTheCategoryOfTheProductShownUnderIt() {
        Category main = fixtures.category("Main of referer test", "/referer-test/main");
        Category sale = fixtures.category("Sale of referer test", "/referer-test/sale");
        Product product = shirt("Referer test shirt", main, "WT");
        // Also links the product to the sale category (display order 3), beside its main category
        // link (display order 1) from shirt.
        fixtures.inTransaction(() -> {
            CategoryProductXrefImpl xref = new CategoryProductXrefImpl();
            xref.setCategory(em.find(CategoryImpl.class, sale.getId()));
            xref.setProduct(em.find(ProductImpl.class, product.getId()));
            xref.setDisplayOrder(3L);
            em.persist(xref);
            return null;
        });
        // The referer's path is the sale category's URL.
        MockHttpServletRequest request = enterRequest("http://localhost/referer-test/sale");

        Category fromSale = inRequest(() -> catalogDisplayService.getProperCategory(request, catalogService.findProductById(product.getId())));
        // This request has no referer and is passed in directly. The bound context still holds the
        // referer request, so getting main here shows the category is chosen from the request
        // argument.
        MockHttpServletRequest direct = new MockHttpServletRequest();
        Category fromNowhere = inRequest(() -> catalogDisplayService.getProperCategory(direct, catalogService.findProductById(product.getId())));

        assertEquals(sale.getId(), fromSale.getId());
        assertEquals(main.getId(), fromNowhere.getId());
    }

    @Test
    public void skuOptionValuesAreKeptAsJsonThatTheOrderItemViewReads() {
        Product product = shirt("Option json shirt", fixtures.category("Json test", "/json-test"), "WT");
        // Option SKUs are named name plus space plus value, so the one ending in RED is the SKU
        // for the RED value.
        Long redSkuId = fixtures.inTransaction(() -> catalogService.findProductById(product.getId()).getAdditionalSkus().stream()
                .filter(sku -> sku.getName().endsWith("RED")).findFirst().get().getId());

        // Both the JSON build and the SKU load run in one transaction.
        String json = fixtures.inTransaction(() -> catalogDisplayService.getSkuOptionValue(catalogService.findSkuById(redSkuId)));
        // a template reads the values as the maps that the JSON gives
        List<?> read = productOptionValueExpression.getProductOptionValueByJson(json);

        assertEquals(1, read.size());
        assertEquals("RED", ((Map<?, ?>) read.get(0)).get("value"));
        // The RED value was given a price adjustment of Money(1000), which reads back from the
        // JSON as the number 1000.0.
        assertEquals(1000.0, ((Number) ((Map<?, ?>) read.get(0)).get("priceAdjustment")).doubleValue());
        // The default SKU has no option value links, so it gives no JSON at all.
        assertNull(fixtures.inTransaction(() -> catalogDisplayService.getSkuOptionValue(catalogService.findProductById(product.getId()).getDefaultSku())));
    }

    @Test
    public void sellableSkusOfTheProductTakeMarketingMessages() {
        Product product = shirt("Message test shirt", fixtures.category("Message test", "/message-test"), "BL");
        enterRequest(null);

        // Takes the first sellable SKU DTO.
        SkuDTO sku = inRequest(() -> productOptionsExpression.getSellableSkusByProduct(product.getId())).get(0);
        // The message lists are mutable, and what is added can be read back from the same DTO.
        sku.getMarketingMessages().add("two for one");
        sku.getDynamicPriceMarketingMessages().add("today only");

        assertEquals(List.of("two for one"), sku.getMarketingMessages());
        assertEquals(List.of("today only"), sku.getDynamicPriceMarketingMessages());
    }

    @Test
    public void skuUrlOfTheProductFindsItsDefaultSkuAsWellAsItsOptionSkus() {
        Product product = shirt("Sku url shirt", fixtures.category("Sku url test", "/sku-url-test"), "BK");
        // An array returns both ids from one transaction: the default SKU first, then the first
        // option SKU.
        Long[] skuIds = fixtures.inTransaction(() -> {
            Product found = catalogService.findProductById(product.getId());
            return new Long[]{found.getDefaultSku().getId(), found.getAdditionalSkus().get(0).getId()};
        });

        // the product's URL with the SKU chosen, as the SKU handler mapping looks it up
        Sku defaultSku = inRequest(() -> catalogService.findSkuByURI("/sku-url-shirt?skuId=" + skuIds[0]));
        // shirt derives the URL by lowercasing the name and turning spaces into hyphens, so "Sku
        // url shirt" becomes /sku-url-shirt.
        Sku optionSku = inRequest(() -> catalogService.findSkuByURI("/sku-url-shirt?skuId=" + skuIds[1]));

        assertNotNull(defaultSku, "no SKU for the default SKU's id");
        assertEquals(skuIds[0], defaultSku.getId());
        assertEquals("Sku url shirt default", defaultSku.getName());
        assertEquals(skuIds[1], optionSku.getId());
    }

    @Test
    public void brandsGuidesReportsAndSegmentsShowBesideTheProduct() throws Exception {
        Product product = shirt("Beside test shirt", fixtures.category("Beside test", "/beside-test"), "RD");
        // All side data is created in one transaction against the managed product, and only the
        // segment's id is returned for the later check.
        Long segmentId = fixtures.inTransaction(() -> {
            ProductImpl managed = em.find(ProductImpl.class, product.getId());
            BrandImpl brand = new BrandImpl();
            brand.setName("Beside brand");
            brand.setAlias("beside-brand");
            em.persist(brand);
            BrandProductXrefImpl brandXref = new BrandProductXrefImpl();
            brandXref.setBrand(brand);
            brandXref.setProduct(managed);
            em.persist(brandXref);

            GuideImpl guide = new GuideImpl();
            guide.setName("Washing guide of beside test");
            guide.setAlias("beside-washing");
            guide.setGuideType(io.lanrara.core.catalog.service.type.GuideType.SIZE);
            em.persist(guide);
            ProductGuideXrefImpl guideXref = new ProductGuideXrefImpl();
            guideXref.setGuide(guide);
            guideXref.setProduct(managed);
            em.persist(guideXref);

            ProductReportConfigImpl config = new ProductReportConfigImpl();
            config.setName("Beside report");
            ProductReportFieldImpl field = new ProductReportFieldImpl();
            field.setName("material");
            field.setFriendlyName("Material");
            field.setProductReportConfig(config);
            // The field points back to its config, and the config holds it in a mutable list; only
            // the config gets a persist call.
            config.setProductReportFields(new java.util.ArrayList<>(List.of(field)));
            em.persist(config);
            // The product is managed in this transaction, so setting its report config is written
            // when the transaction commits, with no further persist.
            managed.setProductReportConfig(config);

            ProductSegmentImpl segment = new ProductSegmentImpl();
            segment.setName("Beside segment");
            segment.setAlias("beside-segment");
            em.persist(segment);
            ProductSegmentProductXrefImpl segmentXref = new ProductSegmentProductXrefImpl();
            segmentXref.setProductSegment(segment);
            segmentXref.setProduct(managed);
            em.persist(segmentXref);
            return segment.getId();
        });
        // Saves the value of the config's "material" field for the product, after the setup
        // transaction has committed.
        productReportService.saveProductReport(product.getId(), "material", "Cotton 100%");
        // the report is shown in the order of its priority, which the admin gives it
        ProductReport report = productReportService.findProductReport(product.getId(), "material");
        // The saved report is loaded, given a priority and saved again.
        report.setPriority(1);
        productReportService.saveProductReport(report);

        List<String> brands = inRequest(() -> brandExpression.getBrands()).stream().map(BrandDTO::getName).collect(Collectors.toList());
        List<GuideDTO> guides = inRequest(() -> guideExpression.getProductGuides(product.getId()));
        Map<String, ProductReportValueDTO> reports = inRequest(() -> productExpression.getProductReportsById(product.getId()));
        // Called directly, outside inRequest.
        ProductSegmentMappingDTO segment = productExpression.getSegmentMappingProductsByAlias("beside-segment", 1, 10, 5, null);

        assertTrue(brands.contains("Beside brand"));
        assertEquals("Beside brand", productExpression.getBrandName(product.getId()));
        assertEquals(List.of("Washing guide of beside test"), guides.stream().map(GuideDTO::getName).collect(Collectors.toList()));
        assertEquals("Washing guide of beside test", guideExpression.findGuideByAlias("beside-washing").getName());
        assertEquals("Cotton 100%", reports.get("material").getValue());
        assertEquals("Material", reports.get("material").getFriendlyName());
        // The message is built only on failure, and it shows the error type and message of the
        // segment result.
        assertTrue(segment.isSucceed(), () -> segment.getError().getType() + " " + segment.getError().getMessage());
        assertEquals(segmentId, segment.getProductSegmentId());
        assertEquals(List.of("Beside test shirt"), segment.getProducts().stream().map(ProductDTO::getName).collect(Collectors.toList()));
        // Saving a report for a product id that does not exist throws instead of returning.
        assertThrows(ServiceException.class, () -> productReportService.saveProductReport(-4711L, "material", "Silk"));
        // An alias with no segment gives the NO_PRODUCT_SEGMENTS error type.
        assertEquals(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS.getType(),
                productExpression.getSegmentMappingProductsByAlias("no-such-segment", 1, 10, 5, null).getError().getType());
    }

    /**
     * A shirt in the category with a default SKU and one SKU of each colour (RED, then BLUE shown
     * first), the RED one costing 1000 more, and the colour code attribute.
     */
    protected Product shirt(String name, Category category, String colorCode) {
        // Everything is built and persisted in one fixture transaction, and the returned product
        // comes from that transaction.
        return fixtures.inTransaction(() -> {
            ProductOptionImpl color = new ProductOptionImpl();
            color.setAttributeName("color");
            color.setLabel("Colour");
            color.setType(ProductOptionType.SELECT);
            ProductOptionValueImpl red = optionValue(color, "RED", 2L, new Money(1000));
            ProductOptionValueImpl blue = optionValue(color, "BLUE", 1L, null);
            // The values are reached only through the option's allowed-values list; only the
            // option gets a persist call.
            em.persist(color);

            ProductImpl product = new ProductImpl();
            product.setName(name);
            // For example, "Display test oxford" becomes /display-test-oxford.
            product.setUrl("/" + name.toLowerCase().replace(' ', '-'));
            product.setCategory(em.find(CategoryImpl.class, category.getId()));
            // The default SKU gets no setProduct call and is not added to the additional SKUs; it
            // is linked only as the product's default.
            SkuImpl defaultSku = sku(name + " default", 20000);
            product.setDefaultSku(defaultSku);
            em.persist(product);
            // RED is handled first, then BLUE; each SKU is named after its value and priced 20000
            // like the default.
            for (ProductOptionValueImpl value : List.of(red, blue)) {
                SkuImpl sku = sku(name + " " + value.getAttributeValue(), 20000);
                sku.setProduct(product);
                SkuProductOptionValueXrefImpl xref = new SkuProductOptionValueXrefImpl();
                xref.setSku(sku);
                xref.setProductOptionValue(value);
                sku.getProductOptionValueXrefs().add(xref);
                // Each option SKU is persisted explicitly together with its option value link, and
                // is then added to the product's additional SKUs.
                em.persist(sku);
                product.getAdditionalSkus().add(sku);
            }
            // The option link, the attribute and the category link get no persist call; they are
            // only added to the managed product's collections before the transaction ends.
            ProductOptionXrefImpl optionXref = new ProductOptionXrefImpl();
            optionXref.setProduct(product);
            optionXref.setProductOption(color);
            product.getProductOptionXrefs().add(optionXref);
            ProductAttributeImpl attribute = new ProductAttributeImpl();
            attribute.setName("colorCode");
            attribute.setValue(colorCode);
            attribute.setProduct(product);
            product.getProductAttributes().put("colorCode", attribute);
            CategoryProductXrefImpl categoryXref = new CategoryProductXrefImpl();
            categoryXref.setCategory(product.getCategory());
            categoryXref.setProduct(product);
            categoryXref.setDisplayOrder(1L);
            // Display order 1 here; the referer test gives its second category order 3.
            product.getAllParentCategoryXrefs().add(categoryXref);
            return product;
        });
    }

    /**
     * Sets both sides of the link, the value's option and the option's allowed-values list, but
     * persists nothing.
     */
    protected ProductOptionValueImpl optionValue(ProductOptionImpl option, String value, Long displayOrder, Money priceAdjustment) {
        ProductOptionValueImpl optionValue = new ProductOptionValueImpl();
        optionValue.setAttributeValue(value);
        optionValue.setDisplayOrder(displayOrder);
        optionValue.setPriceAdjustment(priceAdjustment);
        optionValue.setProductOption(option);
        option.getAllowedValues().add(optionValue);
        return optionValue;
    }

    /**
     * Retail and sale price are the same amount.
     */
    protected SkuImpl sku(String name, int price) {
        SkuImpl sku = new SkuImpl();
        sku.setName(name);
        sku.setRetailPrice(new Money(price));
        sku.setSalePrice(new Money(price));
        return sku;
    }

    /**
     * Turns option value DTOs into their value strings, keeping their order, for exact list
     * comparisons.
     */
    protected List<String> values(List<? extends ProductOptionValueDTO> values) {
        return values.stream().map(ProductOptionValueDTO::getValue).collect(Collectors.toList());
    }

    /**
     * A storefront request on this thread (with the referer, when given).
     */
    protected MockHttpServletRequest enterRequest(String referer) {
        // The server name is set to localhost, matching the referer URLs that the tests use.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setServerName("localhost");
        if (referer != null) {
            request.addHeader("referer", referer);
        }
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setRequest(request);
        // Binds the context to the current thread; leaveRequest clears it after each test.
        BroadleafRequestContext.setBroadleafRequestContext(context);
        return request;
    }

    /**
     * Runs the work as a request does, with the entity manager open.
     */
    protected <T> T inRequest(Supplier<T> work) {
        // The operation takes work that returns nothing, so the result goes out through a
        // one-element array, since a lambda cannot assign a local variable.
        Object[] result = new Object[1];
        transUtil.runOptionalEntityManagerInViewOperation(() -> result[0] = work.get());
        // The cast is unchecked; the caller's expected type decides T.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
