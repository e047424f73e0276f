/*
 * Sends HTTP requests through one static AsyncHttpClient that every instance shares, so cookies,
 * timeout and user agent set through any instance apply to all requests. The first constructor
 * call attaches a persistent cookie store and builds the user agent; a static flag makes later
 * constructions skip that setup. Every request method hands its arguments straight to the shared
 * client, which runs the request and reports to the given handler.
 */
package com.garravel.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.garravel.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@SuppressLint("SimpleDateFormat")
public class HttpUtil {
	/**
	 * Static, so every HttpUtil and every caller of getAsyncClient work on this same client and
	 * its settings.
	 */
	private static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
	private SharedPreferences sharedPreferences ;
	private SharedPreferences.Editor editor ;
	/**
	 * Set to 1 at the end of the first constructor call, so setup runs once per loaded class; only
	 * that first instance has its preference fields set, and later instances leave them null.
	 */
	private static int initialized = 0;
	public HttpUtil(Context ctx){
		if(initialized == 0){
			// Opened here to read the stored "ua" value that ends the user agent string.
			sharedPreferences = ctx.getSharedPreferences("abc", Context.MODE_PRIVATE);  
			editor = sharedPreferences.edit();
			 // The cookie store keeps cookies across app launches, so cookies set by earlier
			 // responses go out with later requests.
			 PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
			 mAsyncHttpClient.setCookieStore(myCookieStore);
			
			// User agent: "<app name> <version> rv:<yyyyMMdd> <stored ua>"
		    String first = "";
		    String second = "";
		    first = first +  ctx.getResources().getString(R.string.app_name) + " ";
			PackageManager pm = ctx.getPackageManager();
	        PackageInfo pinfo = null;
			try {
				// The versionName from this lookup becomes the second word of the user agent.
				pinfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        String versionName = pinfo.versionName;
			first = first + versionName + " ";
			
			
		    SimpleDateFormat formatter ; 
		     // Stamps the date at construction as eight digits, giving a "rv:yyyyMMdd " segment;
		     // it stays fixed until the process restarts.
		     formatter = new SimpleDateFormat ("yyyyMMdd"); 
		     Date curDate1 = new Date(System.currentTimeMillis());
		     String str = formatter.format(curDate1); 
		     second = "rv:" + str + " " ;
		     first = first + second;
			 
		     
		    String user_agent = "";
		    // The stored value is appended only when it is not empty; otherwise the agent ends
		    // with the space after the rv segment.
		    if(!(sharedPreferences.getString("ua", "").equals(""))){
		    	   user_agent = sharedPreferences.getString("ua", "");
		    }
		    
		     // Result has the form "<app name> <version> rv:<yyyyMMdd> <stored ua>", with single
		     // spaces between parts.
		     mAsyncHttpClient.setUserAgent(first + user_agent);
			
			initialized = 1;
		}
		
		
	}
	
	/**
	 * Returns the eight-digit yyyyMMdd form of the date; a fresh formatter on each call means no
	 * formatter state is shared between threads.
	 */
	public String ConverToString(Date date)  
    {  
         DateFormat df = new SimpleDateFormat("yyyyMMdd");  
         return df.format(date);  
    } 
	
	
	/**
	 * Changes the timeout of the shared client, so it holds for requests from every instance; the
	 * library takes milliseconds.
	 */
	public void setTimeOut(int timeout){
		mAsyncHttpClient.setTimeout(timeout);
	}


	public void delete(String url, ResponseHandlerInterface responseHandler){
		mAsyncHttpClient.delete(url, responseHandler);
	}
	
	
	/**
	 * The context is handed to the library, which groups requests by context so they can be
	 * cancelled together.
	 */
	public void delete1(Context ctx,String url,Header[] h, ResponseHandlerInterface responseHandler){
		mAsyncHttpClient.delete(ctx, url, h, responseHandler);
	}

	public void deleteParam(Context ctx , String url, Header[] h, RequestParams rp, ResponseHandlerInterface responseHandler){
		mAsyncHttpClient.delete(ctx, url, h, rp, responseHandler);
	}
	
	
	public void get(String url, ResponseHandlerInterface responseHandler)
	{
		mAsyncHttpClient.get(url, responseHandler);
	}
	
	/**
	 * The context argument is not used; this behaves exactly like get(url, handler).
	 */
	public void getSession(Context ctx, String url, ResponseHandlerInterface responseHandler)
	{
		mAsyncHttpClient.get(url, responseHandler);
	}
	
	public void get(String url, RequestParams params, ResponseHandlerInterface responseHandler)
	{
		mAsyncHttpClient.get(url, params, responseHandler);
	}
	
	public void get(Context context, String url, ResponseHandlerInterface responseHandler) {
		mAsyncHttpClient.get(context, url, responseHandler);
	}
	
	public void get(Context context, String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler) {
		mAsyncHttpClient.get(context, url, headers, params, responseHandler);
	}


	public void post(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler){
		mAsyncHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * A handler typed as AsyncHttpResponseHandler makes Java pick this overload or the one below
	 * over the ResponseHandlerInterface ones; both forward the same call.
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		mAsyncHttpClient.post(url, params, responseHandler);
	}
	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		mAsyncHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * The entity is sent as the raw request body with the given content type, not as form
	 * parameters.
	 */
	public void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler)
	{
		mAsyncHttpClient.post(context, url, entity, contentType, responseHandler);
	}
	
	public void post(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
		mAsyncHttpClient.post(context, url, headers, params, contentType, responseHandler);
	}
	
	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
		mAsyncHttpClient.post(context, url, headers, entity, contentType, responseHandler);
	}
	
	/**
	 * Changes made to the returned client also affect every HttpUtil instance.
	 */
	public AsyncHttpClient getAsyncClient(){
		return mAsyncHttpClient;
	}
	
}
