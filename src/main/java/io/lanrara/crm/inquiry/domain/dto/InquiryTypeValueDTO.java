/*
 * One node in a tree of inquiry types, with ordered child types in subTypes. Ordering is by
 * priority, then display name, and the same compareTo drives sorting both here and in
 * InquiryTypeDTO.
 */
package io.lanrara.crm.inquiry.domain.dto;

import io.lanrara.crm.inquiry.service.type.InquiryType;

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
    private InquiryType type;

    private Map<String, InquiryTypeValueDTO> subTypes = new LinkedHashMap<>();

    /**
     * Priority comes first in the argument list even though it is declared after the other fields.
     */
    public InquiryTypeValueDTO(int priority, Long id, String displayName, String description, String fullName, InquiryType type) {
        this.id = id;
        this.priority = priority;
        this.displayName = displayName;
        this.description = description;
        this.fullName = fullName;
        this.type = type;
    }

    /**
     * The caller's key is used only for the put. After sorting, entries are re-keyed by each
     * subtype's own display name, so adding under "x" a subtype named "y" leaves it under "y".
     */
    public InquiryTypeValueDTO addSubType(String displayName, InquiryTypeValueDTO subType) {
        if(subTypes == null) {
            subTypes = new LinkedHashMap<>();
        }
        subTypes.put(displayName, subType);
        List<InquiryTypeValueDTO> subTypeValues = subTypes.values().stream().collect(Collectors.toList());
        Collections.sort(subTypeValues, InquiryTypeValueDTO::compareTo);
        subTypes.clear();

        for(InquiryTypeValueDTO value: subTypeValues) {
            subTypes.put(value.getDisplayName(), value);
        }
        return this;
    }

    /**
     * Lower priority sorts first: (1,"b") precedes (2,"a"). Ties use case-sensitive String order,
     * so (1,"B") precedes (1,"a"), and a null display name on a tie throws NullPointerException.
     */
    @Override
    public int compareTo(InquiryTypeValueDTO other) {
        if(this.getPriority() > other.getPriority()) return 1;
        if(this.getPriority() < other.getPriority()) return -1;
        return this.getDisplayName().compareTo(other.getDisplayName());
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

    public InquiryType getType() {
        return type;
    }

    /**
     * Returns the live map, so entries put here directly skip the re-sorting done by addSubType.
     */
    public Map<String, InquiryTypeValueDTO> getSubTypes() {
        return subTypes;
    }
}
