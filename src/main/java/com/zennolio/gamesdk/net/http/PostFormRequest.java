/*
 * Adds only a list of file inputs to a plain XxHttpRequest; everything else comes from the
 * ParamsBean.
 */
package com.zennolio.gamesdk.net.http;

import java.util.List;

/**
 * A form POST; the body is the builder's key=value list.
 */
public class PostFormRequest extends XxHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(ParamsBean paramsBean, List<PostFormBuilder.FileInput> files) {
        super(paramsBean);
        this.files = files;
    }
}
