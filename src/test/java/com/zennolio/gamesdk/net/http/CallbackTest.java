/*
 * Feeds raw response bodies to a Callback as answers to a login request and records which hooks
 * fire, in order. A ret of 1 reaches onNext, a ret with the pop flag reaches onErrorBySm, another
 * ret reaches onError then onErrorData. Bodies that are not usable JSON, and an HTTP failure,
 * reach onError with codes of their own.
 */
package com.zennolio.gamesdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackTest {
    private final List<String> calls = new ArrayList<>();
    private XxHttpRequest request;

    private final Callback<LoginReturn> callback = new Callback<LoginReturn>(LoginReturn.class) {
        @Override
        protected void onNext(LoginReturn bean) {
            calls.add("next " + bean.getUname());
        }

        @Override
        public void onErrorBySm(LoginReturn bean) {
            calls.add("sm " + bean.getSm_message());
        }

        @Override
        protected void onError(int ret, String msg) {
            calls.add("error " + ret + " " + msg);
        }

        @Override
        public void onErrorData(LoginReturn bean) {
            calls.add("data " + bean.getRet());
        }
    };

    @Before
    public void setUp() throws Exception {
        // The request builder and the callback read the global context, so it is set before
        // building.
        XxBaseInfo.gContext = RuntimeEnvironment.getApplication();
        // The request carries do=login, which the error message for an unparsable body names.
        request = PostFormBuilderTest.request(XxHttpUtils.getInstance().postBASE_URL().addDo("login").build());
    }

    /**
     * Returns the shared calls list itself, so calls.get(0) afterwards reads this answer's first
     * hook.
     */
    private List<String> answer(String body) {
        calls.clear();
        callback.onAfter(body, request.url, request);
        return calls;
    }

    @Test
    public void dispatchesAnAnswerByItsRet() {
        assertEquals("[next alice]", answer("{\"ret\":1,\"uname\":\"alice\"}").toString());
        assertEquals("[sm play later]", answer("{\"ret\":100002,\"is_sm_pop\":1,\"sm_message\":\"play later\"}").toString());
        assertEquals("[error -3 wrong password, data -3]", answer("{\"ret\":-3,\"msg\":\"wrong password\"}").toString());
    }

    @Test
    public void anUnusableAnswerOrStatusIsAnError() {
        assertEquals("[error -10086 请求失败:login]", answer("<html>busy</html>").toString());
        // An empty body gives exactly one error with code 10010; its message is not pinned.
        assertEquals(1, answer("").size());
        assertTrue(calls.get(0).startsWith("error 10010 "));

        calls.clear();
        callback.onFailure(405, "");
        assertTrue(calls.get(0).startsWith("error 405 访问受限"));
    }
}
