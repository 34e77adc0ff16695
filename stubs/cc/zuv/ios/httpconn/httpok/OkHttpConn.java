/*
 * Small replacement for the maker's own library class, which cannot be had: called members only.
 * The requests are made by okhttp.
 */
package cc.zuv.ios.httpconn.httpok;

import cc.zuv.ios.exception.HttpClientException;
import cc.zuv.ios.exception.ResourceException;
import cc.zuv.ios.httpconn.IHttpRes;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongConsumer;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A request built step by step: conn(url), its options, then get() or post().
 */
public class OkHttpConn {

	private static final Logger log = LoggerFactory.getLogger(OkHttpConn.class);

	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private final Map<String, Object> data = new LinkedHashMap<>();
	private boolean debug;
	private boolean followRedirects;

	private OkHttpConn(String url) {
		this.url = url;
	}

	public static OkHttpConn conn(String url) {
		return new OkHttpConn(url);
	}

	/**
	 * okhttp takes TLS from the URL's scheme, so nothing more is set here.
	 */
	public OkHttpConn ssl(boolean ssl) {
		return this;
	}

	public OkHttpConn ua(String useragent) {
		return header("User-Agent", useragent);
	}

	public OkHttpConn referer(String referer) {
		return header("Referer", referer);
	}

	public OkHttpConn accept_json() {
		return header("Accept", "application/json");
	}

	public OkHttpConn header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public OkHttpConn debug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public OkHttpConn followRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
		return this;
	}

	/**
	 * Form fields: the query string of a GET, the form body of a POST.
	 */
	public OkHttpConn data(Map<String, Object> data) {
		this.data.putAll(data);
		return this;
	}

	public IHttpRes get() {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		data.forEach((name, value) -> builder.addQueryParameter(name, String.valueOf(value)));
		return execute(request().url(builder.build()).get().build());
	}

	public IHttpRes post() {
		FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
		data.forEach((name, value) -> form.add(name, String.valueOf(value)));
		return execute(request().url(url).post(form.build()).build());
	}

	private Request.Builder request() {
		Request.Builder builder = new Request.Builder();
		headers.forEach(builder::header);
		return builder;
	}

	private IHttpRes execute(Request request) {
		OkHttpClient client = new OkHttpClient.Builder().followRedirects(followRedirects).followSslRedirects(followRedirects).build();
		try (Response response = client.newCall(request).execute()) {
			byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
			if (debug) {
				log.info("{} {} -> {} ({} bytes)", request.method(), request.url(), response.code(), body.length);
			}
			return new OkHttpRes(response.isSuccessful(), body);
		} catch (IOException e) {
			throw new HttpClientException(request.method() + " " + request.url(), e);
		}
	}

	private static class OkHttpRes implements IHttpRes {
		private final boolean success;
		private final byte[] body;

		OkHttpRes(boolean success, byte[] body) {
			this.success = success;
			this.body = body;
		}

		@Override
		public boolean success() {
			return success;
		}

		@Override
		public String string() {
			return new String(body, StandardCharsets.UTF_8);
		}

		@Override
		public void file(File target, LongConsumer progress) {
			try {
				FileUtils.writeByteArrayToFile(target, body);
			} catch (IOException e) {
				throw new ResourceException("write " + target, e);
			}
			if (progress != null) {
				progress.accept(body.length);
			}
		}

		@Override
		public <T> T object(Class<T> clazz) {
			return JSON.parseObject(string(), clazz);
		}
	}
}
