/*
 * Names the Solr fields of the catalog index and turns Java values into the form in which they are
 * stored and searched. A field name joins the sanitized property name, an optional sanitized
 * locale code and the field type's suffix. Values go through toIndexValues, which unpacks
 * collections, arrays and map values and converts each element by toIndexValue. Elements that
 * convert to null are dropped. toIndexValue picks a converter by field type: booleans, dates,
 * integers, longs and doubles each have their own, and every other type falls through to text. The
 * class holds no state.
 */
package org.dalnovan.core.search.service.solr;

import io.lanrara.common.enumeration.EnumType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.springframework.stereotype.Service;

/**
 * Default {@link SolrHelperService}.
 */
@Service("blSolrHelperService")
public class SolrHelperServiceImpl implements SolrHelperService {

    @Override
    public String getPropertyNameForIndexField(IndexField field, FieldType fieldType) {
        // Passes a null locale, so the name has no locale part.
        return getPropertyNameForIndexField(field, fieldType, null);
    }

    @Override
    public String getPropertyNameForIndexField(IndexField field, FieldType fieldType, String localeCode) {
        // Example: property "defaultSku.name", locale "en_US" and a type whose getType() returns
        // "s" give "defaultSku.name_en_US_s"; without a locale the result is "defaultSku.name_s".
        StringBuilder name = new StringBuilder(sanitize(field.getField().getPropertyName()));
        // A blank locale code adds nothing, so an empty or whitespace code never leaves a doubled
        // underscore.
        if (StringUtils.isNotBlank(localeCode)) {
            name.append('_').append(sanitize(localeCode));
        }
        return name.append('_').append(fieldType.getType()).toString();
    }

    protected String sanitize(String name) {
        StringBuilder sanitized = new StringBuilder();
        // A null name counts as empty. Every character other than a letter, a digit, '.' or '_'
        // becomes '_'. Character.isLetterOrDigit also accepts non-ASCII letters.
        for (char c : StringUtils.defaultString(name).toCharArray()) {
            sanitized.append(Character.isLetterOrDigit(c) || c == '.' || c == '_' ? c : '_');
        }
        // Trailing underscores are stripped. Example: "price ($)" becomes "price____" and then
        // "price".
        return StringUtils.stripEnd(sanitized.toString(), "_");
    }

    @Override
    public String getIdFieldName() {
        return "id";
    }

    @Override
    public String getIndexableIdFieldName() {
        return "indexableId_l";
    }

    @Override
    public String getCategoryFieldName() {
        return "category_ls";
    }

    @Override
    public String getCategorySortFieldName(Long categoryId) {
        // Example: category 42 gives "category_42_sort_l", the field in which the indexer stores
        // the product's display order in that category.
        return "category_" + categoryId + "_sort_l";
    }

    @Override
    public String getSolrDocumentId(FieldEntityType entityType, Long id) {
        // The document id is the entity type's code, an underscore and the id, so ids of different
        // entity types cannot collide.
        return entityType.getType() + "_" + id;
    }

    @Override
    public Object toIndexValue(Object value, FieldType fieldType) {
        if (value == null) {
            // A null result is dropped by addIndexValue, so a null never reaches the document.
            return null;
        }
        if (FieldType.BOOLEAN.equals(fieldType) || FieldType.BOOLEANS.equals(fieldType)) {
            // Non-Boolean values are parsed as text by Boolean.valueOf, so only "true" in any
            // letter case gives true; "yes" or 1 give false.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        if (FieldType.DATE.equals(fieldType) || FieldType.DATES.equals(fieldType)) {
            return toDate(value);
        }
        if (FieldType.INTEGER.equals(fieldType) || FieldType.INTEGERS.equals(fieldType)) {
            BigDecimal number = toNumber(value);
            // intValue drops the fraction, so "12.9" gives 12, and it keeps only the low 32 bits
            // of numbers outside the int range.
            return number == null ? null : number.intValue();
        }
        if (FieldType.LONG.equals(fieldType) || FieldType.LONGS.equals(fieldType)) {
            BigDecimal number = toNumber(value);
            return number == null ? null : number.longValue();
        }
        if (FieldType.DOUBLE.equals(fieldType) || FieldType.DOUBLES.equals(fieldType)) {
            BigDecimal number = toNumber(value);
            return number == null ? null : number.doubleValue();
        }
        // Any other field type, such as string or text types, stores the rendering from toText.
        return toText(value);
    }

    @Override
    public Collection<Object> toIndexValues(Object value, FieldType fieldType) {
        List<Object> values = new ArrayList<>();
        // Only one level is unpacked: a nested collection element falls through to toText. For a
        // Map only the values are indexed and the keys are lost.
        if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
                addIndexValue(values, element, fieldType);
            }
        } else if (value instanceof Object[]) {
            for (Object element : (Object[]) value) {
                addIndexValue(values, element, fieldType);
            }
        } else if (value instanceof Map) {
            for (Object element : ((Map<?, ?>) value).values()) {
                addIndexValue(values, element, fieldType);
            }
        } else {
            addIndexValue(values, value, fieldType);
        }
        return values;
    }

    protected void addIndexValue(List<Object> values, Object value, FieldType fieldType) {
        Object indexValue = toIndexValue(value, fieldType);
        if (indexValue != null) {
            values.add(indexValue);
        }
    }

    protected BigDecimal toNumber(Object value) {
        if (value instanceof Money) {
            // Money contributes its amount, and a null amount converts to null.
            return ((Money) value).getAmount();
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            // Going through toString keeps a double's short decimal form, so 0.1 stays 0.1 instead
            // of the long binary expansion that new BigDecimal(double) gives.
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = StringUtils.trimToNull(String.valueOf(value));
        // Text is trimmed first, so " 12.5 " gives 12.5, while "abc" or a blank string give null.
        return text != null && NumberUtils.isCreatable(text) ? NumberUtils.createBigDecimal(text) : null;
    }

    protected Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDateTime) {
            // Local date-times and dates are read in the JVM's default zone, and a LocalDate
            // becomes midnight at the start of that day.
            return Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (value instanceof ZonedDateTime) {
            return Date.from(((ZonedDateTime) value).toInstant());
        }
        String text = StringUtils.trimToNull(String.valueOf(value));
        if (text == null) {
            return null;
        }
        try {
            // Text is tried first as an ISO date-time without a zone, then as one with an offset
            // or zone. A plain date such as "2020-01-31" fails both parses and gives null.
            return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            try {
                return Date.from(ZonedDateTime.parse(text).toInstant());
            } catch (DateTimeParseException ignored) {
                return null;
            }
        }
    }

    protected String toText(Object value) {
        if (value instanceof EnumType) {
            // Enum types index their type code, and indexables and categories index their id, so
            // facets and filters work on stable keys.
            return ((EnumType<?>) value).getType();
        }
        if (value instanceof Money) {
            BigDecimal amount = ((Money) value).getAmount();
            return amount == null ? null : amount.toPlainString();
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form: 1E+3 is stored as "1000".
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Indexable) {
            return String.valueOf(((Indexable) value).getId());
        }
        if (value instanceof Category) {
            return String.valueOf(((Category) value).getId());
        }
        return String.valueOf(value);
    }

    @Override
    public String quote(String value) {
        // Backslashes are escaped before quotes so the quote escapes are not doubled. Example:
        // a"b\c becomes "a\"b\\c", wrapped in quotes; null becomes "".
        return "\"" + StringUtils.defaultString(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
