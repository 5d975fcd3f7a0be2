package org.dalnovan.common;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * What rules may read of the current request: its URI, full URL and whether it is secure. The
 * request processor puts one on each request as the attribute "blRequestDTO".
 */
public class RequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String requestURI;

    protected String fullUrlWithQueryString;

    protected Boolean secure;

    public RequestDTO() {
    }

    public RequestDTO(HttpServletRequest request) {
        this.requestURI = request.getRequestURI();
        StringBuffer url = request.getRequestURL();
        this.fullUrlWithQueryString = (url == null ? "" : url.toString())
                + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
        // Secure when the scheme is https or when the container marks the request secure; either
        // sign alone is enough.
        this.secure = "https".equalsIgnoreCase(request.getScheme()) || request.isSecure();
    }

    public String getRequestURI() {
        return requestURI;
    }

    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    public String getFullUrlWithQueryString() {
        return fullUrlWithQueryString;
    }

    public void setFullUrlWithQueryString(String fullUrlWithQueryString) {
        this.fullUrlWithQueryString = fullUrlWithQueryString;
    }

    public Boolean getSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }
}
