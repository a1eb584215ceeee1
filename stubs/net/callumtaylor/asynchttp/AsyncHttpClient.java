/*
 * Stands in for the net.callumtaylor asynchttp library (okhttp-based API), which no registry
 * serves: only the members the app calls, doing real HTTP with okhttp3. The get, post and put
 * forms taking org.apache.http types are those of its older (Apache-era) API.
 */
package net.callumtaylor.asynchttp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.callumtaylor.asynchttp.obj.NameValuePair;
import net.callumtaylor.asynchttp.response.AsyncHttpResponseHandler;
import net.callumtaylor.asynchttp.response.ResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests relative to a base URL on a background thread, then calls the handler's
 * onSuccess or onFailure and onFinish on the main looper.
 */
public class AsyncHttpClient
{
	private static final OkHttpClient HTTP = new OkHttpClient();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "AsyncHttpClient");
		thread.setDaemon(true);
		return thread;
	});

	private final String baseUrl;

	public AsyncHttpClient(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public AsyncHttpClient(Uri baseUri)
	{
		this(baseUri.toString());
	}

	/**
	 * GET the base URL itself.
	 */
	public void get(ResponseHandler<?> handler)
	{
		get(null, null, (Headers)null, handler);
	}

	/**
	 * GET base + path with the given query parameters and headers (each may be null).
	 */
	public void get(String path, List<NameValuePair> params, Headers headers, ResponseHandler<?> handler)
	{
		HttpUrl.Builder url = url(path).newBuilder();
		if (params != null)
		{
			for (NameValuePair param : params)
			{
				url.addQueryParameter(param.getName(), param.getValue());
			}
		}

		Request.Builder request = new Request.Builder().url(url.build());
		if (headers != null)
		{
			request.headers(headers);
		}

		execute(request.get().build(), handler);
	}

	/**
	 * POST the body to base + path.
	 */
	public void post(String path, RequestBody body, ResponseHandler<?> handler)
	{
		execute(new Request.Builder().url(url(path)).post(body).build(), handler);
	}

	/**
	 * GET base + path with the given query parameters and headers (each may be null).
	 */
	public void get(String path, List<org.apache.http.NameValuePair> params, List<Header> headers, AsyncHttpResponseHandler handler)
	{
		HttpUrl.Builder url = url(path).newBuilder();
		if (params != null)
		{
			for (org.apache.http.NameValuePair param : params)
			{
				url.addQueryParameter(param.getName(), param.getValue());
			}
		}

		Request.Builder request = new Request.Builder().url(url.build());
		if (headers != null)
		{
			for (Header header : headers)
			{
				request.addHeader(header.getName(), header.getValue());
			}
		}

		execute(request.get().build(), handler);
	}

	/**
	 * POST the entity to base + path.
	 */
	public void post(String path, HttpEntity entity, AsyncHttpResponseHandler handler)
	{
		execute(new Request.Builder().url(url(path)).post(body(entity)).build(), handler);
	}

	/**
	 * PUT the entity to base + path.
	 */
	public void put(String path, HttpEntity entity, AsyncHttpResponseHandler handler)
	{
		execute(new Request.Builder().url(url(path)).put(body(entity)).build(), handler);
	}

	private static RequestBody body(HttpEntity entity)
	{
		try
		{
			Header type = entity.getContentType();
			return RequestBody.create(type == null ? null : MediaType.parse(type.getValue()), EntityUtils.toByteArray(entity));
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Joins base and path with one slash between them; path is kept as written, so
	 * "v1.2//hospitals" stays so.
	 */
	private HttpUrl url(String path)
	{
		String url = baseUrl;
		if (path != null && !path.isEmpty())
		{
			url = (url.endsWith("/") ? url : url + "/") + (path.startsWith("/") ? path.substring(1) : path);
		}

		return HttpUrl.get(url);
	}

	private void execute(final Request request, final AsyncHttpResponseHandler handler)
	{
		handler.getConnectionInfo().requestUrl = request.url().toString();
		handler.onSend();
		EXECUTOR.execute(() -> {
			boolean success = false;
			try (Response response = HTTP.newCall(request).execute())
			{
				handler.getConnectionInfo().responseCode = response.code();
				handler.getConnectionInfo().responseHeaders = response.headers();
				boolean ok = response.code() > 100 && response.code() < 400;
				handler.readContent(response, ok);
				success = ok;
			}
			catch (IOException | RuntimeException e)
			{
				e.printStackTrace();
			}

			final boolean result = success;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (result)
				{
					handler.onSuccess();
				}
				else
				{
					handler.onFailure();
				}
				handler.onFinish(!result);
			});
		});
	}
}
