/*
 * Carries a guide's id, name, type, icon URL and description, filled either from a Guide entity or
 * through chained with-methods on an empty instance. A non-blank description is run through a
 * template parsing service, looked up from the static application context, before it is stored.
 * Parsing failures are logged and the raw text is kept, so construction does not fail because of a
 * template.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.web.template.service.TemplateParsingService;
import io.lanrara.core.catalog.domain.Guide;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;

/**
 * 특정한 가이드에 대한 정보를 전달하기 위한 DTO.
 *
 */
public class GuideDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 가이드 아이디
	 */
	private Long id;

	/**
	 * 가이드명
	 */
	private String name;
	
	/**
	 * 가이드 타입
	 */
	private String type;

	/**
	 * 아이콘 URL
	 */
	private String iconUrl;

	/**
	 * 설명
	 */
	private String description;
	
	public GuideDTO withId(Long id) {
		this.id = id;
		return this;
	}
	
	public GuideDTO withName(String name) {
		this.name = name;
		return this;
	}
	
	public GuideDTO withType(String type) {
		this.type = type;
		return this;
	}
	
	public GuideDTO withIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
		return this;
	}
	
	/**
	 * Stores the parsed form of the text, not the raw input, following the same rules as
	 * construction from a Guide.
	 */
	public GuideDTO withDescription(String description) {
		this.description = parseTemplate(description);
		return this;
	}

	public GuideDTO(Guide guide) {
		id = guide.getId();
		name = guide.getName();
		iconUrl = guide.getIconUrl();
		
		description = parseTemplate(guide.getDescription());
		
		// A guide without a type gives a null type string instead of a NullPointerException.
		type = guide.getGuideType() == null ? null : guide.getGuideType().getType();
	}
	
	/**
	 * Null or blank text skips parsing and is returned unchanged. Any exception from the bean
	 * lookup or the parse is printed and the original text is returned, so the caller always gets
	 * a string back.
	 */
	private String parseTemplate(String description) {
		
		if (StringUtils.isNotBlank(description)) {								
			try {
				description = getTemplateParsingService().parseTemplate(description, null, null);			
			} catch (Exception e) {
				ExceptionUtil.printStackTrace(e);
			}
		}
		
		return description;
	}
	
	/**
	 * Fetched from the application context on each call instead of being held in a field, so the
	 * serializable DTO keeps no reference to the service.
	 */
	private static TemplateParsingService getTemplateParsingService() {
		return ApplicationContextHolder.getApplicationContext().getBean(TemplateParsingService.class);
	}
	
	/**
	 * Leaves every field null so the with-methods can fill the instance without a Guide.
	 */
	public GuideDTO() {
		
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDescription() {
		return description;
	}
}
