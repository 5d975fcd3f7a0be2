/*
 * Asks each handler mapping directly which controller bean name it picks for a path, inside a
 * simulated request instead of going through HTTP. enterRequest builds a mock GET request, binds
 * it to RequestContextHolder and runs the request processor, so the request context is ready for
 * the current thread. leaveRequest post-processes that request and resets the holder; it runs
 * after each test and also between the requests of one test. A mapping returns a bean name or
 * null, and on a match it stores what it found as a request attribute, which the tests then read.
 */
package io.lanrara.framework.web.controller.handlermapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.dto.CustomEntityDTO;
import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.site.domain.dto.SiteRestrictionDTO;

import javax.annotation.Resource;

import org.dalnovan.cms.page.domain.PageImpl;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * The URL handler mappings of the running program: which controller each one hands a request
 * path to (the product, page and custom entity controllers of the storefront), in the order the
 * dispatcher asks them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class HandlerMappingTest {

    @Resource(name = "rcmSiteRestrictionHandlerMapping")
    protected SiteRestrictionHandlerMapping siteRestrictionMapping;

    @Resource(name = "rcmCacheHandlerMapping")
    protected CacheHandlerMapping cacheMapping;

    @Resource(name = "rcmSkuHandlerMapping")
    protected SkuHandlerMapping skuMapping;

    @Resource(name = "rcmProductHandlerMapping")
    protected ProductHandlerMapping productMapping;

    @Resource(name = "rcmPageHandlerMapping")
    protected PageHandlerMapping pageMapping;

    @Resource(name = "rcmCustomEntityHandlerMapping")
    protected CustomEntityHandlerMapping customEntityMapping;

    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * The current mock request, which stays null until the first enterRequest; leaveRequest checks
     * for that so a test that fails before entering still cleans up.
     */
    protected MockHttpServletRequest request;

    @AfterEach
    public void leaveRequest() {
        if (request != null) {
            requestProcessor.postProcess(new ServletWebRequest(request));
        }
        // Reset even when no request was entered, so the next test starts with nothing bound to
        // the thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    public void productUrlGoesToTheProductControllerButNotAsSku() throws Exception {
        ProductImpl product = new ProductImpl();
        product.setName("J12B mug");
        product.setUrl("/j12b-mug");
        // Saved through the catalog service, and the returned product supplies the id compared
        // below.
        Product saved = catalogService.saveProduct(product);

        enterRequest("/j12b-mug");
        // The SKU mapping must not claim a product URL; the product mapping then names the product
        // controller and puts the matched product on the request.
        assertNull(skuMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        assertEquals("blProductController", productMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        assertEquals(saved.getId(), ((Product) request.getAttribute(ProductHandlerMapping.CURRENT_PRODUCT_ATTRIBUTE_NAME)).getId());
        // Each path is checked in its own request, so what one match stored on the request or
        // context cannot leak into the next.
        leaveRequest();

        enterRequest("/j12b-no-such-product");
        // An unknown path gets no handler and no product attribute left on the request.
        assertNull(productMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        assertNull(request.getAttribute(ProductHandlerMapping.CURRENT_PRODUCT_ATTRIBUTE_NAME));
    }

    @Test
    public void pagesAndTheMainPage() throws Exception {
        PageImpl page = new PageImpl();
        page.setFullUrl("/j12b-about");
        page.setTemplatePath("content/about");
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(page));

        enterRequest("/j12b-about");
        // On a match the page mapping names the page controller and stores the page as a request
        // attribute.
        assertEquals("blPageController", pageMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        assertNotNull(request.getAttribute(PageHandlerMapping.PAGE_ATTRIBUTE_NAME));
        leaveRequest();

        enterRequest("/");
        // No page with the root URL was saved, yet the page mapping still sends "/" to the main
        // page controller.
        assertEquals("rcmMainPageController", pageMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        leaveRequest();

        enterRequest("/j12b-no-such-page");
        assertNull(pageMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
    }

    @Test
    public void customEntityUrlIsRememberedForTheCacheMapping() throws Exception {
        CustomEntityImpl entity = new CustomEntityImpl();
        entity.setName("J12B notices");
        entity.setAlias("j12b-hm-notices");
        entity.setUrl("/j12b-hm-notices");
        entity.setCreateAuthType(CreateAuthType.NOT_PERMITTED);
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(entity));

        enterRequest("/j12b-hm-notices");
        // On the first request for the URL the cache mapping has nothing remembered yet, so it
        // returns null and leaves the path to the custom entity mapping.
        assertNull(cacheMapping.getHandlerInternal(request));
        assertEquals("blCustomEntityController", customEntityMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        assertEquals("j12b-hm-notices", ((CustomEntityDTO) request.getAttribute(CustomEntityHandlerMapping.CUSTOM_ENTITY_ATTRIBUTE_NAME)).getAlias());
        leaveRequest();

        enterRequest("/j12b-hm-notices");
        // After the custom entity mapping matched this URL once, the cache mapping alone gives
        // back the same controller and restores the entity attribute.
        assertEquals("blCustomEntityController", cacheMapping.getHandlerInternal(request));
        assertNotNull(request.getAttribute(CustomEntityHandlerMapping.CUSTOM_ENTITY_ATTRIBUTE_NAME));
        leaveRequest();

        enterRequest("/j12b-hm-nothing");
        assertNull(customEntityMapping.getHandlerInternal(request.getRequestURI(), BroadleafRequestContext.getBroadleafRequestContext()));
        // A path that no mapping matched is not remembered, so the cache mapping stays null for it
        // as well.
        assertNull(cacheMapping.getHandlerInternal(request));
    }

    @Test
    public void restrictedSiteSendsEveryPathToTheRestrictionPage() throws Exception {
        enterRequest("/j12b-any");
        // With no site restriction on the request context, the restriction mapping lets any path
        // through.
        assertNull(siteRestrictionMapping.getHandlerInternal(request));

        // Once a restriction is set on the context, the same path goes to the restriction
        // controller, whatever the path is.
        BroadleafRequestContext.getBroadleafRequestContext().setSiteRestriction(new SiteRestrictionDTO(3L, null));
        assertEquals("rcmSiteRestrictionController", siteRestrictionMapping.getHandlerInternal(request));
    }

    private void enterRequest(String uri) {
        // A fresh request object for each call; the field is read by the assertions and by
        // leaveRequest.
        request = new MockHttpServletRequest("GET", uri);
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        // The processor sets up the request context that the tests then read through the static
        // getter, so it must run before any mapping is asked.
        requestProcessor.process(new ServletWebRequest(request, response));
    }
}
