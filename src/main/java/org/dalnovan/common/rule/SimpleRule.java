package org.dalnovan.common.rule;

import java.io.Serializable;

/**
 * A rule held as an MVEL expression.
 */
public interface SimpleRule extends Serializable {

    /**
     * May be blank; MvelHelper.evaluateRule treats a blank rule as holding.
     */
    String getMatchRule();

    void setMatchRule(String matchRule);
}
