/*
 * Maps popups to the T_POPUP table, with Lombok generating the accessors of the plain columns.
 * Popup type and screen position are stored as string codes, and the hand-written accessors
 * convert between code and type through EnumTypeUtil. Because methods with those names exist,
 * Lombok generates no other getter or setter for those two fields. With joined inheritance, a
 * subclass keeps its extra columns in its own table, and popups are held in the second-level cache
 * region blCmsElements.
 */
package io.lanrara.cms.popup.domain;

import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link Popup}.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPUP")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCmsElements")
public class PopupImpl implements Popup {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Popup", columnName = "POPUP_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "ALIAS")
    @IndexField
    protected String alias;

    @Column(name = "TITLE")
    protected String title;

    @Lob
    @Column(name = "CONTENT")
    protected String content;

    @Column(name = "LINK_URL")
    protected String linkUrl;

    /**
     * String code of the popup type, read and written only through the typed accessors below.
     */
    @Column(name = "POPUP_TYPE")
    protected String popupType;

    @Column(name = "SCREEN_POSITION_TYPE")
    protected String screenPositionType;

    @Column(name = "WIDTH")
    protected Integer width;

    @Column(name = "HEIGHT")
    protected Integer height;

    @Column(name = "PRIORITY")
    protected Integer priority;

    /**
     * Only TRUE lets Popup.isAvailable hold; null counts as inactive.
     */
    @Column(name = "IS_ACTIVE")
    protected Boolean active;

    /**
     * The start is inclusive and the end exclusive in isAvailable, and a null bound leaves that
     * side open.
     */
    @Column(name = "AVAILABLE_AT")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    protected LocalDateTime availableUntil;

    @Lob
    @Column(name = "MATCH_RULE")
    protected String matchRule;

    @Override
    public PopupType getPopupType() {
        return EnumTypeUtil.getEnumType(PopupType.class, popupType);
    }

    public void setPopupType(PopupType popupType) {
        this.popupType = EnumTypeUtil.getType(popupType);
    }

    @Override
    public ScreenPositionType getScreenPositionType() {
        return EnumTypeUtil.getEnumType(ScreenPositionType.class, screenPositionType);
    }

    public void setScreenPositionType(ScreenPositionType screenPositionType) {
        this.screenPositionType = EnumTypeUtil.getType(screenPositionType);
    }
}
