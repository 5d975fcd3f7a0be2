package io.lanrara.core.fulfillment.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the postal codes of a discriminate fee by code, codes missing last.
 */
public class PostalCodeComparator implements Comparator<DiscriminatePostalCode>, Serializable {

    /**
     * Null elements and null codes both sort last and compare equal to each other.
     */
    @Override
    public int compare(DiscriminatePostalCode o1, DiscriminatePostalCode o2) {
        String code1 = o1 == null ? null : o1.getPostalCode();
        String code2 = o2 == null ? null : o2.getPostalCode();
        if (code1 == null) {
            return code2 == null ? 0 : 1;
        }
        if (code2 == null) {
            return -1;
        }
        // Plain string order, not numeric. For example, "10000" sorts before "9000" because '1' is
        // less than '9'.
        return code1.compareTo(code2);
    }
}
