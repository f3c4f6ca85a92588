/*
 * Wraps one OkHttp client and a shared header set to send form-encoded POST or bodiless GET
 * requests. A request can be queued with a caller callback or run on the calling thread.
 * getInstance creates the manager lazily with double-checked locking, and the constructor builds
 * the client and headers, including a User-Agent from WebView defaults. The method field is
 * rewritten on every call and shared by all callers.
 */
package com.zennolio.gamesdk.okhttp3;

import android.os.Build;
import android.webkit.WebSettings;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {

	/**
	 * Method selectors: 1 means POST, and any other value means GET.
	 */
	public static int PostMethod = 1, GetMethod = 2;

	/**
	 * Static, yet reassigned by each constructor call; getInstance limits that to one
	 * construction.
	 */
	private static OkHttpClient okHttpClient;// Okhttp的对象

	private String url = "";

	private String encode = "utf-8";

	private String method = "POST";// 请求方式(post/get)

	/**
	 * Milliseconds, so each timeout is 10 seconds.
	 */
	private int readTimeout = 10000, connectTimeout = 10000,
			writeTimeout = 10000;

	private Headers.Builder headers;
	private RequestBody requestBody;

	public OkHttpManger() {
		// The pool keeps up to 10 idle connections for 10 seconds, and redirects are followed.
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(readTimeout, TimeUnit.MILLISECONDS)
				.readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
				.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
				.connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
				.followRedirects(true).build();
		// 请求头
		headers = new Headers.Builder().add("Accept-Charset", encode)
				.add("Accept-Encoding", encode).add("Accept", encode)
				.add("Content-Type", "application/x-www-form-urlencoded")
				.add("Cache-Control", "no-cache").add("Pragma", "no-cache")
				.add("User-Agent", getUserAgent());
	}

	/**
	 * volatile, so the double-checked lock publishes a fully built instance.
	 */
	private static volatile OkHttpManger instance;

	public static OkHttpManger getInstance() {
		if (instance == null) {
			synchronized (OkHttpManger.class) {
				if (instance == null)
					instance = new OkHttpManger();
			}
		}
		return instance;
	}

	/**
	 * 异步处理api请求,并将结果以回调的方式传给调用者
	 */
	public String postAsynBackString(final String url, int methodType,
			String formBody, final Callback okCallback) {
		if (PostMethod == methodType) {
			this.method = "POST";
		} else
			this.method = "GET";
		Request.Builder requestBuilder = new Request.Builder().url(url);
		requestBuilder.headers(headers.build());
		// 提交表单
		RequestBody body = null;
		// A body is built only for POST, so a GET is sent without one.
		if (PostMethod == methodType)
			body = RequestBody.create(MediaType
					.parse("application/x-www-form-urlencoded"), formBody);
		// For GET no method is set, and Request.Builder defaults to GET.
		if (body != null)
			requestBuilder.method(method, body);
		Call mcall = okHttpClient.newCall(requestBuilder.build());
		mcall.enqueue(okCallback);
		// Always null; the result arrives only through okCallback, on an OkHttp worker thread.
		return null;
	}

	private String getUserAgent() {
		StringBuffer userAgentBuf = new StringBuffer();
		String userAgentString = "";
		try {
			// WebSettings.getDefaultUserAgent exists from API 17; if it throws, the http.agent
			// system property is used instead.
			if (Build.VERSION.SDK_INT >= 17) {
				try {
					userAgentString = WebSettings
							.getDefaultUserAgent(com.zennolio.gamesdk.net.status.XxBaseInfo.gContext)
							+ "; JXTW";
				} catch (Exception e) {
					userAgentString = System.getProperty("http.agent") + "; JXTW";
				}
			} else {
				userAgentString = System.getProperty("http.agent") + "; JXTW";
			}
			int len = userAgentString.length();
			char ch = 0;
			// 非可打印ASCII字符转为\\uXXXX形式
			for (int i = 0; i < len; i++) {
				ch = userAgentString.charAt(i);
				if ((ch > 31) && (ch < 127)) {
					userAgentBuf.append(ch);
				} else {
					userAgentBuf.append(String.format("\\u%04x", (int) ch));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception, only the characters escaped so far are returned, possibly none.
		return userAgentBuf.toString();
	}

	public Response execute(final String url, int methodType,
			String formBody) throws IOException {
		if (PostMethod == methodType) {
			this.method = "POST";
		} else
			this.method = "GET";
		Request.Builder requestBuilder = new Request.Builder().url(url);

		requestBuilder.headers(headers.build());
		RequestBody body = null;
		if (PostMethod == methodType)
			body = RequestBody.create(MediaType
					.parse("application/x-www-form-urlencoded"), formBody);
		// For GET the body is null, which OkHttp accepts for that method.
		requestBuilder.method(method, body);
		// Blocks the calling thread, so it cannot run on Android's main thread.
		final Response response = okHttpClient.newCall(requestBuilder.build())
				.execute();
		return response;
	}

	/**
	 * 直接向服务器放数据
	 */
	public String syncExecute(String url, int methodType,
			String formBody) throws IOException {
		// Reads the whole body into a string whatever the status code, so error replies come back
		// as text too.
		return execute(url, methodType, formBody).body().string();
	}

}
