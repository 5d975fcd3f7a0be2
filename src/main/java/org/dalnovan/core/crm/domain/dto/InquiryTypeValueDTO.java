/*
 * Describes one inquiry type with an id, names, description and priority, plus child types kept in
 * a map that stays sorted as children are added. Sorting relies on compareTo, which orders by
 * priority and then display name; the parent InquiryTypeDTO uses the same ordering for top-level
 * types.
 */
package org.dalnovan.core.crm.domain.dto;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class InquiryTypeValueDTO implements Serializable, Comparable<InquiryTypeValueDTO> {

    private Long id;
    private String displayName;
    private String description;
    private String fullName;
    private int priority;
    private Map<String, InquiryTypeValueDTO> subTypes = new LinkedHashMap<>();

    public InquiryTypeValueDTO(int priority, Long id, String displayName, String description, String fullName) {
        this.id = id;
        this.priority = priority;
        this.displayName = displayName;
        this.description = description;
        this.fullName = fullName;
    }

    public InquiryTypeValueDTO addSubType(String displayName, InquiryTypeValueDTO subType) {

        if(subTypes == null) {
            subTypes = new LinkedHashMap<>();
        }

        // The caller's key only decides which entry is replaced. After the rebuild, every entry is
        // keyed by its value's own display name, so a key that differs from that name does not
        // survive.
        subTypes.put(displayName, subType);
        List<InquiryTypeValueDTO> subTypeValues = subTypes.values().stream().collect(Collectors.toList());
        Collections.sort(subTypeValues, InquiryTypeValueDTO::compareTo);
        subTypes.clear();
        for(InquiryTypeValueDTO value : subTypeValues) {
            subTypes.put(value.getDisplayName(), value);
        }
        return this;
    }

    @Override
    public int compareTo(InquiryTypeValueDTO other) {
        // Lower priority numbers sort first.
        if(this.getPriority() > other.getPriority()) {
            return 1;
        }
        else if(this.getPriority() < other.getPriority()) {
            return -1;
        }
        else {
            // Equal priorities fall back to String ordering, which is case-sensitive, so "Zebra"
            // sorts before "apple".
            return this.getDisplayName().compareTo(other.getDisplayName());
        }
    }

    public Long getId() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFullName() {
        return this.fullName;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, InquiryTypeValueDTO> getSubTypes() {
        return this.subTypes;
    }
}
