/*
 * Persists each review asset as a row in T_REVIEW_ASSET holding a name, a URL and a required
 * reference to its review. Assets are linked only from this side, through REVIEW_DETAIL_ID. The
 * named bulk-delete query removes every asset of one review in a single statement. Like the other
 * review entities, it uses joined inheritance and the shared blReviewRatingElements cache region.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVIEW_ASSET")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blReviewRatingElements")
@AdminPresentationClass(friendlyName = "ReviewAssetImpl_ReviewAsset", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@NamedQueries({
        // A JPQL bulk delete runs straight against the table without loading the assets, so asset
        // instances already held in the current persistence context stay in memory unchanged. Bind
        // :reviewDetailId to the owning review's id.
        @NamedQuery(name = "BC_REMOVE_REVIEW_ASSETS_BY_DETAIL",
                query = "DELETE FROM org.dalnovan.core.rating.domain.ReviewAsset asset "
                        + "WHERE asset.reviewDetail.id = :reviewDetailId")
})
public class ReviewAssetImpl implements ReviewAsset {
    private static final long serialVersionUID = 1L;

    // Assigned through the ReviewAssetId generator, with REVIEW_ASSET_ID as its column name.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ReviewAssetId", columnName = "REVIEW_ASSET_ID")
    protected Long id;

    // Name and URL both map to non-null columns and are read-only in the admin form, so both must
    // be set before the asset is flushed.
    @Column(name = "REVIEW_ASSET_NAME", nullable = false)
    @AdminPresentation(friendlyName = "ReviewAssetImpl_name", order = 100, prominent = true, readOnly = true)
    protected String name;

    @Column(name = "REVIEW_ASSET_URL", nullable = false)
    @AdminPresentation(friendlyName = "ReviewAssetImpl_url", order = 200, prominent = true, readOnly = true)
    protected String url;

    // Required many-to-one owner resolved to ReviewDetailImpl and kept out of the admin form. With
    // no cascade declared, the review must already be managed or be saved separately.
    @ManyToOne(targetEntity = ReviewDetailImpl.class, optional = false)
    @JoinColumn(name = "REVIEW_DETAIL_ID")
    @AdminPresentation(excluded = true)
    protected ReviewDetail reviewDetail;

    public Long getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#getName()
     */
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#getUrl()
     */
    public String getUrl() {
        return url;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#getReviewDetail()
     */
    public ReviewDetail getReviewDetail() {
        return reviewDetail;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#setName(java.lang.String)
     */
    public void setName(final String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#setUrl(java.lang.String)
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    /* (non-Javadoc)
     * @see org.dalnovan.core.rating.domain.ReviewAsset#setReviewDetail(org.dalnovan.core.rating.domain.ReviewDetail)
     */
    public void setReviewDetail(final ReviewDetail reviewDetail) {
        this.reviewDetail = reviewDetail;
    }
}
