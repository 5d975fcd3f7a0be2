/*
 * Holds reward-template DTOs in lists keyed by the string from RewardTemplateType.getType(), so a
 * lookup by type and a lookup by that string key reach the same list.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardTemplateContext implements Serializable {

	protected String versionCode;
	/**
	 * Keys are type strings, not enum values; a list filled only through addRewardTemplate holds
	 * no two equal DTOs.
	 */
	protected Map<String, List<RewardTemplateDTO>> rewardTemplates = new HashMap<>();

	public List<RewardTemplateDTO> getBadges(String key) {
		// Returns null, not an empty list, for a key with no templates.
		return rewardTemplates.get(key);
	}

	public List<RewardTemplateDTO> getBadges(RewardTemplateType type) {
		return rewardTemplates.get(type.getType());
	}

	public RewardTemplateContext addRewardTemplate(RewardTemplateType type, RewardTemplateDTO dto) {
		String key = type.getType();
		if (rewardTemplates.containsKey(key)) {
			List<RewardTemplateDTO> dtos = rewardTemplates.get(key);
			// The duplicate check uses DTO equality on version code and template id only.
			if (!dtos.contains(dto)) {
				dtos.add(dto);
			}
		} else {
			List<RewardTemplateDTO> dtos = new ArrayList<>();
			dtos.add(dto);
			rewardTemplates.put(key, dtos);
		}
		// Returns this so several additions can be chained.
		return this;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public Map<String, List<RewardTemplateDTO>> getRewardTemplates() {
		// This is the live map, so changes made by callers alter this context.
		return rewardTemplates;
	}
}
