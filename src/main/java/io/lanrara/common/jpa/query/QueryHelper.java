/*
 * Builds JPA criteria parts from the search, sort and paging data of a request.
 * addSubQueryCondition turns each search field into a predicate on a dotted property path,
 * converting the string values to the path's Java type. getSortFieldFromPaging and
 * setOrderStatement produce the ORDER BY, and addPaging limits the rows. A field or sort name that
 * does not resolve to a property of the root is skipped rather than failing the query. A value
 * that cannot be parsed for its type is not caught, and the exception leaves the method.
 */
package io.lanrara.common.jpa.query;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.common.web.response.SortField;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.persistence.Query;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Helpers that turn the search and sort conditions of a {@link Paging} into criteria query parts.
 */
public final class QueryHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private QueryHelper() {
    }

    /**
     * One predicate per search field whose name is a property path of the root (dots go down to
     * related entities; other fields are skipped). Conditions (case ignored): equal (several
     * values: in), notEqual, like, startWith, endWith, greaterThan, greaterThanOrEqual (ge),
     * lessThan, lessThanOrEqual (le), in, notIn, isNull, isNotNull; none: equal.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Predicate> addSubQueryCondition(CriteriaBuilder builder, Path<?> root, Collection<SearchField> searchFields) {
        List<Predicate> predicates = new ArrayList<>();
        // No fields gives an empty list, which callers can still combine with their own
        // predicates.
        if (searchFields == null) {
            return predicates;
        }
        for (SearchField field : searchFields) {
            if (field == null || StringUtils.isBlank(field.getName())) {
                continue;
            }
            Path<?> path;
            // Path.get throws IllegalArgumentException or IllegalStateException when a part of the
            // name is not an attribute. Such a field adds no predicate.
            try {
                path = getPath(root, field.getName());
            } catch (IllegalArgumentException | IllegalStateException e) {
                continue;
            }
            // Spelling is normalised: a blank condition becomes "equal", and
            // "GREATER_THAN_OR_EQUAL" becomes "greaterthanorequal". Names not matched below,
            // including "equal", fall to the default case.
            String condition = StringUtils.defaultIfBlank(field.getCondition(), "equal").replace("_", "").toLowerCase(Locale.ROOT);
            String[] values = field.getValues();
            Class<?> javaType = path.getJavaType();
            List<Object> converted = new ArrayList<>();
            if (values != null) {
                for (String value : values) {
                    // Each value is converted to the path's type, so Long paths compare with Long
                    // values. Blank values for non-string types become null.
                    converted.add(convert(value, javaType));
                }
            }
            // Null when there are no values or when the first value converted to null.
            // Single-value conditions use only this one.
            Object first = converted.isEmpty() ? null : converted.get(0);
            // A raw Expression lets the comparisons below accept the value as a plain Comparable
            // without a matching generic bound.
            Expression expression = path;
            switch (condition) {
                case "isnull":
                    predicates.add(builder.isNull(path));
                    break;
                case "isnotnull":
                case "notnull":
                    predicates.add(builder.isNotNull(path));
                    break;
                case "like":
                case "contains":
                    // The like conditions use field.getValue() as given, not the converted values,
                    // and compare the path as a string. For "abc" the pattern is "%abc%". A null
                    // value gives "%%".
                    predicates.add(builder.like(path.as(String.class), "%" + StringUtils.defaultString(field.getValue()) + "%"));
                    break;
                case "startwith":
                case "startswith":
                    predicates.add(builder.like(path.as(String.class), StringUtils.defaultString(field.getValue()) + "%"));
                    break;
                case "endwith":
                case "endswith":
                    predicates.add(builder.like(path.as(String.class), "%" + StringUtils.defaultString(field.getValue())));
                    break;
                case "notequal":
                case "ne":
                    // Without a value, "not equal" means "is not null".
                    predicates.add(first == null ? builder.isNotNull(path) : builder.notEqual(path, first));
                    break;
                case "greaterthan":
                case "gt":
                    // The range conditions add nothing without a value, so such a field does not
                    // narrow the result.
                    if (first != null) {
                        predicates.add(builder.greaterThan(expression, (Comparable) first));
                    }
                    break;
                case "greaterthanorequal":
                case "greaterthanorequalto":
                case "ge":
                    if (first != null) {
                        predicates.add(builder.greaterThanOrEqualTo(expression, (Comparable) first));
                    }
                    break;
                case "lessthan":
                case "lt":
                    if (first != null) {
                        predicates.add(builder.lessThan(expression, (Comparable) first));
                    }
                    break;
                case "lessthanorequal":
                case "lessthanorequalto":
                case "le":
                    if (first != null) {
                        predicates.add(builder.lessThanOrEqualTo(expression, (Comparable) first));
                    }
                    break;
                case "in":
                    // An empty in-list is skipped, and nothing is added.
                    if (!converted.isEmpty()) {
                        predicates.add(path.in(converted));
                    }
                    break;
                case "notin":
                    if (!converted.isEmpty()) {
                        predicates.add(builder.not(path.in(converted)));
                    }
                    break;
                default:
                    // Several values act as "in": "1","2" on a Long path gives in (1L, 2L). One
                    // value gives equal. No value, or a blank value on a non-string path, gives
                    // "is null".
                    if (converted.size() > 1) {
                        predicates.add(path.in(converted));
                    } else {
                        predicates.add(first == null ? builder.isNull(path) : builder.equal(path, first));
                    }
                    break;
            }
        }
        return predicates;
    }

    private static Path<?> getPath(Path<?> root, String name) {
        Path<?> path = root;
        // Each dot goes one property down: "customer.address.city" gives
        // root.get("customer").get("address").get("city"). StringUtils.split drops empty parts, so
        // "a..b" is read as "a.b".
        for (String part : StringUtils.split(name, '.')) {
            path = path.get(part);
        }
        return path;
    }

    /**
     * The string value as the given type (null and blank: null).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(String value, Class<?> type) {
        // Null is returned before the type check, so null stays null for every type.
        if (value == null) {
            return null;
        }
        // String, Object or unknown types return the value untrimmed, even when it is blank.
        if (type == null || type == String.class || type == Object.class) {
            return value;
        }
        if (StringUtils.isBlank(value)) {
            return null;
        }
        // Trimmed so padded numbers such as " 42 " parse.
        String v = value.trim();
        if (type == Long.class || type == long.class) {
            return Long.valueOf(v);
        } else if (type == Integer.class || type == int.class) {
            return Integer.valueOf(v);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(v);
        } else if (type == Double.class || type == double.class) {
            return Double.valueOf(v);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(v);
        } else if (type == LocalDateTime.class) {
            // A value of ten characters or fewer is read as an ISO date at midnight. A longer one
            // has its space replaced by 'T', so "date time" parses as an ISO local date-time.
            return v.length() <= 10 ? LocalDate.parse(v).atStartOfDay() : LocalDateTime.parse(v.replace(' ', 'T'));
        } else if (type == LocalDate.class) {
            return LocalDate.parse(v);
        } else if (type.isEnum()) {
            // The trimmed text must match a constant name exactly, case included; otherwise
            // Enum.valueOf throws.
            return Enum.valueOf((Class<Enum>) type, v);
        }
        // Types not handled above get the original, untrimmed string.
        return value;
    }

    /**
     * The sort conditions of the paging (an empty list when there are none).
     */
    public static List<SortField> getSortFieldFromPaging(Paging paging) {
        if (paging == null || paging.getSearchCondition() == null) {
            return new ArrayList<>();
        }
        SearchCondition condition = paging.getSearchCondition();
        // Returns a copy, so the caller can change the list without changing the paging.
        return condition.getSortFields() == null ? new ArrayList<>() : new ArrayList<>(condition.getSortFields());
    }

    /**
     * Orders the query by the sort fields that are property paths of the root (in their order),
     * or, when there are none, by the default property in the default direction.
     */
    public static <T> CriteriaQuery<T> setOrderStatement(CriteriaBuilder builder, CriteriaQuery<T> criteria, Path<?> root,
                                                         String defaultProperty, List<SortField> sortFields, boolean defaultAscending) {
        List<Order> orders = new ArrayList<>();
        if (sortFields != null) {
            // Sort fields keep their given order. A later field only breaks ties left by the
            // earlier ones.
            for (SortField sortField : sortFields) {
                if (sortField == null || StringUtils.isBlank(sortField.getName())) {
                    continue;
                }
                try {
                    Path<?> path = getPath(root, sortField.getName());
                    orders.add(sortField.isAscending() ? builder.asc(path) : builder.desc(path));
                } catch (IllegalArgumentException | IllegalStateException e) {
                    // not a property of the root: not sorted by
                }
            }
        }
        // The default sort applies only when no sort field resolved. Its path errors are not
        // caught, so the default property must exist on the root.
        if (orders.isEmpty() && StringUtils.isNotBlank(defaultProperty)) {
            Path<?> path = getPath(root, defaultProperty);
            orders.add(defaultAscending ? builder.asc(path) : builder.desc(path));
        }
        // orderBy replaces any earlier ordering. Skipping an empty list leaves the criteria's
        // existing ordering in place.
        if (!orders.isEmpty()) {
            criteria.orderBy(orders);
        }
        return criteria;
    }

    /**
     * Limits the query to the page that the paging asks for (no paging or no page size: all rows).
     */
    public static <Q extends Query> Q addPaging(Q query, Paging paging) {
        // A page size of zero or less means no limit. The first row index comes from the paging as
        // computed there.
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult(paging.getFirstResult());
            query.setMaxResults(paging.getPageSize());
        }
        return query;
    }

    /**
     * Adds to the predicates that the root's availableAt is none or not after now, and its
     * availableUntil none or after now; returns the predicates.
     */
    public static List<Predicate> addAvailableDateTimePredicate(CriteriaBuilder builder, Path<?> root, LocalDateTime now, List<Predicate> predicates) {
        // A given list is added to and returned as the same list; only a null list is replaced by
        // a new one.
        List<Predicate> result = predicates == null ? new ArrayList<>() : predicates;
        Path<LocalDateTime> availableAt = root.get("availableAt");
        Path<LocalDateTime> availableUntil = root.get("availableUntil");
        // availableAt equal to now counts as available, while availableUntil equal to now does
        // not. An item is therefore available from its start inclusive up to its end exclusive.
        result.add(builder.or(builder.isNull(availableAt), builder.lessThanOrEqualTo(availableAt, now)));
        result.add(builder.or(builder.isNull(availableUntil), builder.greaterThan(availableUntil, now)));
        return result;
    }

    static boolean isEmpty(String[] values) {
        // True for null as well as for an empty array.
        return ArrayUtils.isEmpty(values);
    }
}
