/*
 * Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils), only the members this app calls.
 * HttpURLConnection does the work on a background thread; the callback runs on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtils {

	// GET 文本缓存, 所有实例共用: url -> {过期时间, 文本}; 最多保留100条
	private static final Map<String, Object[]> cache = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
			return size() > 100;
		}
	};
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private long cacheExpiry = 60 * 1000; // 默认缓存60秒
	private int connTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** 立即返回; 请求在后台线程执行, 回调在主线程 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final long expiry = cacheExpiry;
		final int conn = connTimeout, so = soTimeout;
		new Thread() {
			@Override
			public void run() {
				String text = null;
				HttpException error = null;
				try {
					text = request(method, url, params, expiry, conn, so);
				} catch (HttpException e) {
					error = e;
				}
				final String result = text;
				final HttpException ex = error;
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (ex == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							callBack.onFailure(ex, ex.getMessage());
						}
					}
				});
			}
		}.start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params,
			long expiry, int conn, int so) throws HttpException {
		boolean get = method == HttpRequest.HttpMethod.GET;
		if (get) {
			synchronized (cache) {
				Object[] hit = cache.get(url);
				if (hit != null && (Long) hit[0] > System.currentTimeMillis()) {
					return (String) hit[1];
				}
			}
		}
		HttpURLConnection c = null;
		try {
			// 非 ASCII 字符按 UTF-8 百分号编码后发出 (同 xUtils 的 URIBuilder)
			c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			c.setConnectTimeout(conn);
			c.setReadTimeout(so);
			c.setRequestMethod(method.name());
			if (params != null && !get) {
				params.writeTo(c);
			}
			int code = c.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code, c.getResponseMessage());
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			String text = out.toString("UTF-8");
			if (get) {
				synchronized (cache) {
					cache.put(url, new Object[] { System.currentTimeMillis() + expiry, text });
				}
			}
			return text;
		} catch (IOException | URISyntaxException e) {
			throw new HttpException(0, e.toString());
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
