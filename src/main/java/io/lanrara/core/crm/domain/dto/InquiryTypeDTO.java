/*
 * Snapshot of the inquiry type tree for one site marker, tagged with the version code it was built
 * from so callers can tell whether it is stale.
 */
package io.lanrara.core.crm.domain.dto;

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
        // Null-safe: two null codes count as a match.
        return StringUtils.equals(this.versionCode, versionCode);
    }

    public InquiryTypeDTO withVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    /**
     * Each addition re-sorts the whole map by InquiryTypeValueDTO.compareTo and rebuilds it, so
     * insertion order equals sort order. A value whose display name is already present replaces
     * the old one.
     */
    public InquiryTypeDTO addType(InquiryTypeValueDTO value) {
        if (types == null) types = new LinkedHashMap<>();
        types.put(value.getDisplayName(), value);
        List<InquiryTypeValueDTO> values = types.values().stream().collect(Collectors.toList());
        Collections.sort(values, InquiryTypeValueDTO::compareTo);
        types.clear();
        for (InquiryTypeValueDTO val : values) {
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
