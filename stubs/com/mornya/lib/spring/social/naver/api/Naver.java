package com.mornya.lib.spring.social.naver.api;

/**
 * Stand-in for the Naver sign-in API type (com.mornya.lib.spring.social.naver, which no registry
 * here serves); see stubs/README.md. Written from its caller, io.lanrara.framework.web.SocialSettings,
 * which names it as the API type of the Naver connections and exposes it as a request-scoped bean
 * through an interface proxy.
 *
 * <p>The code calls no method on it, so it has none; the stand-in never reaches a Naver server.
 */
public interface Naver {
}
