/*
 * Builds requests through the HTTP builder and inspects the parameters and form body they would
 * send. setUp resets the global context, app id, key and channel and signs the user out, so each
 * test starts from known values. The second test signs a user in through the private onAuthResult,
 * clears the app id, and overrides sign and time on the builder.
 */
package com.zennolio.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostFormBuilderTest {

    /** The request that a built call would send. */
    static XxHttpRequest request(RequestCall call) throws Exception {
        // RequestCall keeps its request in a private field; renaming that field breaks this helper
        // and CallbackTest, which uses it too.
        Field field = RequestCall.class.getDeclaredField("xxHttpRequest");
        field.setAccessible(true);
        return (XxHttpRequest) field.get(call);
    }

    @Before
    public void setUp() {
        XxBaseInfo.gContext = RuntimeEnvironment.getApplication();
        XxBaseInfo.gAppId = "1001";
        XxBaseInfo.gAppKey = "app-key";
        XxBaseInfo.gChannelId = "67";
        XXSDK.getInstance().setUserNull();
    }

    @Test
    public void addsTheCommonParamsAndTheSignToEveryRequest() throws Exception {
        XxHttpRequest request = request(XxHttpUtils.getInstance().postBASE_URL().addDo("update").build());
        Map<String, String> params = request.params;

        assertEquals(BaseService.getInstance().BASE_ACCOUNT_URL(), request.url);
        assertEquals("update", params.get("do"));
        // The common sign is the MD5 of the app key followed by the time param, so it differs
        // whenever time does.
        assertEquals(MD5.getMD5String("app-key" + params.get("time")), params.get("sign"));
        assertEquals("1001", params.get("appid"));
        assertEquals("android", params.get("os"));
        assertEquals("3.4.3", params.get("sdkversion"));
        assertEquals("343", params.get("sdk_version_code"));
        assertEquals("67", params.get("mtype"));
        // With no user signed in the session is empty and no user_id is added.
        assertEquals("", params.get("phpsessid"));
        assertEquals("com.zennolio.xinxinh5demo", params.get("pkg"));
        assertFalse(params.containsKey("user_id"));
        // mParameters is the form body: sign sits between two params, and splitting on & gives one
        // part per param, so each is sent once.
        assertTrue(request.mParameters.contains("do=update"));
        assertTrue(request.mParameters.contains("&sign=" + params.get("sign") + "&"));
        assertEquals(params.size(), request.mParameters.split("&").length);
    }

    @Test
    public void aSignedInUserAddsTheSessionAndAnOwnSignReplacesTheCommonOne() throws Exception {
        Method onAuthResult = XXSDK.class.getDeclaredMethod("onAuthResult", XxUser.class);
        onAuthResult.setAccessible(true);
        onAuthResult.invoke(XXSDK.getInstance(), new XxUser(42, "alice", "session-1", true, "1", 1));
        // With the app id empty, appid falls back to the integer game id from the manifest
        // meta-data.
        XxBaseInfo.gAppId = "";

        Map<String, String> params = request(XxHttpUtils.getInstance().post("https://face.sdk-main.example/mpsw/lyZt.php")
                .addDo("login").overWriteSign("own-sign").overWriteTime("7").build()).params;

        assertEquals("session-1", params.get("phpsessid"));
        assertEquals("42", params.get("user_id"));
        assertEquals("alice", params.get("user_name"));
        // The builder's own sign and time replace the common ones instead of being added beside
        // them.
        assertEquals("own-sign", params.get("sign"));
        assertEquals("7", params.get("time"));
        assertEquals(XXHttpUtils.getIntFromMateData(XxBaseInfo.gContext, "XINXIN_GAME_ID") + "", params.get("appid"));
    }
}
