/*
 * Holds a query's platform and the profiles it found; persons starts as an empty list, so a
 * listener can iterate it without a null check.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;

import java.util.ArrayList;
import java.util.List;

/** The profiles a query found. */
public class UserRelationRet extends BaseRet {
    public int platform;
    public List<UserPersonInfo> persons = new ArrayList<>();
}
