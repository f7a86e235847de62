/*
 * Holds one OkHttpClient and one Gson for the whole app behind a lazily created instance. Each
 * public method builds a Request through builder, adds the shared parameters and passes the
 * request to one of two enqueue methods. The typed enqueue parses the body and posts the result to
 * the main looper through deliver; the raw enqueue calls the handler directly. Uploads go through
 * multipartBody, which turns file-valued pairs into ProgressRequestBody parts so the PostApi can
 * follow the bytes sent.
 */
package com.app.model.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.api.DataCallback;
import com.app.model.PostApi;
import com.app.util.Logger;
import com.app.util.NUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests with OkHttp. The shared request parameters (sid, version, language, ...)
 * go along through NUtil: in the query string of a GET, in the form of a POST. Typed calls decode the
 * JSON answer with Gson into the class given and call back on the main thread, with null on any
 * failure; raw calls hand the answer to an HttpResponseHandler on the worker thread.
 */
public class HTTPCaller {

	/**
	 * Created by the first call to Instance and reused for every call after that.
	 */
	private static HTTPCaller instance = null;

	/**
	 * One client is shared by every request, so OkHttp can pool connections and threads.
	 * Connecting gives up after 15 seconds, while reads and writes get 60 seconds each for slow
	 * answers and large uploads.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS).build();

	private final Gson gson = new Gson();

	/**
	 * Bound to the main looper so that typed callbacks can touch the UI.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Context context = null;

	public static HTTPCaller Instance() {
		if (instance == null) {
			instance = new HTTPCaller();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The shared parameters are added to the query string by signUrl, and no body is sent.
	 */
	public <T> void get(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
		enqueue(clazz, tag, builder(signUrl(url), headers).get().build(), callback);
	}

	/**
	 * DELETE also carries its parameters in the signed URL.
	 */
	public <T> void delete(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
		enqueue(clazz, tag, builder(signUrl(url), headers).delete().build(), callback);
	}

	/**
	 * The URL is used as given, and the shared parameters go into the form body built by formBody.
	 */
	public <T> void post(Class<T> clazz, String tag, String url, Header[] headers, List<NameValuePair> params,
			DataCallback<T> callback) {
		enqueue(clazz, tag, builder(url, headers).post(formBody(params)).build(), callback);
	}

	/**
	 * Same as post but multipart, so files can be sent; progress may be null.
	 */
	public <T> void postFile(Class<T> clazz, String tag, String url, Header[] headers, List<NameValuePair> params,
			PostApi progress, DataCallback<T> callback) {
		enqueue(clazz, tag, builder(url, headers).post(multipartBody(params, progress)).build(), callback);
	}

	/** The upload whose progress the caller follows; the same multipart request as postFile. */
	public <T> void postProgressFile(Class<T> clazz, String tag, String url, Header[] headers,
			List<NameValuePair> params, PostApi progress, DataCallback<T> callback) {
		postFile(clazz, tag, url, headers, params, progress, callback);
	}

	/**
	 * Raw GET: the handler gets the status, headers and bytes on OkHttp's thread, not on the main
	 * thread.
	 */
	public void get(String url, Header[] headers, HttpResponseHandler responseHandler) {
		enqueue(builder(signUrl(url), headers).get().build(), responseHandler);
	}

	public void post(String url, Header[] headers, List<NameValuePair> params, HttpResponseHandler responseHandler) {
		enqueue(builder(url, headers).post(formBody(params)).build(), responseHandler);
	}

	/**
	 * Falls back to the unsigned url when NUtil returns null or an empty string, so the request is
	 * still sent.
	 */
	private String signUrl(String url) {
		String signed = NUtil.fetchSignedUrl(url);
		return TextUtils.isEmpty(signed) ? url : signed;
	}

