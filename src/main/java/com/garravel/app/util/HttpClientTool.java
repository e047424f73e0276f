/*
 * Turns a String-to-Object map into a UTF-8 form-encoded request body for POST or DELETE calls.
 * Each value is sent as its toString(), e.g. {"Id": 5, "Name": "a b"} gives Id=5&Name=a+b. Pairs
 * follow the map's iteration order, so a HashMap gives no fixed order.
 */
package com.garravel.app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientTool {

	/**
	 * 把键值对做成表单编码（application/x-www-form-urlencoded, UTF-8）的请求实体。
	 * 值为 null 时只发送键名。
	 */
	public static HttpEntity getList(Map<String, Object> map) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Non-String values are converted here, so an Integer 5 is sent as "5".
			params.add(new BasicNameValuePair(entry.getKey(), value == null ? null : value.toString()));
		}
		return new UrlEncodedFormEntity(params, "UTF-8");
	}
}
