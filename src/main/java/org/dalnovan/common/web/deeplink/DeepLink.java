package org.dalnovan.common.web.deeplink;

import java.io.Serializable;

/**
 * A link from a page of the shop into the admin screen that edits what the page shows.
 */
public class DeepLink implements Serializable {

    /**
     * Fixed, so serialized links stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    protected String adminBaseUrl;

    protected String urlFragment;

    protected String displayText;

    public String getAdminBaseUrl() {
        return adminBaseUrl;
    }

    public void setAdminBaseUrl(String adminBaseUrl) {
        this.adminBaseUrl = adminBaseUrl;
    }

    public String getUrlFragment() {
        return urlFragment;
    }

    public void setUrlFragment(String urlFragment) {
        this.urlFragment = urlFragment;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    /**
     * The admin base URL followed by the fragment.
     */
    public String getFullUrl() {
        // A null part counts as empty, so the result is never null. No separator is added: base
        // "/admin" and fragment "product/5" give "/adminproduct/5".
        return (adminBaseUrl == null ? "" : adminBaseUrl) + (urlFragment == null ? "" : urlFragment);
    }
}
