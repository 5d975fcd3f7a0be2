package io.lanrara.common.site.domain.dto;

public class SiteAgreementPageViewDTO {
}
