/*
 * Node of the inquiry type tree: one type with its id, names and priority, plus a map of child
 * types keyed by display name and kept in compareTo order.
 */
package io.lanrara.core.crm.domain.dto;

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
    /**
     * Path of names from the top type down, built by the service, for example "Order > Refund".
     */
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

    /**
     * The map is rebuilt after every put so that its iteration follows compareTo. After
     * rebuilding, entries are keyed by each value's own display name, whatever key was passed in.
     */
    public InquiryTypeValueDTO addSubType(String displayName, InquiryTypeValueDTO subType) {
        if (subTypes == null) subTypes = new LinkedHashMap<>();
        subTypes.put(displayName, subType);
        List<InquiryTypeValueDTO> subTypeValues = subTypes.values().stream().collect(Collectors.toList());
        Collections.sort(subTypeValues, InquiryTypeValueDTO::compareTo);
        subTypes.clear();
        for (InquiryTypeValueDTO value : subTypeValues) {
            subTypes.put(value.getDisplayName(), value);
        }
        return this;
    }

    /**
     * Lower priority sorts first, and ties go by display name. For example, (1, "B"), (1, "A"),
     * (0, "C") sort as C, A, B.
     */
    @Override
    public int compareTo(InquiryTypeValueDTO other) {
        if (getPriority() > other.getPriority()) return 1;
        if (getPriority() < other.getPriority()) return -1;
        return getDisplayName().compareTo(other.getDisplayName());
    }

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getFullName() {
        return fullName;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, InquiryTypeValueDTO> getSubTypes() {
        return subTypes;
    }
}
