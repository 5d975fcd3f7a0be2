/*
 * Describes one stored asset by id, display name and url, attached to the single inquiry detail it
 * belongs to; the interface is Serializable.
 */
package org.dalnovan.core.crm.domain;

import java.io.Serializable;
import io.lanrara.crm.inquiry.domain.InquiryDetail;

/**
 * <p>고객문의 자원(첨부파일 및 이미지)</p>
 *
 */
public interface InquiryAsset extends Serializable {

    public Long getId();

    public void setId(Long id);

    public String getName();

    public void setName(String name);

    public String getUrl();

    public void setUrl(String url);

    public InquiryDetail getInquiryDetail();

    public void setInquiryDetail(InquiryDetail inquiryDetail);
}
