/*
 * Starts the whole program on a random port and drives it over HTTP with TestRestTemplate, while
 * fixtures are written straight through the platform entity manager inside a TransactionTemplate
 * on the named transaction manager. The helpers persist, entity and addRow build the data that
 * each test then reads back through its URL. restrictSites rewrites every T_SITE row, and page
 * carries a session cookie so that the restriction flow can be followed across requests. Webhook
 * events are caught by a listener that is added to the application event multicaster for one block
 * of requests and removed in a finally clause. The ready and not-ready controllers are called
 * directly with mock requests instead of over HTTP.
 */
package io.lanrara.framework.web.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.dto.DataRowDTO;
import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.cms.popup.domain.PopupImpl;
import io.lanrara.cms.snippet.domain.CodeSnippetImpl;
import io.lanrara.cms.webhook.event.type.DataRowEndpointType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.webhook.event.WebhookContext;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.dalnovan.common.config.service.SystemPropertiesService;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Framework web from the program's start, over HTTP: the health check, a product and the main
 * page found by their URLs, a custom entity's page found by its URL and drawn with the template
 * expressions and processors, the webhook events of saved rows, and the site restriction page.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class FrameworkWebTest {

    /**
     * Bound to the random port, so every relative URL below goes to the running program.
     */
    @Autowired
    protected TestRestTemplate rest;

    /**
     * Used only to look up the event multicaster, which lets the webhook test listen for events
     * published while the server handles its requests.
     */
    @Autowired
    protected ConfigurableApplicationContext context;

    /**
     * Written to only inside a TransactionTemplate (persist and restrictSites), so each change is
     * committed before the next HTTP request reads it.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Resource(name = "blSystemPropertiesService")
    protected SystemPropertiesService systemPropertiesService;

    @Resource(name = "rcmApplicationReadyController")
    protected ApplicationReadyController readyController;

    @Resource(name = "rcmApplicationNotReadyController")
    protected ApplicationNotReadyController notReadyController;

    @AfterEach
    public void tearDown() {
        // Clears the token that the custom entity test saves, so that value does not carry into
        // later tests that share the running program.
        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token", null);
    }

    @Test
    public void healthCheckAnswersJson() {
        // A plain request sends no browser-style Accept header, so this is the default answer of
        // the endpoint.
        ResponseEntity<String> response = rest.getForEntity("/health-check", String.class);

        assertEquals(200, response.getStatusCodeValue(), response.getBody());
        // isCompatibleWith is used rather than equals, so a content type that carries a charset
        // parameter still passes.
        assertTrue(MediaType.APPLICATION_JSON.isCompatibleWith(response.getHeaders().getContentType()));
        assertEquals("{\"result\":\"200 OK\"}", response.getBody());

        HttpHeaders browser = new HttpHeaders();
        // A typical browser Accept header that prefers HTML; the endpoint must still answer with
        // the same JSON body, not a page.
        browser.set(HttpHeaders.ACCEPT, "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        ResponseEntity<String> fromBrowser = rest.exchange("/health-check", HttpMethod.GET, new HttpEntity<>(browser), String.class);
        assertEquals(200, fromBrowser.getStatusCodeValue(), fromBrowser.getBody());
        assertEquals("{\"result\":\"200 OK\"}", fromBrowser.getBody());
    }

    @Test
    public void productUrlAndMainPageAreShown() {
        ProductImpl product = new ProductImpl();
        product.setName("J12b2 desk lamp");
        product.setUrl("/j12b2-desk-lamp");
        SkuImpl sku = new SkuImpl();
        sku.setName("J12b2 desk lamp");
        // The sale price is below the retail price, and the page check below looks for 12345, so
        // the sale price is the one that has to be shown.
        sku.setRetailPrice(new Money(15000));
        sku.setSalePrice(new Money(12345));
        sku.setInventoryType(InventoryType.ALWAYS_AVAILABLE);
        product.setDefaultSku(sku);
        // Committed in its own transaction before the GET, so the product's URL can already be
        // resolved by the running server.
        persist(product);

        ResponseEntity<String> page = rest.getForEntity("/j12b2-desk-lamp", String.class);
        assertEquals(200, page.getStatusCodeValue(), page.getBody());
        assertTrue(page.getBody().contains("<h1>J12b2 desk lamp</h1>"), page.getBody());
        assertTrue(page.getBody().contains("12345"), page.getBody());

        // The root path has no saved page; it must still render the main page.
        ResponseEntity<String> main = rest.getForEntity("/", String.class);
        assertEquals(200, main.getStatusCodeValue(), main.getBody());
        assertTrue(main.getBody().contains("<h1>Main</h1>"), main.getBody());
    }

    @Test
    public void customEntityPageIsFoundByItsUrlAndDrawnWithExpressionsAndProcessors() {
        // One entity gets a template path and the other gets null, so both the custom-template
        // case and the default case are drawn; both pages show the "Board " + alias name that
        // entity sets.
        entity("j12b-fw-board", "/j12b/page");
        entity("j12b-fw-plain", null);
        CodeSnippetImpl snippet = new CodeSnippetImpl();
        snippet.setAlias("j12b-fw-snippet");
        snippet.setContent("Free shipping");
        snippet.setActive(true);
        persist(snippet);
        PopupImpl popup = new PopupImpl();
        popup.setAlias("j12b-fw-popup");
        popup.setTitle("Summer sale");
        popup.setActive(true);
        persist(popup);
        // Saved so that a template expression on the page can print it; tearDown sets it back to
        // null.
        systemPropertiesService.saveSystemProperty("platform.config.social.instagram.access.token", "ig-j12b-fw");
        // The status is checked first, so a missing "row:" line below points at the page rather
        // than at the add request.
        assertEquals(200, addRow("j12b-fw-board", "Hello board").getStatusCodeValue());

        ResponseEntity<String> page = rest.getForEntity("/j12b-fw-board", String.class);

        assertEquals(200, page.getStatusCodeValue(), page.getBody());
        String html = page.getBody();
        assertTrue(html.contains("Board j12b-fw-board"), html);
        assertTrue(html.contains("row:Hello board"), html);
        assertTrue(html.contains("snippet:Free shipping"), html);
        assertTrue(html.contains("popup:Summer sale"), html);
        assertTrue(html.contains("instagram:ig-j12b-fw"), html);
        // The raw processor tag must not reach the output, which shows the popup processor
        // replaced it instead of passing it through.
        assertFalse(html.contains("blc:popup"), html);
        // A second fetch of the same URL must still find the entity and its row, so a repeated
        // request behaves like the first.
        ResponseEntity<String> again = rest.getForEntity("/j12b-fw-board", String.class);
        assertEquals(200, again.getStatusCodeValue(), again.getBody());
        assertTrue(again.getBody().contains("row:Hello board"));

        ResponseEntity<String> plain = rest.getForEntity("/j12b-fw-plain", String.class);
        assertEquals(200, plain.getStatusCodeValue(), plain.getBody());
        assertTrue(plain.getBody().contains("Board j12b-fw-plain"));

        // A path that matches no product, page or entity must give 404 rather than an empty page.
        assertEquals(404, rest.getForEntity("/j12b-fw-no-such-page", String.class).getStatusCodeValue());
    }

    @Test
    public void savedRowsRaiseTheirWebhookEvents() {
        entity("j12b-fw-hooks", null);
        // A CopyOnWriteArrayList, because the listener can be called on server request threads
        // while the test thread reads the list afterwards.
        List<WebhookContext> events = new CopyOnWriteArrayList<>();
        ApplicationListener<ApplicationEvent> listener = e -> {
            // Objects published as plain payloads reach listeners wrapped in
            // PayloadApplicationEvent, so only those whose payload is a WebhookContext are kept.
            if (e instanceof PayloadApplicationEvent && ((PayloadApplicationEvent<?>) e).getPayload() instanceof WebhookContext) {
                events.add((WebhookContext) ((PayloadApplicationEvent<?>) e).getPayload());
            }
        };
        ApplicationEventMulticaster multicaster = context.getBean(ApplicationEventMulticaster.class);
        multicaster.addApplicationListener(listener);
        try {
            addRow("j12b-fw-hooks", "Hooked");
            // The entity was created just above with a single row, so the first row of the first
            // page is the one that was added.
            Long rowId = customEntityService.getList("j12b-fw-hooks", new Paging()).getDataRows().get(0).getId();
            MultiValueMap<String, String> password = new LinkedMultiValueMap<>();
            // The same author password that addRow sent is posted with the delete request.
            password.add("author.password", "pw");
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            rest.postForEntity("/custom-entity/j12b-fw-hooks/" + rowId + "/delete", new HttpEntity<>(password, headers), String.class);
        } finally {
            // Removed in finally, so a failing request cannot leave the listener catching events
            // in later tests.
            multicaster.removeApplicationListener(listener);
        }

        // Exactly two events, in publish order: created for the add, then deleted for the delete;
        // any other webhook event raised in between would break this count.
        assertEquals(2, events.size());
        assertEquals(DataRowEndpointType.DATA_ROW_DATA_ROW_CREATED, events.get(0).getEndpointType());
        assertEquals("Hooked", ((DataRowDTO) events.get(0).getEntity()).getFields().get("title").getValue());
        assertEquals(DataRowEndpointType.DATA_ROW_DATA_ROW_DELETED, events.get(1).getEndpointType());
        assertTrue(customEntityService.getList("j12b-fw-hooks", new Paging()).getDataRows().isEmpty());
    }

    @Test
    public void restrictedSiteAsksForItsPassword() {
        // Restricts every site; the finally block lifts it again so the other tests still see open
        // pages.
        restrictSites(true);
        try {
            ResponseEntity<String> ask = rest.getForEntity("/j12b-restricted", String.class);
            assertEquals(200, ask.getStatusCodeValue(), ask.getBody());
            assertTrue(ask.getBody().contains("name=\"password\""), ask.getBody());
            // Keeps only the name=value part of the first Set-Cookie header, so "JSESSIONID=abc;
            // Path=/; HttpOnly" becomes "JSESSIONID=abc", which page sends back as a Cookie
            // header.
            String session = ask.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
            assertTrue(page("/", null, session).contains("name=\"password\""));

            // A wrong password shows an error, and the next GET in the same session is still asked
            // for the password.
            assertTrue(page("/", "wrong", session).contains("Wrong password"));
            assertTrue(page("/", null, session).contains("name=\"password\""));

            // The right password answers with a link back to "/", and from then on the same
            // session sees the main page.
            assertTrue(page("/", "open-sesame", session).contains("href=\"/\""));
            assertTrue(page("/", null, session).contains("<h1>Main</h1>"));
            // A request without the cookie starts a new session and is asked again, so unlocking
            // holds only for the session that posted the password.
            assertTrue(rest.getForEntity("/", String.class).getBody().contains("name=\"password\""));
        } finally {
            restrictSites(false);
        }
    }

    @Test
    public void readyAndNotReadyAnswerTheirStatus() throws Exception {
        MockHttpServletResponse ready = new MockHttpServletResponse();
        // The controller sets both the view name and the response status, so both are checked on
        // the mock response.
        assertEquals("conf/status/200", readyController.handleRequest(new MockHttpServletRequest(), ready).getViewName());
        assertEquals(200, ready.getStatus());

        MockHttpServletResponse notReady = new MockHttpServletResponse();
        assertEquals("conf/status/500", notReadyController.handleRequest(new MockHttpServletRequest(), notReady).getViewName());
        assertEquals(500, notReady.getStatus());
    }

    /**
     * Posts the entity's one required field together with an author password and asks for JSON, so
     * the callers only need the status code and not a rendered page.
     */
    private ResponseEntity<String> addRow(String alias, String title) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("title", title);
        form.add("author.password", "pw");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return rest.postForEntity("/custom-entity/" + alias + "/add", new HttpEntity<>(form, headers), String.class);
    }

    /**
     * Builds an entity that the tests can reach at "/" + alias. CreateAuthType.ANYONE lets the
     * anonymous add request through, and the single required field "title" is the field that
     * addRow fills and that the webhook test reads back.
     */
    private void entity(String alias, String templatePath) {
        CustomEntityImpl entity = new CustomEntityImpl();
        entity.setName("Board " + alias);
        entity.setAlias(alias);
        entity.setUrl("/" + alias);
        entity.setTemplatePath(templatePath);
        entity.setCreateAuthType(CreateAuthType.ANYONE);
        io.lanrara.cms.entity.domain.CustomEntityFieldConfig title = new io.lanrara.cms.entity.domain.CustomEntityFieldConfig();
        title.setName("title");
        title.setRequired(true);
        entity.getFieldConfigs().add(title);
        persist(entity);
    }

    private void persist(Object entity) {
        // Each call runs in its own transaction, which commits before the caller goes on to make
        // its HTTP request.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(entity));
    }

    /**
     * Restricts the sites (their T_SITE rows) with the password "open-sesame", or lifts that.
     */
    private void restrictSites(boolean restricted) {
        // The UPDATE has no WHERE clause, so it changes every site row, and it sets the password
        // even when the restriction is being lifted.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.createNativeQuery(
                "UPDATE T_SITE SET IS_RESTRICTED = :restricted, RESTRICTION_PASSWORD = 'open-sesame'")
                .setParameter("restricted", restricted).executeUpdate());
    }

    /**
     * A page in the given session: got, or posted with the given restriction password.
     */
    private String page(String url, String password, String session) {
        // With a null password this makes a GET in the session; otherwise it POSTs the password as
        // a form field named "password" to the same URL with the same cookie.
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, session);
        if (password == null) {
            return rest.exchange(url, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        }
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("password", password);
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForEntity(url, new HttpEntity<>(form, headers), String.class).getBody();
    }
}
