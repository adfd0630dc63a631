/*
 * Sends HTTP POST and GET requests through the shared client from HttpsClient.getHttpsClient and
 * turns a response body into a String. The multipart POST and the GET read a stored token from
 * private preferences and attach it as an Authorization header when it is non-empty. The list POST
 * instead serializes its pairs into a JSON body. Each request method logs the status, and any
 * failure while building or executing a request is rethrown as a plain Exception with the message
 * "No Network Connection", dropping the original cause.
 */
package com.belrabex.bdrailway.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ApiCaller {
	/**
	 * Preference key and file name under which the auth token is read; a missing key yields an
	 * empty string, which means no Authorization header is sent.
	 */
	private static final String STORED_TOKEN = "token";
	private static final String STORED_TOKEN_FILENAME = "com.belrabex.bdrailway.token";
	private Context context = null;
	public static String LoginInfoFoundStatus;
	
	public ApiCaller(Context ctx){
		context = ctx;
	}
	
	public HttpResponse sendJsonPostRequest(String url, MultipartEntity formEntity) throws Exception{
		HttpResponse response;
		try {
			HttpPost request = new HttpPost(url);
			// set Authorization token if available
			SharedPreferences sharedPref = context.getSharedPreferences(STORED_TOKEN_FILENAME, Context.MODE_PRIVATE);
			String userToken = sharedPref.getString(STORED_TOKEN, "");
			if(!userToken.isEmpty()){
				request.addHeader("Authorization", "Token " + userToken);
			}
			if(formEntity != null){
				request.setEntity(formEntity);
				Log.d("Post Data MultipartEntity", formEntity.toString());
			}
			// The client is a process-wide singleton, so the context passed here matters only on
			// the first call that creates it.
			HttpClient httpClient = HttpsClient.getHttpsClient(context);
			response = httpClient.execute(request);
			
			Header[] headers = response.getAllHeaders();
			for(Header header : headers){
				Log.d("headerName", header.getName());
				Log.d("headerValue", header.getValue());
			}
			Log.d("Status", "" + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("error in ApiCaller.sendJsonPostRequest()", e.toString());
			// Every exception, including one from a malformed URL, becomes this same message, so
			// callers cannot tell network failures from other errors.
			throw new Exception("No Network Connection");
		}
		return response;
	}
	/**
	 * Each pair becomes one string field of a JSON object, and a repeated name keeps only its last
	 * value, so (a,1),(a,2) gives {"a":"2"}. A null list leaves the POST without a body. This
	 * overload adds no Authorization header.
	 */
	public HttpResponse sendJsonPostRequest(String url, List<NameValuePair> nameValuePairs) throws Exception{
		HttpResponse response;
		try {
			HttpPost request = new HttpPost(url);
			request.addHeader("Content-Type", "application/json");
			JSONObject jsonObject= new JSONObject();
			if(nameValuePairs != null){
				for(NameValuePair pair : nameValuePairs){
					jsonObject.put(pair.getName(), pair.getValue());
				}
			}
			Log.d("Post Data", jsonObject.toString());
			StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
			if(nameValuePairs != null){
				request.setEntity(se);
				
			}
			else{
				Log.d("Post Data","Post Data null");
			}
			HttpClient httpClient = HttpsClient.getHttpsClient(context);
			response = httpClient.execute(request);
			
			Header[] headers = response.getAllHeaders();
			for(Header header : headers){
				Log.d("headerName", header.getName());
				Log.d("headerValue", header.getValue());
			}
			Log.d("Status", "" + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("error in ApiCaller.sendJsonPostRequest()", e.toString());
			throw new Exception("No Network Connection");
		}
		return response;
	}
	public HttpResponse getRequest(String url) throws Exception{
		HttpResponse response;
		try {
			HttpGet request = new HttpGet(url);
			request.addHeader("content-type", "application/x-www-form-urlencoded");
			// set Authorization token if available
			SharedPreferences sharedPref = context.getSharedPreferences(STORED_TOKEN_FILENAME, Context.MODE_PRIVATE);
			String userToken = sharedPref.getString(STORED_TOKEN, "");
			if(!userToken.isEmpty()){
				request.addHeader("Authorization", "Token " + userToken);
			}
			HttpClient httpClient = HttpsClient.getHttpsClient(context);
			response = httpClient.execute(request);
			Log.d("Status", "" + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("error ", e.toString());
			throw new Exception("No Network Connection");
		}
		return response;
	}
	
	
	
	public String getResponseString(HttpResponse response){
		// Reads the body in chunks of up to 4000 chars using the platform default charset until
		// read returns -1. A 9000-char body might arrive as reads of 4000, 4000 and 1000. An empty
		// body returns "", and any exception, such as a null entity, returns null.
		char buffer[] = new char[4000];
		String stringResponse = "";
		int bufferReadCount = 0;
		try {
			InputStream is = response.getEntity().getContent();
			InputStreamReader isr = new InputStreamReader(is);
			while((bufferReadCount = isr.read(buffer)) > 0){
				stringResponse +=  String.copyValueOf(buffer, 0, bufferReadCount);
				buffer = new char[4000];
			}
		} catch (Exception e) {
			Log.d("Apicaller.getResponseString()", e.toString());
			return null;
		}
		return stringResponse;
		
	}
}
