package io.lanrara.common.social.service.dto;

public class SocialLoginConfigDTO {
}
