package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers over the version codes that tell whether cached data is still current (see
 * {@link io.lanrara.common.jpa.PlatformEntityManager#getVersionCode(Class)} and
 * {@link io.lanrara.common.util.dto.VersionDTO}): parts such as the row count and the latest
 * times, joined with '-'.
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /**
     * Whether the version code stands for no data: blank, or made only of "0" and "null" parts (no
     * rows, no latest time).
     */
    public static boolean isNull(String versionCode) {
        if (StringUtils.isBlank(versionCode)) {
            return true;
        }
        // The split drops empty parts. "0-null" (no rows, no time) is no data. A time's text
        // contains '-' itself, and any of its pieces that is not "0" makes the code real data.
        for (String part : StringUtils.split(versionCode, '-')) {
            String value = part.trim();
            if (!value.isEmpty() && !"0".equals(value) && !"null".equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }
}