	/**
	 * Copies params before appending, so the caller's list is left unchanged. A null list yields
	 * just the shared parameters.
	 */
	private List<NameValuePair> signParams(List<NameValuePair> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			list.addAll(params);
		}
		NUtil.appendSignedParams(list);
		return list;
	}

	/**
	 * Uses addHeader, so a repeated name is sent twice rather than replaced. A null array means no
	 * extra headers.
	 */
	private Request.Builder builder(String url, Header[] headers) {
		Request.Builder builder = new Request.Builder().url(url);
		if (headers != null) {
			for (Header header : headers) {
				builder.addHeader(header.getName(), header.getValue());
			}
		}
		return builder;
	}

	/**
	 * Pairs with a null name or value are dropped, because FormBody.Builder.add would throw on
	 * them.
	 */
	private RequestBody formBody(List<NameValuePair> params) {
		FormBody.Builder form = new FormBody.Builder();
		for (NameValuePair pair : signParams(params)) {
			if (pair.getName() != null && pair.getValue() != null) {
				form.add(pair.getName(), pair.getValue());
			}
		}
		return form.build();
	}

	/** Pairs named file, file0..n, video_file, ... whose value is an existing file become file parts. */
	private RequestBody multipartBody(List<NameValuePair> params, PostApi progress) {
		// A do-nothing listener ensures that every file part has a PostApi to report to.
		if (progress == null) {
			progress = new PostApi() {
			};
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (NameValuePair pair : signParams(params)) {
			String name = pair.getName();
			String value = pair.getValue();
			if (name == null || value == null) {
				continue;
			}
			// A File is built for every value, even plain text, so the isFile check decides. For
			// example, file0=hello is sent as text because no file named hello exists.
			File file = new File(value);
			// For example, avatar_file=/sdcard/a.jpg becomes a part named avatar_file with the
			// file name a.jpg and the type image/jpeg, while nickname=Tom stays a text field.
			if ((name.startsWith("file") || name.endsWith("_file")) && file.isFile()) {
				multipart.addFormDataPart(name, file.getName(),
						new ProgressRequestBody(MediaType.parse(mimeType(file)), file, progress));
			} else {
				multipart.addFormDataPart(name, value);
			}
		}
		return multipart.build();
	}

	/**
	 * Picks the content type from the file extension alone, ignoring case. PHOTO.JPG gives
	 * image/jpeg, while clip.mov falls through to application/octet-stream.
	 */
	private static String mimeType(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		} else if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	/**
	 * Typed path: the callback fires once per request through deliver, with code -1 for a network
	 * failure.
	 */
	private <T> void enqueue(final Class<T> clazz, final String tag, Request request, final DataCallback<T> callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.info("HTTPCaller", tag + " failed: " + e);
				// There is no status and no body here, so -1 and two nulls are passed.
				deliver(callback, -1, null, null);
			}

			@Override
			public void onResponse(Call call, Response response) {
				int code = response.code();
				T obj = null;
				byte[] body = null;
				try {
					// The body is read in full before parsing, so the raw bytes reach the callback
					// even when the status is an error or parsing fails.
					body = response.body().bytes();
					// Only 2xx answers are parsed. A 500, for example, reaches the callback as
					// code 500 with a null object and the error body.
					if (response.isSuccessful()) {
						// Decoded explicitly as UTF-8 rather than with the platform charset.
						obj = gson.fromJson(new String(body, "utf-8"), clazz);
					}
				} catch (Exception e) {
					Logger.info("HTTPCaller", tag + " unreadable answer: " + e);
				} finally {
					// Closing releases the connection for reuse, whatever happened above.
					response.close();
				}
				deliver(callback, code, obj, body);
			}
		});
	}

	private <T> void deliver(final DataCallback<T> callback, final int code, final T obj, final byte[] body) {
		// With a null callback the result is dropped and nothing is posted.
		if (callback == null) {
			return;
		}
		// Posting moves the call from OkHttp's worker thread to the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dataCallback(code, obj, body);
			}
		});
	}

	/**
	 * Raw path: the handler runs on OkHttp's thread, and a null handler drops the result.
	 */
	private void enqueue(Request request, final HttpResponseHandler responseHandler) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (responseHandler != null) {
					// -1 with no body marks a network failure, which no HTTP status can be
					// mistaken for.
					responseHandler.onFailure(-1, null);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// The body is read even when there is no handler; the finally block still
					// closes the response.
					byte[] body = response.body().bytes();
					if (responseHandler == null) {
						return;
					}
					if (response.isSuccessful()) {
						// Names and values are copied by index, so a header the response repeats
						// appears once per value.
						Header[] headers = new Header[response.headers().size()];
						for (int i = 0; i < headers.length; i++) {
							headers[i] = new Header(response.headers().name(i), response.headers().value(i));
						}
						responseHandler.onSuccess(response.code(), headers, body);
					} else {
						// A non-2xx status and its body go to onFailure; a handler that doesn't
						// override it ignores errors.
						responseHandler.onFailure(response.code(), body);
					}
				} finally {
					response.close();
				}
			}
		});
	}
}
