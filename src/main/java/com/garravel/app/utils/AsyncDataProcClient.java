/*
 * Bridges loopj callbacks to a caller's Handler. Each request method wraps the call in a
 * ResultHandler, which decides whether the body is delivered as a String or a JSONObject. The
 * ResultHandler is created on the calling thread, so loopj posts its result back to that thread's
 * Looper. There send() posts one Message and quits the Looper, so each prepared thread serves only
 * one request.
 */
package com.garravel.app.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步请求客户端：通过 HttpUtil (loopj) 发出请求，结束后向 Handler 发送一条 Message。
 * msg.what = HTTP 状态码（没有响应时为 0）。
 * msg.obj：GET 为响应正文字符串（不为 null，无正文时为 ""）；
 * POST / DELETE 为 JSONObject（不为 null，正文不是 JSON 对象时为 new JSONObject()）。
 * 必须在已调用 Looper.prepare() 的线程里调用，之后由调用者 Looper.loop()；
 * 结果发出后退出该线程的 Looper，Looper.loop() 返回，线程随之结束。
 */
public class AsyncDataProcClient {

	private Context mContext;
	private Handler mHandler;
	private HttpUtil mHttpUtil;

	public AsyncDataProcClient(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.mHttpUtil = new HttpUtil(context);
	}

	/** POST 表单参数，obj 为 JSONObject */
	public void handleHttpPostParams(String url, RequestParams params) {
		// The RequestParams overload lets loopj build the body itself; the entity overload below
		// sends a prebuilt body such as one from HttpClientTool.getList.
		mHttpUtil.post(mContext, url, params, new ResultHandler(true));
	}

	/** POST 实体（表单编码），obj 为 JSONObject */
	public void handleHttpPost(String url, HttpEntity entity, String contentType) {
		mHttpUtil.post(mContext, url, entity, contentType, new ResultHandler(true));
	}

	/** GET，obj 为正文字符串 */
	public void handleHttpGet(String url) {
		mHttpUtil.get(url, new ResultHandler(false));
	}

	/** GET，obj 为正文字符串 */
	public void handleHttpGet1(String url) {
		mHttpUtil.get(mContext, url, new ResultHandler(false));
	}

	/** DELETE，obj 为 JSONObject */
	public void handleHttpDelete(String url) {
		mHttpUtil.delete(url, new ResultHandler(true));
	}

	/** 带实体（表单编码）的 DELETE，obj 为 JSONObject */
	public void httpClientDelete(String url, HttpEntity entity) {
		// The content type is passed as null, so no type is set explicitly for the entity on this
		// DELETE.
		mHttpUtil.getAsyncClient().delete(mContext, url, entity, null, new ResultHandler(true));
	}

	/** 把结果交给 Handler：成功和失败都只发一条消息 */
	private class ResultHandler extends AsyncHttpResponseHandler {
		private boolean json;

		ResultHandler(boolean json) {
			this.json = json;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			send(statusCode, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Failure is reported exactly like success, so callers must judge the result by
			// msg.what: e.g. a 404 with body {"x":1} on a POST arrives as what = 404 and a
			// JSONObject holding x.
			send(statusCode, responseBody);
		}

		private void send(int statusCode, byte[] responseBody) {
			String body = "";
			if (responseBody != null) {
				try {
					// Decodes with the charset this handler is configured with; an unsupported
					// charset name falls back to the platform default.
					body = new String(responseBody, getCharset());
				} catch (java.io.UnsupportedEncodingException e) {
					body = new String(responseBody);
				}
			}
			Object obj = body;
			if (json) {
				JSONObject jo;
				try {
					jo = new JSONObject(body);
				} catch (JSONException e) {
					// An unparseable body becomes an empty object, so callers see missing keys
					// rather than null.
					jo = new JSONObject();
				}
				obj = jo;
			}
			mHandler.obtainMessage(statusCode, obj).sendToTarget();
			// quitSafely lets messages already queued on this Looper run before loop() returns, so
			// the posted result is not lost when the thread ends.
			Looper.myLooper().quitSafely();
		}
	}
}
