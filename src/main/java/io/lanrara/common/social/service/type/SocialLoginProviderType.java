package io.lanrara.common.social.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The services a customer can log in with. The type codes are the provider ids that the social
 * connections are kept under.
 */
public class SocialLoginProviderType extends EnumType<SocialLoginProviderType> {

    private static final long serialVersionUID = 1L;

    /**
     * Orders are 100 apart, leaving room between providers. The type code is what connections are
     * kept under, so changing one parts it from those already kept.
     */
    public static final SocialLoginProviderType FACEBOOK = new SocialLoginProviderType(100, "facebook", "Facebook", "페이스북", "facebook");
    public static final SocialLoginProviderType NAVER = new SocialLoginProviderType(200, "naver", "Naver", "네이버", "naver");
    public static final SocialLoginProviderType KAKAO = new SocialLoginProviderType(300, "kakao", "Kakao", "카카오", "kakao");

    public SocialLoginProviderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        return "global.type.social.login.provider.type.";
    }
}
