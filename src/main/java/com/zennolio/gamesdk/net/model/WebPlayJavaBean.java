/*
 * data is the pay page URL string, read beside the inherited ret.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer of the web pay requests: the pay page URL.
 */
public class WebPlayJavaBean extends BaseData {
    private String data;

    public String getData() {
        return data;
    }
}
