package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * A regular expression that input is checked against, with the message shown when it does not
 * match and the name of the system property that may replace the expression.
 */
public class RegexType extends EnumType<RegexType> {

    private static final long serialVersionUID = 1L;

    /**
     * The last dot-separated part after the @ must be at least two letters.
     */
    public static final RegexType EMAIL = new RegexType("EMAIL", "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$",
            "이메일 형식이 올바르지 않습니다.", "regex.email");
    public static final RegexType ENGLISH = new RegexType("ENGLISH", "^[A-Za-z ]+$", "영문만 입력할 수 있습니다.", "regex.english");
    /**
     * Two or more Hangul syllables, with no spaces.
     */
    public static final RegexType KOREAN_NAME = new RegexType("KOREAN_NAME", "^[가-힣]{2,}$", "한글 이름을 입력해 주세요.", "regex.korean.name");
    public static final RegexType NUMBER = new RegexType("NUMBER", "^[0-9]+$", "숫자만 입력할 수 있습니다.", "regex.number");
    /**
     * At least four letters, digits, underscores, dots, at signs or hyphens.
     */
    public static final RegexType USERNAME = new RegexType("USERNAME", "^[A-Za-z0-9_.@-]{4,}$", "아이디 형식이 올바르지 않습니다.", "regex.username");

    protected String systemProperty;

    public RegexType(String type, String regexExpression, String errorMessage, String systemProperty) {
        // The friendly type holds the expression and the description the error message; every type
        // gets order 0 and no message key.
        super(0, type, regexExpression, errorMessage, null);
        this.systemProperty = systemProperty;
    }

    public String getRegexExpression() {
        return getFriendlyType();
    }

    public String getErrorMessage() {
        return getDescription();
    }

    public String getSystemProperty() {
        return systemProperty;
    }
}
