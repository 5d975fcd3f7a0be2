package io.lanrara.cms.popup.service.dto;

import io.lanrara.cms.popup.domain.Popup;
import io.lanrara.cms.popup.service.type.PopupType;
import io.lanrara.common.jpa.domain.type.ScreenPositionType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * View of a popup for the templates.
 */
public class PopupDTO implements Serializable {

    protected Long id;
    protected String name;
    protected String alias;
    protected String title;
    protected String content;
    protected String linkUrl;
    protected PopupType popupType;
    protected ScreenPositionType screenPositionType;
    protected Integer width;
    protected Integer height;
    protected Integer priority;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public PopupDTO(Popup popup) {
        this.id = popup.getId();
        this.name = popup.getName();
        this.alias = popup.getAlias();
        this.title = popup.getTitle();
        this.content = popup.getContent();
        this.linkUrl = popup.getLinkUrl();
        this.popupType = popup.getPopupType();
        this.screenPositionType = popup.getScreenPositionType();
        this.width = popup.getWidth();
        this.height = popup.getHeight();
        this.priority = popup.getPriority();
        this.availableAt = popup.getAvailableAt();
        this.availableUntil = popup.getAvailableUntil();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public PopupType getPopupType() {
        return popupType;
    }

    public ScreenPositionType getScreenPositionType() {
        return screenPositionType;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getPriority() {
        return priority;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
