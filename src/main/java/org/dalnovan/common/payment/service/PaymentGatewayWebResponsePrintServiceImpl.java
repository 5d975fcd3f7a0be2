/*
 * Builds a plain-text dump of an HttpServletRequest. The first line holds the method, the URI and,
 * when present, the query string after '?'. It is followed by one "name: value" line per header
 * and one "key=v1,v2" line per parameter.
 */
package org.dalnovan.common.payment.service;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * Renders the method, URI, headers and parameters of the request, one per line.
 */
@Service("blPaymentGatewayWebResponsePrintService")
public class PaymentGatewayWebResponsePrintServiceImpl implements PaymentGatewayWebResponsePrintService {

    @Override
    public String printRequest(HttpServletRequest request) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.getMethod()).append(' ').append(request.getRequestURI());
        if (request.getQueryString() != null) {
            sb.append('?').append(request.getQueryString());
        }
        sb.append('\n');
        Enumeration<String> headerNames = request.getHeaderNames();
        // Guarded against null because the servlet API lets a container return null when header
        // access is not allowed.
        while (headerNames != null && headerNames.hasMoreElements()) {
            String name = headerNames.nextElement();
            // getHeader returns only the first value of a repeated header, so later values of that
            // header do not appear.
            sb.append(name).append(": ").append(request.getHeader(name)).append('\n');
        }
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            // Multiple values are joined with commas, so a parameter color sent as red and blue
            // prints as "color=red,blue".
            sb.append(entry.getKey()).append('=').append(String.join(",", entry.getValue())).append('\n');
        }
        return sb.toString();
    }
}
