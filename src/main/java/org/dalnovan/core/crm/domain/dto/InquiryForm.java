/*
 * Gathers the input for creating or updating an inquiry: the customer, target inquiry and type,
 * contact details, text, tags, uploaded images and referenced order item ids. Lombok provides
 * getters, setters and a no-argument constructor. Private initializers guard the image and order
 * item lists, so the add methods and getters never work on a null list, even after a setter stores
 * null. Adding to either list skips duplicates, and an attached ErrorDTO marks the form as failed
 * through isError.
 */
package org.dalnovan.core.crm.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;

@Getter
@Setter
@NoArgsConstructor
public class InquiryForm implements Serializable {

    protected Customer customer;
    protected Long inquiryId;
    protected Long inquiryTypeId;
    protected String inquiryType;
    protected String emailAddress;
    protected String phoneNumber;
    protected ErrorDTO error;

    protected String title;
    protected String content;
    protected String tags;

    protected List<InquiryAssetDTO> uploadImages = new ArrayList<>();
    protected List<Long> orderItemIds = new ArrayList<>();

    public InquiryForm(Customer customer) {
        this.customer = customer;
    }

    public InquiryForm(Customer customer, Long inquiryId, Long inquiryTypeId, String inquiryType) {
        this.customer = customer;
        this.inquiryId = inquiryId;
        this.inquiryTypeId = inquiryTypeId;
        this.inquiryType = inquiryType;
    }

    /**
     * True only for an attached error whose status is above 203, so a status of 200 through 203
     * does not count as an error.
     */
    public boolean isError() {
        return error != null && error.getStatus() > 203;
    }

    public InquiryForm withErrorDTO(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Falls back to the first 20 characters of content when no title is set, so content "My order
     * arrived damaged today" yields "My order arrived dam". With both null it returns an empty
     * string, and an empty title is returned unchanged.
     */
    public String getTitle() {
        return this.title == null ?
                this.content == null ? "" : StringUtils.left(this.content, 20) : this.title
                ;
    }

    public InquiryForm addUploadImage(InquiryAssetDTO uploadImage) {
        initializeUploadImages();
        boolean add = true;
        // Duplicates are detected by URL equality alone, so an image with a new id or name but an
        // already listed URL is not added.
        for(final InquiryAssetDTO dto : uploadImages) {
            if(dto.getUrl().equals(uploadImage.getUrl())) {
                add = false;
                break;
            }
        }
        if(add) {
            this.uploadImages.add(uploadImage);
        }
        return this;
    }

    public InquiryForm addOrderItemId(Long orderItemId) {
        initializeOrderItemIds();
        if(!this.orderItemIds.contains(orderItemId)) {
            this.orderItemIds.add(orderItemId);
        }
        return this;
    }

    private void initializeOrderItemIds() {
        if(this.orderItemIds == null) {
            this.orderItemIds = new ArrayList<>();
        }
    }

    /**
     * Don't return null value.
     * @return @NonNull uploadImages
     */
    public List<InquiryAssetDTO> getUploadImages() {
        initializeUploadImages();
        return this.uploadImages;
    }

    private void initializeUploadImages() {
        if(this.uploadImages == null) {
            this.uploadImages = new ArrayList<>();
        }
    }

    /**
     * Don't return null value.
     * @return @NonNull orderItemIds
     */
    public List<Long> getOrderItemIds() {
        initializeOrderItemIds();
        return this.orderItemIds;
    }

    public InquiryForm withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public InquiryForm withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public InquiryForm withInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
        return this;
    }
}
