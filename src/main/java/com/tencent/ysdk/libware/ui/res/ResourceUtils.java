/*
 * Gives layout and view ids by name through MResource, so a missing name gives 0 just as it does
 * there.
 */
package com.tencent.ysdk.libware.ui.res;

import com.tencent.ysdk.libware.resource.helper.MResource;

/** Resource ids by name: hands on to MResource. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getLayoutId(String name) {
        return MResource.getLayoutId(name);
    }

    public static int getId(String name) {
        return MResource.getId(name);
    }
}
