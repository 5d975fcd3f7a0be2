/*
 * Extends the ProductSku contract with a company number and a release date, each read and written
 * through getter-setter pairs.
 */
package com.other.domain;

import java.util.Date;

import org.dalnovan.core.catalog.domain.ProductSku;

public interface OtherProduct extends ProductSku {

    public Long getCompanyNumber();

    public void setCompanyNumber(Long companyNumber);

    public Date getReleaseDate();

    public void setReleaseDate(Date releaseDate);

}
