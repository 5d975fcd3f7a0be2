/*
 * Boots the whole application on a random port and drives the custom entity endpoints with
 * URL-encoded form posts, then checks both the JSON answer and what the services read back
 * afterwards. The private helpers persist boards, popups and snippets straight through the entity
 * manager, each inside its own transaction, so the data is committed before any HTTP call or
 * service read looks for it. Each test uses its own board alias, so row counts and lookups are not
 * disturbed by rows from other tests in the same shared context. Calls made as a signed-in
 * customer carry the cookie that signIn returns.
 */
package io.lanrara.cms.web.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.cms.entity.domain.CustomEntityFieldConfig;
import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.dto.SubEntityDTO;
import io.lanrara.cms.entity.domain.type.CreateAuthType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.cms.popup.domain.PopupImpl;
import io.lanrara.cms.popup.service.PopupService;
import io.lanrara.cms.snippet.domain.CodeSnippetImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.web.expression.CodeSnippetVariableExpression;
import io.lanrara.profile.core.service.RegisterCustomerService;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Custom entities from the program's start, over HTTP: the custom entity controller's form
 * processing (the authority, field and persisting handlers), and the popups and code snippets
 * that pages show.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CustomEntityTest {

    /**
     * TestRestTemplate resolves the relative URLs used below against the random port, and it
     * returns 4xx answers as responses instead of throwing, which the status assertions rely on.
     */
    @Autowired
    protected TestRestTemplate rest;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Used by the setup helpers through a TransactionTemplate, so each persist commits before the
     * next request runs.
     */
    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    @Resource(name = "rcmRegisterCustomerService")
    protected RegisterCustomerService registerCustomerService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmPopupService")
    protected PopupService popupService;

    @Resource
    protected CodeSnippetVariableExpression codeSnippetExpression;

    @Test
    @SuppressWarnings("unchecked")
    public void guestWritesARowThatIsValidatedAndStored() {
        // A board anyone may write to, with comments off; the helper gives it one title field that
        // is required and limited to 20 characters.
        entity("j12b-board", CreateAuthType.ANYONE, false);

        // No session cookie is passed, so this post is made as a guest.
        ResponseEntity<Map> response = post("/custom-entity/j12b-board/add", form("First post", "secret"), null);

        assertEquals(200, response.getStatusCodeValue(), String.valueOf(response.getBody()));
        // The answer lists the stored row under dataRows; the id is read through Number because
        // JSON numbers may decode as Integer or Long.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) response.getBody().get("dataRows");
        assertEquals(1, rows.size());
        Long rowId = ((Number) rows.get(0).get("id")).longValue();
        assertEquals("First post", title("j12b-board", rowId));
        // A guest row is stored with no customer id.
        assertNull(customEntityService.findDataRowById(rowId).getCustomerId());
        // The count is exactly 1 only because no other test writes to this alias.
        assertEquals(1, customEntityService.getList("j12b-board", new Paging()).getDataRows().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void invalidFieldsAreRefusedAndNothingIsStored() {
        entity("j12b-board-valid", CreateAuthType.ANYONE, false);

        // An empty title breaks the required rule, so the answer is 400 with a field error keyed
        // by title.
        ResponseEntity<Map> blank = post("/custom-entity/j12b-board-valid/add", form("", "secret"), null);
        assertEquals(400, blank.getStatusCodeValue());
        Map<String, Object> error = (Map<String, Object>) blank.getBody().get("error");
        assertEquals("VALIDATION_ERROR", error.get("message"));
        assertTrue(((Map<String, Object>) error.get("fieldError")).containsKey("title"));

        // This title is 30 characters, over the limit of 20, and the error code carries the limit
        // after its separator.
        ResponseEntity<Map> tooLong = post("/custom-entity/j12b-board-valid/add", form("A title far longer than twenty", "secret"), null);
        assertEquals(400, tooLong.getStatusCodeValue());
        Map<String, Object> tooLongError = (Map<String, Object>) tooLong.getBody().get("error");
        assertEquals(List.of("FIELD_MAX_LENGTH|||20"), ((Map<String, Object>) tooLongError.get("fieldError")).get("title"));
        // Neither refused post may leave a row behind.
        assertTrue(customEntityService.getList("j12b-board-valid", new Paging()).getDataRows().isEmpty());

        // An alias with no board behind it answers 404.
        assertEquals(404, post("/custom-entity/j12b-no-such-board/add", form("Title", "secret"), null).getStatusCodeValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void guestRowChangesAndRemovalNeedItsPassword() {
        // Comments are enabled on this board so the comment endpoints below can be exercised.
        entity("j12b-board-pw", CreateAuthType.ANYONE, true);
        ResponseEntity<Map> added = post("/custom-entity/j12b-board-pw/add", form("Guest post", "pw-1"), null);
        Long rowId = ((Number) ((List<Map<String, Object>>) added.getBody().get("dataRows")).get(0).get("id")).longValue();

        // Posting to the row URL edits it; a wrong password gives 403 and the stored title stays
        // as it was.
        ResponseEntity<Map> refused = post("/custom-entity/j12b-board-pw/" + rowId, form("Changed", "wrong"), null);
        assertEquals(403, refused.getStatusCodeValue());
        assertEquals("Guest post", title("j12b-board-pw", rowId));

        assertEquals(200, post("/custom-entity/j12b-board-pw/" + rowId, form("Changed", "pw-1"), null).getStatusCodeValue());
        assertEquals("Changed", title("j12b-board-pw", rowId));

        // A comment reuses the title and author fields of the form, with its own password pw-2 and
        // added content.
        MultiValueMap<String, String> comment = form("Nice", "pw-2");
        comment.add("content", "A comment");
        ResponseEntity<Map> commented = post("/custom-entity/j12b-board-pw/" + rowId + "/comment", comment, null);
        assertEquals(200, commented.getStatusCodeValue());
        assertEquals(1, customEntityService.getSubEntityDTOs("j12b-board-pw", rowId, new Paging()).size());
        // The comment URL is built from the id in the answer to the comment post.
        String commentUrl = "/custom-entity/j12b-board-pw/" + rowId + "/comment/" + commented.getBody().get("id");
        comment.set("content", "An edited comment");
        assertEquals(200, post(commentUrl, comment, null).getStatusCodeValue());
        assertEquals("An edited comment", customEntityService.getSubEntityDTOs("j12b-board-pw", rowId, new Paging()).get(0).getContent());
        // The same comment form, now with a wrong password, must be refused.
        comment.set("author.password", "wrong");
        ResponseEntity<Map> commentRefused = post(commentUrl, comment, null);
        assertEquals(403, commentRefused.getStatusCodeValue());

        // A delete with a wrong password is refused and the row still exists afterwards.
        ResponseEntity<Map> removeRefused = post("/custom-entity/j12b-board-pw/" + rowId + "/delete", password("wrong"), null);
        assertEquals(403, removeRefused.getStatusCodeValue());
        assertNotNull(customEntityService.findDataRowById(rowId));
        // None of the answers may echo a password back; both passwords used here start with pw-,
        // so one substring check covers them.
        for (ResponseEntity<Map> answer : List.of(added, refused, commented, commentRefused, removeRefused)) {
            assertFalse(String.valueOf(answer.getBody()).contains("pw-"), String.valueOf(answer.getBody()));
        }
        // The right password deletes the row, and a second delete then answers 404 because the row
        // is gone.
        assertEquals(200, post("/custom-entity/j12b-board-pw/" + rowId + "/delete", password("pw-1"), null).getStatusCodeValue());
        assertNull(customEntityService.findDataRowById(rowId));
        assertEquals(404, post("/custom-entity/j12b-board-pw/" + rowId + "/delete", password("pw-1"), null).getStatusCodeValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentEditKeepsTheFieldsItDoesNotSend() {
        // Separate board, so the comment read back below is the only one on it.
        entity("h24-board-comment", CreateAuthType.ANYONE, true);
        ResponseEntity<Map> added = post("/custom-entity/h24-board-comment/add", form("Post", "pw-1"), null);
        Long rowId = ((Number) ((List<Map<String, Object>>) added.getBody().get("dataRows")).get(0).get("id")).longValue();
        MultiValueMap<String, String> comment = form("Nice", "pw-2");
        comment.add("content", "A comment");
        // A tags value is sent with the comment so the edit below can show that it is kept.
        comment.add("tags", "news");
        ResponseEntity<Map> commented = post("/custom-entity/h24-board-comment/" + rowId + "/comment", comment, null);

        // The edit sends only the password and an empty content, leaving out title and tags.
        MultiValueMap<String, String> edit = password("pw-2");
        edit.add("content", "");
        assertEquals(200, post("/custom-entity/h24-board-comment/" + rowId + "/comment/" + commented.getBody().get("id"), edit, null).getStatusCodeValue());
        SubEntityDTO stored = customEntityService.getSubEntityDTOs("h24-board-comment", rowId, new Paging()).get(0);
        // An empty content that is sent is stored as empty, while the fields left out keep their
        // earlier values.
        assertEquals("", stored.getContent());
        assertEquals("Nice", stored.getTitle());
        assertEquals("news", stored.getTags());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membersOnlyBoardTakesRowsOfSignedInCustomers() {
        entity("j12b-board-members", CreateAuthType.LOGGED_IN, false);
        // A board for signed-in customers only answers 401 to a guest.
        assertEquals(401, post("/custom-entity/j12b-board-members/add", form("Guest", "pw"), null).getStatusCodeValue());

        Customer customer = register("j12b-members@example.com");
        String session = signIn("j12b-members@example.com");
        // The password is null, so the form carries no author.password; the session cookie
        // identifies the writer instead.
        ResponseEntity<Map> added = post("/custom-entity/j12b-board-members/add", form("Member post", null), session);

        assertEquals(200, added.getStatusCodeValue(), String.valueOf(added.getBody()));
        Long rowId = ((Number) ((List<Map<String, Object>>) added.getBody().get("dataRows")).get(0).get("id")).longValue();
        // The row is tied to the signed-in customer, and the per-customer count for this board is
        // 1.
        assertEquals(customer.getId(), customEntityService.findDataRowById(rowId).getCustomerId());
        assertEquals(1, customEntityService.getDataRowCountPerCustomer(customEntityService.findCustomEntityByAlias("j12b-board-members").getId(), customer.getId()));
    }

    @Test
    public void popupsAndSnippetsShowOnlyWhileActiveAndInPeriod() {
        // One timestamp is taken so every period below is relative to the same moment.
        LocalDateTime now = LocalDateTime.now();
        // The four popups are: one inside its period, one that starts tomorrow, one inactive, and
        // one whose match rule is the string false.
        popup("j12b-popup-now", true, now.minusDays(1), now.plusDays(1), null);
        popup("j12b-popup-later", true, now.plusDays(1), null, null);
        popup("j12b-popup-off", false, null, null, null);
        popup("j12b-popup-rule", true, null, null, "false");
        // Snippets in one slot: priority 2 started yesterday, priority 1 has no start, priority 0
        // starts tomorrow.
        snippet("j12b-snippet-now", "j12b-slot", "<b>now</b>", 2, now.minusDays(1));
        snippet("j12b-snippet-first", "j12b-slot", "<b>first</b>", 1, null);
        snippet("j12b-snippet-later", "j12b-slot", "<b>later</b>", 0, now.plusDays(1));

        assertEquals("j12b-popup-now", popupService.findPopupByAlias("j12b-popup-now").getAlias());
        // A popup whose period has not begun, or that is inactive, is not found by its alias.
        assertNull(popupService.findPopupByAlias("j12b-popup-later"));
        assertNull(popupService.findPopupByAlias("j12b-popup-off"));
        // The popup with the match rule false is left out of the available list while the
        // in-period one is included.
        assertTrue(popupService.getAvailablePopups(new HashMap<>()).stream().noneMatch(p -> "j12b-popup-rule".equals(p.getAlias())));
        assertTrue(popupService.getAvailablePopups(new HashMap<>()).stream().anyMatch(p -> "j12b-popup-now".equals(p.getAlias())));

        assertEquals("<b>now</b>", codeSnippetExpression.getCodeSnippet("j12b-snippet-now").getContent());
        // A snippet that starts tomorrow is not returned yet.
        assertNull(codeSnippetExpression.getCodeSnippet("j12b-snippet-later"));
        // With a limit of 1 the test expects the priority 1 snippet ahead of the priority 2 one,
        // and the future snippet excluded.
        assertEquals(Collections.singletonList("<b>first</b>"),
                codeSnippetExpression.getCodeSnippets("j12b-slot", 1).stream().map(s -> s.getContent()).collect(java.util.stream.Collectors.toList()));
        // Only the two snippets that are already available count for the slot.
        assertEquals(2, codeSnippetExpression.getCodeSnippets("j12b-slot").size());
    }

    /**
     * Reads the title back through the view of the row, taking the first data row of that view.
     */
    private String title(String alias, Long rowId) {
        return customEntityService.getView(alias, rowId, new Paging()).getDataRows().get(0).getFields().get("title").getValue();
    }

    private void popup(String alias, boolean active, LocalDateTime from, LocalDateTime until, String rule) {
        PopupImpl popup = new PopupImpl();
        popup.setName(alias);
        popup.setAlias(alias);
        popup.setTitle("Title of " + alias);
        popup.setActive(active);
        popup.setAvailableAt(from);
        popup.setAvailableUntil(until);
        popup.setMatchRule(rule);
        popup.setPriority(1);
        // Persisted in its own transaction so the popup is committed before the service looks it
        // up.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(popup));
    }

    private void snippet(String alias, String templateAlias, String content, int priority, LocalDateTime from) {
        CodeSnippetImpl snippet = new CodeSnippetImpl();
        snippet.setName(alias);
        snippet.setAlias(alias);
        snippet.setTemplateAlias(templateAlias);
        snippet.setContent(content);
        snippet.setPriority(priority);
        snippet.setActive(true);
        snippet.setAvailableAt(from);
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(snippet));
    }

    private void entity(String alias, CreateAuthType createAuthType, boolean ableComment) {
        CustomEntityImpl entity = new CustomEntityImpl();
        entity.setName("Board " + alias);
        entity.setAlias(alias);
        entity.setUrl("/" + alias);
        entity.setCreateAuthType(createAuthType);
        entity.setAbleComment(ableComment);
        // Each board gets a single title field, required and limited to 20 characters, which the
        // validation assertions depend on.
        CustomEntityFieldConfig title = new CustomEntityFieldConfig();
        title.setName("title");
        title.setRequired(true);
        title.setMaxLength(20);
        entity.getFieldConfigs().add(title);
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.persist(entity));
    }

    /**
     * The author name is always Guest; a null password leaves the author.password field out
     * altogether.
     */
    private MultiValueMap<String, String> form(String title, String password) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("title", title);
        form.add("author.name", "Guest");
        if (password != null) {
            form.add("author.password", password);
        }
        return form;
    }

    private MultiValueMap<String, String> password(String password) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("author.password", password);
        return form;
    }

    /**
     * Sends the form URL-encoded and asks for JSON, so even error answers decode into a Map body.
     */
    private ResponseEntity<Map> post(String url, MultiValueMap<String, String> form, String session) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // The session value is sent as a Cookie header in name=value form, as signIn returns it.
        if (session != null) {
            headers.add(HttpHeaders.COOKIE, session);
        }
        return rest.postForEntity(url, new HttpEntity<>(form, headers), Map.class);
    }

    /**
     * Registers through the service with a fixed password, then reads the customer back using the
     * email as username.
     */
    private Customer register(String email) {
        CustomerRegisterForm form = new CustomerRegisterForm();
        form.setEmailAddress(email);
        form.setFirstName("Hong");
        form.setPhoneNumber("010-5555-6666");
        form.setPassword("Secret-1");
        form.setPasswordConfirm("Secret-1");
        // The password set here is the one signIn posts later.
        registerCustomerService.register(customerService.createEmptyCustomer(), form, null);
        return customerService.readCustomerByUsername(email);
    }

    /**
     * Signs in by form and returns the session cookie.
     */
    private String signIn(String email) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", email);
        form.add("password", "Secret-1");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        ResponseEntity<String> response = rest.postForEntity("/login", new HttpEntity<>(form, headers), String.class);
        // A successful form login answers with a 302 redirect, which is asserted before the cookie
        // is read.
        assertEquals(302, response.getStatusCodeValue());
        String cookie = response.getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        assertNotNull(cookie);
        // Only the part before the first semicolon is kept, dropping the cookie attributes so the
        // value can be sent back as a Cookie header.
        return cookie.split(";")[0];
    }
}
