/*
 * Downloads a thumbnail over HTTP and turns it into a Bitmap. Only the first line of the reply is
 * read, and the text between its first two double quotes is treated as Base64 image data. That
 * data is decoded at half width and half height. A non-200 status, an empty payload or any
 * exception gives null.
 */
package com.garravel.app.housemian.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageService {
	/** 
	 * 获取图片 
	 */ 
	public static Bitmap getImageRJ(String thumbnail) { 
	    // The thumbnail argument is appended as the Token query value, and Width is fixed at 400.
	    String uriAPI = "https://housing.example:8008/api/Upload/?Token="+thumbnail+"&Width=400";
	         InputStream is = null; 
	         Bitmap bitmap = null;
	      try { 
	         HttpGet httpRequest = new HttpGet(uriAPI); 
	         byte[] data;	         
	         HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
	         if(httpResponse.getStatusLine().getStatusCode() == 200){
	        	HttpEntity entity = httpResponse.getEntity();
	 			BufferedReader br=new BufferedReader(new InputStreamReader(entity.getContent(),"UTF-8"));
	 			String response="";
	 			String tempLine=br.readLine();
	 			// For a first line of "abc" the split gives ["", "abc"], so response becomes abc.
	 			// A line with no quote makes split[1] throw, and a null line from readLine throws
	 			// too; the catch below turns both into a null result.
	 			String[] split = tempLine.split("\"");
	 			response = split[1];
	 			
	 			if (response.equals("")) {  	
	         	   return bitmap;
	 			} 
	         	
	         	//传入一个base64，直接转成Byte直接转成Bitmap 
	 			
	         	data = Base64.decode(response,Base64.DEFAULT);  
	         	//生成options对象  
	         	BitmapFactory.Options options = new BitmapFactory.Options(); 
	         	//设置为 2,高度减为其1/2,宽度为其1/2  
	         	options.inSampleSize = 2; 
	     		 is=new ByteArrayInputStream(data); 
	     		 // decodeStream returns null for bytes it cannot decode, so bitmap stays null in
	     		 // that case. The SoftReference is held only locally, so get() returns the freshly
	     		 // decoded bitmap.
	     		 SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
	     		 bitmap = softRef.get();
	         } 
	      } catch (Exception e) { 
	         // Network errors, a missing quote and bad Base64 all land here and are printed. The
	         // method then returns whatever bitmap was assigned, which is usually null.
	         e.printStackTrace(); 
	      }finally {
	          if (is != null) {
	      	    try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	          }
	      }
	      return bitmap; 
	} 
	
	
}
