/*
 * Signs request parameters with an MD5 digest that includes the host app key.
 */
package com.a.b.c.b;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * Sorts the keys in ascending order and joins them as key=value with no separator. A null
     * value becomes key=. The app key is appended and the MD5 digest is lowercased. For example,
     * {b:"2", a:"1"} is signed from "a=1b=2" followed by the app key.
     */
    public static String generateSign(Map<String, String> params) {

        StringBuffer stringBuffer = new StringBuffer();

        List<String> mapKeys = new ArrayList<String>(params.keySet());

        // 对key键值按字典升序排序
        Collections.sort(mapKeys);

        for (int i = 0; i < mapKeys.size(); i++) {

            String key = mapKeys.get(i);
            String value = params.get(key) == null ? "" : params.get(key).toString();

            if (value != null) {
                stringBuffer.append(key + "=" + value);
            } else {
                stringBuffer.append(key + "=");
            }

        }

        stringBuffer.append(XXSDK.getInstance().getAppKey());
        String foretext = stringBuffer.toString();
        String aftertext = MD5.getMD5String(foretext).toLowerCase(Locale.getDefault());
        return aftertext;
    }
}
