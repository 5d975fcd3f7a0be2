/*
 * Keeps a versioned catalogue of inquiry types keyed by display name, in sorted order as types are
 * added. isMatchedVersion compares version codes null-safely, so two null codes match.
 */
package org.dalnovan.core.crm.domain.dto;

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

    public boolean isMatchedVersion(String versionCode) {
        return StringUtils.equals(this.versionCode, versionCode);
    }

    public InquiryTypeDTO withVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public InquiryTypeDTO addType(InquiryTypeValueDTO value) {

        if(types == null) {
            types = new LinkedHashMap<>();
        }

        // A type with an existing display name replaces the old entry. The values are then sorted
        // and the map rebuilt, because a LinkedHashMap iterates in insertion order; for example,
        // entries 2 B, 1 Z, 1 A come out ordered A, Z, B.
        types.put(value.getDisplayName(), value);
        List<InquiryTypeValueDTO> values = types.values().stream().collect(Collectors.toList());
        Collections.sort(values, InquiryTypeValueDTO::compareTo);
        types.clear();
        for(InquiryTypeValueDTO val : values) {
            types.put(val.getDisplayName(), val);
        }
        return this;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public Map<String, InquiryTypeValueDTO> getTypes() {
        return this.types;
    }

}
