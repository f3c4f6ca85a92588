/*
 * Looks up a view id by name through MResource, giving 0 when the app has no such id.
 */
package com.tencent.ysdk.libware.ui.resource;

import com.tencent.ysdk.libware.resource.helper.MResource;

/** View ids by name: hands on to MResource. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getId(String name) {
        return MResource.getId(name);
    }
}
