/*
 * Builds request data for the server from fixed, ordered key lists held by nested classes. Each
 * nested class pairs its key array with caller-supplied values by position, so values must come in
 * that key order. Three shared helpers turn the parallel arrays into form parameters, an
 * HttpEntity made by HttpClientTool.getList, or a query string. Keys go out exactly as written,
 * case included.
 */
package com.garravel.app.utils;

import com.loopj.android.http.RequestParams;
import com.garravel.app.util.HttpClientTool;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestHelper {
	
	
	/**
	 * Loops over the values, not the keys: fewer values than keys leaves the trailing keys out,
	 * and more values than keys throws ArrayIndexOutOfBoundsException. For example, loginReq with
	 * {"u"} sends only UserName=u.
	 */
	public static RequestParams requestParamsMake(String[] key, String[] value)
	{
		RequestParams params = new RequestParams();
		for (int i = 0; i < value.length; i++) {
			params.put(key[i], value[i]);
		}
		return params;
	}
	
	/**
	 * Loops over the keys, so fewer values than keys throws ArrayIndexOutOfBoundsException. A
	 * repeated key keeps the later value in the map.
	 */
	public static HttpEntity httpEntityMake(String[] key, String[] value)
	{
		Map<String, Object> valuemap = new HashMap<String, Object>();
		for (int i = 0; i < key.length; i++) {
			valuemap.put(key[i], value[i]);
		}
		HttpEntity he = null;
		try {
			// Any exception from getList is printed and null is returned, so callers must handle a
			// null entity.
			he = HttpClientTool.getList(valuemap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return he;
	}
	
	// Builds "?k1=v1&k2=v2" from the given keys and values
	public static String httpUrlMake(String[] key, String[] value)
	{
		// Values are concatenated as given, without URL encoding, so a value containing & or =
		// changes the query.
		String url = "?";
		for (int i = 0; i < value.length; i++) {
			url = url + key[i];
			url = url + "=" + value[i] + "&";
		}
		
		// Drops the trailing "&"; for example keys {"Id","Guid"} with {"5","g"} give "?Id=5&guid"
		// no, "?Id=5&Guid=g". With no values only "?" is built, and removing its last character
		// returns "".
		return url.substring(0, url.length()-1);
	}
	
	/**
	 * Values go in the order Mobile, Password, Token.
	 */
	public static class changeReq{
		private static String[] key = {"Mobile", "Password", "Token"};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

		
	}
	public static class smsReq{
		private static String[] key = {"Category", "Mobile"};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

	}
	public static class smsCheckReq{
		/**
		 * The result is a query string that the caller appends to a URL, not a parameter set.
		 */
		private static String[] key = {"DynamicCode", "Mobile"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	
	
	
	public static class MyRefereesReq{
		private static String[] key = {"Guid", "State", "RecommendId"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	
	
	
	public static class regReq{
		/**
		 * Five values are expected, in the order Name, UserName, Mobile, Password, DynamicCode.
		 */
		private static String[] key = {"Name", "UserName", "Mobile", "Password", "DynamicCode"};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

		
	}
	
	
	public static class loginReq{
		private static String[] key = {"UserName", "Password"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	
	public static class getImgReq{
		private static String[] key = {"Guid", "Token", "Width"};
		/**
		 * Varargs, so callers may pass values inline: ("g", "t", "100") gives
		 * "?Guid=g&Token=t&Width=100".
		 */
		public static String makeHttpUrl(String... paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	
	public static class submitReq{
		/**
		 * Seven keys; makeHttpEntity needs all seven values, while makeRequestParams accepts fewer
		 * and leaves out the trailing keys.
		 */
		private static String[] key = {"Message", "SubjectId", "HouseId", "BrokerId", "BrokerHumanHead", "Broker", "Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
		public static HttpEntity makeHttpEntity(String[] value){
			return httpEntityMake(key, value);
		}
	}
	
	public static class queryAllHouseReq{
		private static String[] key = {"Guid", "pageindex", "pagesize"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	
	}
	/**
	 * One key list serves both forms, so the parameters and the query string carry the same names
	 * in the same order.
	 */
	public static class favoriteReq{
		private static String[] key = {"FavoritesId", "Guid"};
		public static RequestParams makeRequestParams(String... value){
			return requestParamsMake(key, value);
		}
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class cancleFavReq{
		private static String[] key = {"Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
		/**
		 * A single value fills the Guid key; a call with no values returns an empty query.
		 */
		public static HttpEntity makeHttpEntity(String... value){
			return httpEntityMake(key, value);
		}
	}
	public static class queryFavHouseReq{
		/**
		 * Key names differ in case across classes, as "userId" here against "Id" elsewhere, and
		 * are sent exactly as written.
		 */
		private static String[] key = {"Guid", "userId", "IsFavorites"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryAllHouse1Req{
		private static String[] key = {"Guid"};
		public static String makeHttpUrl(String... paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryByIdHouseReq{
		private static String[] key = {"Id", "Guid"};
		public static String makeHttpUrl(String... paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryHouseTypeReq{
		private static String[] key = {"Guid", "Id"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryHouseByCityIdReq{
		/**
		 * Values follow the order Guid, pageindex, pagesize, CityId; the paging names are sent in
		 * lower case.
		 */
		private static String[] key = {"Guid", "pageindex", "pagesize", "CityId"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryAnotherYYReq{
		private static String[] key = {"Guid", "BrokerUserType"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryMyYYReq{
		private static String[] key = {"Guid", "BrokerId"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class  shareReq{
		private static String[] key = {"Guid"};
		/**
		 * Despite the method name, the result is a query string from httpUrlMake.
		 */
		public static String makeRequestStr(String[] value){
			return httpUrlMake(key, value);
		}
	}
	public static class  queryMyFavHouseReq{
		private static String[] key = {"Guid", "IsFavorites"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class  submitSuggestionReq{
		private static String[] key = {"Guid", "Content"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
		public static HttpEntity makeHttpEntity(String[] value){
			return httpEntityMake(key, value);
		}
	}
	
	public static class  startYYReq{
		private static String[] key = {"SubjectId", "HouseId", "BrokerId", "Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	public static class beginYYReq{
		/**
		 * Six values are expected, in the order shown; CreateDate is sent as whatever string the
		 * caller passes.
		 */
		private static String[] key = {"Guid", "Subject", "CreateDate", "HouseId", "Service", "CarService"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	public static class  queryByIdYYReq{
		private static String[] key = {"Guid", "HouseId"};
		public static String makeHttpUrl(String... paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class  queryByYYIdReq{
		private static String[] key = {"Id", "Guid"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class  sendMsgReq{
		private static String[] key = {"SubjectId", "HouseId", "BrokerId", "Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	public static class smsReq1{
		/**
		 * Same as smsReq but with Guid as a third value.
		 */
		private static String[] key = {"Category", "Mobile", "Guid"};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

		
	}
	
	public static class refreshReq{
		/**
		 * Fourteen values are expected in this exact order; any missing trailing values are simply
		 * not sent.
		 */
		private static String[] key = {"Sex", "Birthday", "Id", "Name", "UserName", 
			"IDNumber", "Signature", "Address", "Mobile", "AccountName", "BankName", 
			"Bank", "CardNo", "Guid"	};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

		
	}
	
	public static class changePhoneReq{
		/**
		 * DynamicCode comes first, so the values must start with the code, then Id, Mobile, Token
		 * and Guid.
		 */
		private static String[] key = {"DynamicCode", "Id", "Mobile", "Token", "Guid"};
		public static RequestParams makeRequestParams(String[] paramStr){
			 
			return requestParamsMake(key,paramStr);
		}

		
	}
	
	public static class myCustomerReq{
		private static String[] key = {"Guid", "State"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	
	public static class  houseCustomerReq{
		/**
		 * Eleven keys; the values array must match this order position by position.
		 */
		private static String[] key = {"Guid", "Customer", "Mobile", "Sex", "PriceRange", "Floors", 
			"HouseTypeId", "BrokerId", "HouseId", "Broker", "BrokerHumanHead"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	public static class queryMsgReq{
		private static String[] key = {"Guid", "pageindex", "pagesize", "Type"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	public static class queryMethodReq{
		private static String[] key = {"Guid", "ProvisionType"};
		public static String makeHttpUrl(String[] paramStr){
			return httpUrlMake(key,paramStr);
		}
	}
	
	
	public static class brokerDetailReq{
		private static String[] key = {"Guid", "id"};
		/**
		 * Returns a query string such as "?Guid=g&id=7"; the key is lower-case "id".
		 */
		public static String makeRequestStr(String[] value){
			return httpUrlMake(key, value);
		}
	}
	
	
	public static class sendAPNSReq{
		private static String[] key = {"Devicetoken", "Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
	

	/**
	 * Only the Guid value is sent.
	 */
	public static class autoLoginReq{
		private static String[] key = {"Guid"};
		public static RequestParams makeRequestParams(String[] value){
			return requestParamsMake(key, value);
		}
	}
}
