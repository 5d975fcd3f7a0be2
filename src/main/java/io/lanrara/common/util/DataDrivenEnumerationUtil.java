package io.lanrara.common.util;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the values of the data-driven enumerations (option lists kept in the database and edited
 * in the admin).
 */
public final class DataDrivenEnumerationUtil {

    /**
     * The entity is named by its full class name inside the query text, so renaming or moving that
     * class breaks this only when the query runs.
     */
    private static final String VALUE_QUERY = "SELECT v.display FROM org.dalnovan.common.enumeration.domain.DataDrivenEnumerationValueImpl v"
            + " WHERE v.type.key = :enumKey AND v.key = :valueKey";

    private DataDrivenEnumerationUtil() {
    }

    /**
     * The display text of the value with the given key in the enumeration with the given key, or
     * null when there is no such value (or no application context yet).
     */
    public static String getValue(String enumerationKey, String valueKey) {
        // Only a null value key is rejected; an empty or blank value key is still looked up.
        if (StringUtils.isBlank(enumerationKey) || valueKey == null) {
            return null;
        }
        PlatformEntityManager em = ApplicationContextHolder.getBean("platformEntityManager", PlatformEntityManager.class);
        if (em == null) {
            return null;
        }
        TypedQuery<String> query = em.createQuery(VALUE_QUERY, String.class);
        query.setParameter("enumKey", enumerationKey);
        query.setParameter("valueKey", valueKey);
        // At most one row is read, so a key pair stored twice returns one display instead of
        // failing.
        query.setMaxResults(1);
        List<String> values = query.getResultList();
        return values.isEmpty() ? null : values.get(0);
    }
}
