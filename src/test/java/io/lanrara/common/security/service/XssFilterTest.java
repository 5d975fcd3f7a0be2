/*
 * Checks the filter service bean of the running application on markup carrying script, on plain
 * text with surrounding spaces, and on empty and null input.
 */
package io.lanrara.common.security.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The XSS filter of the running program: plain values pass (trimmed), values carrying script are
 * escaped, empty values come back as null.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class XssFilterTest {

    @Resource(name = "rcmXssFilterService")
    protected XssFilterService xssFilterService;

    @Test
    public void scriptIsEscapedAndPlainTextKept() {
        assertEquals("&lt;script&gt;alert('x')&lt;/script&gt;", xssFilterService.filterString("<script>alert('x')</script>"));
        assertEquals("&lt;img src=&quot;a&quot; onerror=&quot;steal()&quot;&gt;", xssFilterService.filterString("<img src=\"a\" onerror=\"steal()\">"));
        // Surrounding spaces are trimmed and the bold tags stay unescaped, so not every tag is
        // escaped.
        assertEquals("Fresh <b>apples</b>", xssFilterService.filterString("  Fresh <b>apples</b> "));
    }

    @Test
    public void emptyValueIsNull() {
        // Both an empty string and null come back as null, not as an empty string.
        assertNull(xssFilterService.filterString(""));
        assertNull(xssFilterService.filterString(null));
    }
}
