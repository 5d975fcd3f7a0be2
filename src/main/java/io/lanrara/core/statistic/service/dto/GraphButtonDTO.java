/*
 * Describes a button shown with a graph: a title and a style class set at construction, plus
 * optional popover text. withPopover sets the popover and returns the same object for chaining,
 * and the setters can change any field afterwards.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;

public class GraphButtonDTO implements Serializable {

    protected String buttonTitle;
    protected String colorClass;
    protected String popover;

    public GraphButtonDTO(final String title, final String colorClass){
        this.buttonTitle = title;
        this.colorClass = colorClass;
    }

    /**
     * popover stays null unless this method or its setter is called.
     */
    public GraphButtonDTO withPopover(final String popover){
        this.popover = popover;
        return this;
    }



    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getColorClass() {
        return colorClass;
    }

    public String getPopover() {
        return popover;
    }

    public void setButtonTitle(final String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setColorClass(final String colorClass) {
        this.colorClass = colorClass;
    }

    public void setPopover(final String popover) {
        this.popover = popover;
    }

}
