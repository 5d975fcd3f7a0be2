/*
 * Extends the shared media DTO with a category media type string and a link URL, with the media
 * itself passed to the parent constructor.
 */
package io.lanrara.core.catalog.service.dto;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.core.catalog.service.type.CategoryMediaType;

public class CategoryMediaDTO extends MediaDto {

	protected String type;
	
	protected String linkUrl;
	
	public CategoryMediaDTO(Media media, CategoryMediaType type, String linkUrl) {
		super(media);
		// A null type falls back to the ETC type's string, so type is non-null after construction
		// unless setType later clears it.
		this.type = type!=null?type.getType():CategoryMediaType.ETC.getType();
		this.linkUrl = linkUrl;
	}

	public String getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setLinkUrl(final String linkUrl) {
		this.linkUrl = linkUrl;
	}

	
	
}
