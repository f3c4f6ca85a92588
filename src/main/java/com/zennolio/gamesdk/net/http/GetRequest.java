/*
 * Builds the ParamsBean for a GET, with the query added to the URL.
 */
package com.zennolio.gamesdk.net.http;

import java.util.Map;

/**
 * A GET: the parameters go into the query of the URL.
 */
public class GetRequest extends XxHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String query, Map<String, String> headers) {
        super(bean(url, tag, params, query, headers));
    }

    private static ParamsBean bean(String url, Object tag, Map<String, String> params, String query, Map<String, String> headers) {
        ParamsBean bean = new ParamsBean();
        // Joins with & when the URL already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2", and
        // "a" gives "a?y=2". An empty or null query leaves the URL unchanged.
        bean.setUrl(query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        bean.setTag(tag);
        bean.setParams(params);
        bean.setHeaders(headers);
        bean.setmParameters(query);
        return bean;
    }
}
