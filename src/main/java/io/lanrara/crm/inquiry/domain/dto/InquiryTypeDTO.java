/*
 * Carries a version code and the inquiry types for that version, keyed by display name. addType
 * keeps the map's iteration order sorted by InquiryTypeValueDTO.compareTo, and both mutators
 * return this so calls can be chained.
 */
package io.lanrara.crm.inquiry.domain.dto;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class InquiryTypeDTO implements Serializable {

    private String versionCode;

    private Map<String, InquiryTypeValueDTO> types = new LinkedHashMap<>();

    /**
     * Null-safe: two null codes count as a match, and a null against a non-null code does not.
     */
    public boolean isMatchedVersion(String versionCode) {
        return StringUtils.equals(this.versionCode, versionCode);
    }

    public InquiryTypeDTO withVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /**
     * A duplicate display name replaces the earlier entry. The map is then rebuilt from the sorted
     * values, so adding (2,"B") and then (1,"A") iterates A, B.
     */
    public InquiryTypeDTO addType(InquiryTypeValueDTO value) {
        if(types == null) {
            types = new LinkedHashMap<>();
        }
        types.put(value.getDisplayName(), value);

        List<InquiryTypeValueDTO> values = types.values().stream().collect(Collectors.toList());
        Collections.sort(values, InquiryTypeValueDTO::compareTo);
        types.clear();
        for(InquiryTypeValueDTO val: values) {
            types.put(val.getDisplayName(), val);
        }
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Map<String, InquiryTypeValueDTO> getTypes() {
        return types;
    }
}
