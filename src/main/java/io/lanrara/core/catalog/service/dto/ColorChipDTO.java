/*
 * Holds one colour chip's group, code, name, RGB value and show flag. All are set once in the
 * constructor and read through getters, and there are no setters.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

public class ColorChipDTO implements Serializable{

	protected String colorGroup;

    protected String colorCode;

    protected String colorName;

    protected String colorRGB;

    protected Boolean isShow;

    /**
     * Returns the colour name followed by addData only when isShow is TRUE; a null or false flag
     * gives an empty string. For example, name "Red" with addData " / " gives "Red / ". A null
     * name or addData is joined as the text "null".
     */
    public String getFriendlyName(String addData){
        if(isShow != null && isShow){
            return this.colorName + addData;
        }
        return "";
    }

	public String getColorGroup() {
		return colorGroup;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getColorName() {
		return colorName;
	}

	public String getColorRGB() {
		return colorRGB;
	}

	public Boolean getIsShow() {
		return isShow;
	}

	public ColorChipDTO(final String colorGroup, final String colorCode, final String colorName, final String colorRGB,
			final Boolean isShow) {
		super();
		this.colorGroup = colorGroup;
		this.colorCode = colorCode;
		this.colorName = colorName;
		this.colorRGB = colorRGB;
		this.isShow = isShow;
	}

}
