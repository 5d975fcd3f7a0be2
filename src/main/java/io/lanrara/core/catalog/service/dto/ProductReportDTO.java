/*
 * Collects the values of one product report, keyed by value name, and hands them out as a list
 * sorted by display order. The list is built lazily. Adding or removing a value clears the sorted
 * flag, and the next getValues call rebuilds and re-sorts the list from the map. That list is then
 * cached until the map changes again.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.MapUtils;

public class ProductReportDTO implements Serializable {

    private String name;
    private Map<String, ProductReportValueDTO> valueMap = new HashMap<>();
    private List<ProductReportValueDTO> values = new ArrayList<>();
    private boolean sorted = false;

    public ProductReportDTO addProductReportValue(ProductReportValueDTO dto) {
        if (valueMap == null) {
            valueMap = new HashMap<>();
        }
        // Null values are skipped. A name already present is ignored, so the first value added
        // under a name wins.
        if (dto != null && !valueMap.containsKey(dto.getName())) {
            sorted = false;
            valueMap.put(dto.getName(), dto);
        }
        return this;
    }


    public List<ProductReportValueDTO> getValues() {
        // An empty map gives a new empty list and leaves the cached list and the flag as they
        // were.
        if (MapUtils.isEmpty(valueMap)) {
            return new ArrayList<>();
        }
        if (values == null) {
            values = new ArrayList<>();
        }
        if (sorted) {
            return values;
        }
        values = new ArrayList<>();
        values.addAll(valueMap.values());
        // BeanComparator reads displayOrder through its getter, so orders 3, 1, 2 come out as 1,
        // 2, 3. Ties keep the HashMap's iteration order.
        Collections.sort(values, new BeanComparator("displayOrder"));
        sorted = true;
        return values;
    }

    public ProductReportDTO withName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public ProductReportDTO clone() {
        ProductReportDTO clone = new ProductReportDTO().withName(getName());
        // The copy is filled in sorted order with the same value objects; only its map and list
        // are new.
        for (ProductReportValueDTO value : getValues()) {
            clone.addProductReportValue(value);
        }
        return clone;
    }

    public void removeValue(String fieldName) {
        if (valueMap != null && valueMap.containsKey(fieldName)) {
            sorted = false;
            valueMap.remove(fieldName);
        }
    }

    public String getValue(String name) {
        if (valueMap != null && valueMap.containsKey(name)) {
            // This returns null both when the name is absent and when the stored value is null.
            return valueMap.get(name).getValue();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Map<String, ProductReportValueDTO> getValueMap() {
        return valueMap;
    }
}
