/*
 * Extends the product entity with a preview timestamp. The timestamp is stored in its own table
 * and joined to the product rows through JOINED inheritance. The admin class settings keep this
 * type out of polymorphic entity choices.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.core.catalog.domain.ProductImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_PREVIEW")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        friendlyName = "ProductImpl_bundleProduct",
        excludeFromPolymorphism = true)
public class PreviewProductImpl extends ProductImpl implements PreviewProduct {
    /**
     * updatable=false makes JPA write this column only on insert. Calling the setter on an already
     * saved entity changes the object but not the stored date. Per its description, a batch job
     * uses this date to delete rows older than a set period.
     */
    @Column(name = "DATE_PREVIEW", updatable = false)
    @Description(
            name = "Preview 요청일",
            comment = "Preview 된 날짜. 이 날짜값을 가지고 배치를 통해 정해진 기간이 지난 데이터를 삭제한다"
    )
    protected LocalDateTime previewedAt;

    @Override
    public LocalDateTime getPreviewedAt() {
        return previewedAt;
    }

    @Override
    public void setPreviewedAt(LocalDateTime previewedAt) {
        this.previewedAt = previewedAt;
    }
}
