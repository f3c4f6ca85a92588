/*
 * Tests how QQ logins are stored and parsed. Login records saved through QQUserTable survive
 * closing the database, and an update with empty fields keeps the earlier access token and pf.
 * Logout clears the token. Check responses fill their fields only for accepted answers. A profile
 * query against the backend returns the player's profile and stores it. The Before method creates
 * the SDK on a fresh activity and logs out, so each test starts with no login.
 */
package com.tencent.ysdk.module.user.impl.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.Backend;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserDatabase;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserCheckResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQUserTest {
    @Before
    public void start() {
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).create().get());
        YSDKApi.logout();
    }

    /**
     * Builds a login result for the fixed open id openid-1 with register channel 10001; the tests
     * vary only the tokens and pf.
     */
    private static QQUserLoginRet login(String accessToken, String payToken, String pf) {
        QQUserLoginRet ret = new QQUserLoginRet();
        ret.open_id = "openid-1";
        ret.accessToken = accessToken;
        ret.payToken = payToken;
        ret.pf = pf;
        ret.setRegChannel("10001");
        return ret;
    }

    @Test
    public void keepsLoginUpdateAndClearingAcrossReopenedDatabase() {
        QQUserTable.saveLoginInfo(login("at-1", "pt-1", "qq_m"));
        // Sets the login platform to 1 and closes the database, so the following reads reopen it
        // and come from storage. getLoginRecord then returns platform 1 with flag 0.
        UserApi.getInstance().setLoginPlatform(1);
        QQUserDatabase.getInstance().close();
        UserLoginRet ret = new UserLoginRet();
        assertEquals(1, YSDKApi.getLoginRecord(ret));
        assertEquals(0, ret.flag);
        assertEquals("openid-1", ret.open_id);
        assertEquals("at-1", ret.getAccessToken());
        assertEquals("10001", YSDKApi.getRegisterChannelId());

        // Saves again with an empty access token and pf but a new pay token. The stored record
        // keeps at-1 and qq_m and takes pt-2, so empty strings do not overwrite stored values.
        QQUserTable.saveLoginInfo(login("", "pt-2", ""));
        QQUserDatabase.getInstance().close();
        QQUserLoginRet kept = QQUserTable.getLatestLoginInfo();
        assertEquals("at-1", kept.accessToken);
        assertEquals("pt-2", kept.payToken);
        assertEquals("qq_m", kept.pf);

        // After logout the stored access token is empty, and getLoginRecord sets flag 3100.
        YSDKApi.logout();
        QQUserDatabase.getInstance().close();
        assertEquals("", QQUserTable.getLatestLoginInfo().accessToken);
        YSDKApi.getLoginRecord(ret);
        assertEquals(3100, ret.flag);
    }

    @Test
    public void checkResponseParsesOnSuccessAndOnMissingRealName() throws Exception {
        QQUserCheckResponse ok = new QQUserCheckResponse();
        // judgeLoginData arrives as a JSON string and is parsed into an object, while the string
        // "null" for visitorLoginData yields a null field.
        ok.parse("{\"ret\":0,\"first\":1,\"regChannel\":\"10001\",\"pfKey\":\"pk\",\"pf\":\"qq_m\",\"nick_name\":\"Neo\","
                + "\"judgeLoginData\":\"{\\\"type\\\":2}\",\"visitorLoginData\":\"null\"}");
        assertEquals(1, ok.first);
        assertEquals("qq_m", ok.pf);
        assertEquals("Neo", ok.nickName);
        assertEquals(2, ok.judgeLoginData.getInt("type"));
        assertNull(ok.visitorLoginData);

        // ret 1 with errorCode 1200 still fills the fields, as pf shows, while ret 1 with
        // errorCode 1001 leaves pf empty.
        QQUserCheckResponse noRealName = new QQUserCheckResponse();
        noRealName.parse("{\"ret\":1,\"errorCode\":1200,\"first\":0,\"regChannel\":\"r\",\"pfKey\":\"k\",\"pf\":\"p\",\"nick_name\":\"n\"}");
        assertEquals("p", noRealName.pf);
        QQUserCheckResponse refused = new QQUserCheckResponse();
        refused.parse("{\"ret\":1,\"errorCode\":1001,\"pf\":\"p\"}");
        assertEquals("", refused.pf);
    }

    @Test
    public void profileQueryParsesTheBackendAnswerAndKeepsIt() throws Exception {
        Backend backend = Backend.start();
        try {
            // The figureurl ends in /100, and the expected small picture is the same URL ending in
            // /40.
            backend.putQQProfile("openid-1", Map.of("nickname", "Neo", "gender", "m", "figureurl",
                    "http://img.example/a/100", "country", "CN", "province", "GD", "city", "SZ"));
            QQUserTable.saveLoginInfo(login("at-1", "pt-1", "qq_m"));
            UserApi.getInstance().setLoginPlatform(1);
            List<UserRelationRet> got = new ArrayList<>();
            YSDKApi.queryUserInfo(ePlatform.QQ, got::add);
            // Polls for up to 200 rounds of 25 ms, about five seconds, idling the main looper each
            // round so a callback posted to it can run.
            for (int i = 0; i < 200 && got.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, got.get(0).ret);
            assertEquals("Neo", got.get(0).persons.get(0).nickName);
            assertEquals("http://img.example/a/40", got.get(0).persons.get(0).pictureSmall);
            // Reading the province back through findUserInfo shows the answer was stored for
            // openid-1.
            assertEquals("GD", QQUserTable.findUserInfo("openid-1").province);
        } finally {
            backend.stop();
        }
    }
}
