/*
 * Serializable data carrier for a location and its nested child locations. It can be filled by
 * fluent with-methods, which change this instance and return it, or by plain setters. The child
 * list starts empty, but the list setters can replace it with any list, null included.
 */
package io.lanrara.core.location.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentType;

public class LocationDTO implements Serializable {

    protected Long id;
    protected String name;
    protected FulfillmentType fulfillmentType;
    protected String fullAddress;
    protected String phoneNumber;
    protected Double longitude;
    protected Double latitude;
    /**
     * Starts as an empty list, but withChildLocations or setChildLocations can set it to null;
     * addChildLocation copes with that.
     */
    protected List<LocationDTO> childLocations = new ArrayList<>();

    public LocationDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public LocationDTO withName(String name) {
        this.name = name;
        return this;
    }

    public LocationDTO withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    /**
     * Sets fullAddress, although the method is named withAddress.
     */
    public LocationDTO withAddress(String fullAddress) {
        this.fullAddress = fullAddress;
        return this;
    }

    public LocationDTO withPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public LocationDTO withLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationDTO withLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen here and the reverse.
     */
    public LocationDTO withChildLocations(List<LocationDTO> childLocations) {
        this.childLocations = childLocations;
        return this;
    }

    public LocationDTO addChildLocation(LocationDTO childLocation) {
        // Recreates the list when a setter left it null, so adding always works.
        if (childLocations == null) {
            childLocations = new ArrayList<>();
        }

        childLocations.add(childLocation);
        return this;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Returns the stored list itself, which may be null after a null was set.
     */
    public List<LocationDTO> getChildLocations() {
        return childLocations;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setFulfillmentType(final FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public void setFullAddress(final String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Same effect as withChildLocations, but without returning this for chaining.
     */
    public void setChildLocations(final List<LocationDTO> childLocations) {
        this.childLocations = childLocations;
    }
}
