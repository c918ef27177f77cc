/*
 * Wraps the HttpClient from HttpClientFactory to send GET and POST requests and return the
 * response body as an InputStream. For GET, buildUrl(Map) appends the parameters to the URL and
 * adds a wirelesscode MD5 signature. For POST, buildFormEntity puts the parameters in a form body,
 * signed from the messagename value. Requests carry the Apn.getHeads() headers where added. Status
 * 200 returns the body, gunzipped if needed, and any other status returns null. Execution failures
 * are rethrown as WeiBoNetException. getContentByString turns a stream into text, and close shuts
 * down the client's connection manager.
 */
package com.dordazo.weibo.net;

import com.dordazo.weibo.utils.StringUtils;
import com.dordazo.weibo.utils.UtilsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class NetManager implements NetConstants{
	
	private HttpClient client=HttpClientFactory.getHttpClient();
	
	/**
	 * http get请求
	 */
	public InputStream HandlerRequest(String url,Map<String,String> param){
		
		// A null or empty url returns null without sending any request.
		return  StringUtils.isNullOrEmpty(url) ? null : createGetRequest(url,param);

	}
	/**
	 * http get请求
	 */
	public InputStream HandlerRequest(String url){
		
		return !StringUtils.isNullOrEmpty(url)  ? createGetRequest(url,null) : null;

	}

	
	/**
	 * post方式
	 * @param url
	 */
	public InputStream HandlerUrl(String url){
		// Goes through createPostRequest(url) to createPostRequestJson, so this POST has no body.
		return StringUtils.isNullOrEmpty(url)  ? null : createPostRequest(url);
	}
	
	
	/**
	 * 拼接参数串
	 * @param param 请求参数 
	 */
	public static String buildUrl(Map<String,String> param,String divide,String sign,String start,String end) {
		// Joins each entry as key, divide, value, sign, with no encoding. start is prefixed and
		// end appended only when the map is non-empty, and the last sign is kept. Example: {a=1}
		// with "=", "&", "?", "#" gives "?a=1&#". A null map throws inside the try and the method
		// returns "".
		StringBuilder sb=new StringBuilder();
		try {

			if(param.size()>0){
				if (!StringUtils.isNullOrEmpty(start)) {
					sb.append(start);
				}
				Iterator<Entry<String, String>> i = param.entrySet()
						.iterator();
				while (i.hasNext()) {// 将map中的数据转换成参数串
					Entry<String, String> entry = i.next();
					String value = entry.getValue();
					sb.append(entry.getKey()).append(divide)
							.append(value).append(sign);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		if ( !StringUtils.isNullOrEmpty(sb.toString())  || sb.toString().length() > 0) {
			UtilsLog.e("soufun", sb.toString());
			if (!StringUtils.isNullOrEmpty(end)) {
				sb.append(end);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds "?k=v&k2=v2" with values URL-encoded in UTF-8 and entries with empty values left out,
	 * then appends "&wirelesscode=" plus the MD5 of the parameter text joined with MD. Example:
	 * {a="1", b="x y"} gives "?a=1&b=x+y&wirelesscode=" + MD5("a=1&b=x+y" + MD). Entry order
	 * follows the map's iteration order, and that order changes the signature.
	 */
	public String buildUrl(Map<String,String> param) {
		StringBuilder sb=new StringBuilder();
		try {

			if(param != null && param.size()>0){
				sb.append("?");
				Iterator<Entry<String, String>> i = param.entrySet()
						.iterator();
				while (i.hasNext()) {// 将map中的数据转换成参数串
					Entry<String, String> entry = i.next();
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value,ENCODING);
						sb.append(entry.getKey()).append("=")
								.append(value).append("&");
					}
				}
				// Removes the trailing "&". If every value was empty, this removes the "?" itself,
				// leaving "" so no signature is added below.
				sb.deleteCharAt(sb.length()-1);
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		
		if ( !StringUtils.isNullOrEmpty(sb.toString())  || sb.toString().length() > 0) {
			// substring(1) drops the leading "?" so the hash covers only the parameters.
			String s=sb.toString().substring(1, sb.toString().length());
			String en = StringUtils.getMD5Str(s + MD);
			sb.append("&wirelesscode="+en);
		}
		return sb.toString();
	}
	
	
	/**
	 * 构造post的参数
	 */
	public UrlEncodedFormEntity buildFormEntity(Map<String,String> param){
		// Puts a wirelesscode entry into the caller's own map: the MD5 of the messagename value
		// plus MD. A missing messagename becomes the text "null" through String.valueOf. Entries
		// with empty values are dropped and the rest become a UTF-8 form body. An empty map
		// returns null.
		UrlEncodedFormEntity entity=null;
		try {
			if(param.size()>0){
				
				String meString=param.get("messagename");
				String wirelesscode = StringUtils.getMD5Str(new StringBuilder(String.valueOf(meString)).append(MD).toString());
				param.put("wirelesscode", wirelesscode);
				
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				Iterator<Entry<String, String>> i = param.entrySet()
						.iterator();
				while (i.hasNext()) {
					Entry<String, String> entry = i.next();
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						list.add(new BasicNameValuePair(entry.getKey() , value));	   // 将map中的数据转换成参数串
					}
				}
				UtilsLog.e("soufun", list.toString());
				return new UrlEncodedFormEntity(list, ENCODING);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	
	/**
	 * 创建get请求
	 * @param url 请求地址
	 * @param param 请求参数 
	 * @return InputStream
	 */
	public InputStream createGetRequest(String url,Map<String,String> param){
		// buildUrl adds its own "?", so url should not already contain a query. A non-200 status
		// aborts the request and returns null, and any exception aborts it and is rethrown as
		// WeiBoNetException.
		InputStream result=null;
		if(!StringUtils.isNullOrEmpty(url)){
			String gUrl=new StringBuilder(url).append(buildUrl(param)).toString();
			UtilsLog.e("url", gUrl);
			HttpGet httpGet=new HttpGet(gUrl);
			try{
				Iterator<Entry<String, String>> h = Apn.getHeads().entrySet().iterator();
				while (h.hasNext()) {
					Entry<String, String> entry = h.next();
					 String value = entry.getValue();
					// Only non-empty header values are URL-encoded; an empty value is added
					// unchanged.
					if (!StringUtils.isNullOrEmpty(value))
					value = 	URLEncoder .encode(value,ENCODING);	
					
					httpGet.addHeader(entry.getKey(), value);
				} 
				HttpResponse response=client.execute(httpGet);
				int statusCode=response.getStatusLine().getStatusCode();
				switch (statusCode) {
				case 200:
					HttpEntity entity=response.getEntity();
					result=getUngzippedContent(entity);
					
					break;

				default:
					httpGet.abort();
					break;
				}
			} catch ( Exception e ) 
			{
				httpGet.abort();
				e.printStackTrace();
				throw new WeiBoNetException(e.getMessage(),e);
			}
		}
		
		return result;
	}
	
	/**
	 * Sends a POST to url with no body and none of the Apn headers. Status and error handling are
	 * the same as in createGetRequest.
	 */
	public InputStream createPostRequestJson(String url,HashMap<String,String> param){
		InputStream result=null;
		if(!StringUtils.isNullOrEmpty(url)){
			UtilsLog.e("url", url);
			HttpPost httpPost=new HttpPost(url);
			try{
				HttpResponse response=client.execute(httpPost);
				int statusCode=response.getStatusLine().getStatusCode();
				switch (statusCode) {
				case 200:
					HttpEntity entity=response.getEntity();
					result=getUngzippedContent(entity);
					break;

				default:
					httpPost.abort();
					break;
				}
			} catch ( Exception e ) 
			{
				httpPost.abort();
				e.printStackTrace();
				throw new WeiBoNetException(e.getMessage(),e);
			}
			
		}
		return result;
	}

	
	/**
	 * 创建post请求
	 * @param url 请求地址
	 * @param param 请求参数 
	 * @return InputStream
	 */
	public InputStream createPostRequest(String url,Map<String,String> param){
		InputStream result=null;
		if(!StringUtils.isNullOrEmpty(url)){
			String gUrl=new StringBuilder(url).append(buildUrl(param)).toString();
			HttpPost httpPost=new HttpPost(url);
			UtilsLog.e("url", gUrl);
			// Errors while adding headers or building the form body are printed here, and the POST
			// is still sent, possibly without a body. Only the execute step below raises
			// WeiBoNetException.
			try {
				Iterator<Entry<String, String>> h = Apn.getHeads().entrySet().iterator();
				while (h.hasNext()) {
					Entry<String, String> entry = h.next();
					 String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value))
					value = 	URLEncoder .encode(value,ENCODING);	
					
					httpPost.addHeader(entry.getKey(), value); UtilsLog.e("header", entry.getKey() +" = "+ entry.getValue());
				} 
				
				UrlEncodedFormEntity obj=buildFormEntity(param);	
				if (obj != null) {
					httpPost.setEntity(obj);	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				HttpResponse response=client.execute(httpPost);
				int statusCode=response.getStatusLine().getStatusCode();
				switch (statusCode) {
				case 200:
					HttpEntity entity=response.getEntity();
					result=getUngzippedContent(entity);
					break;

				default:
					httpPost.abort();
					break;
				}
			} catch ( Exception e ) 
			{
				httpPost.abort();
				e.printStackTrace();
				throw new WeiBoNetException(e.getMessage(),e);
			}
			
		}
		return result;
	}
	

	
	
	/**
	 * http content 为Gzip压缩
	 * @throws IOException 
	 */
	public InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		// Returns the raw stream unless the Content-Encoding value contains "gzip", in which case
		// the stream is wrapped for decompression. A missing header or value leaves the stream
		// unchanged.
		InputStream responseStream = entity.getContent();
		if (responseStream == null)
			return responseStream;
		Header header = entity.getContentEncoding();
		if (header == null)
			return responseStream;
		String contentEncoding = header.getValue();
		if (contentEncoding == null)
			return responseStream;
		if (contentEncoding.contains("gzip"))
			responseStream = new GZIPInputStream(responseStream);
		return responseStream;
	}

	/**
	 * 得到字符串
	 * @throws IOException
	 */
	public String getContentByString(InputStream in)throws IOException {
		// Reads 1024-byte chunks into memory and decodes UTF-8 once at the end, so a multibyte
		// character split across two chunks still decodes correctly. A null stream returns null,
		// and the stream is not closed here.
		String content = null;
		if (in != null) {
			byte[] b = new byte[1024];
			int length = 0;
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			while ((length = in.read(b)) != -1) {
				sb.write(b, 0, length);
			}
			content = sb.toString(ENCODING);
		}
		return content;
	}


	public void close(){
		try {
			// Shuts down the connection manager of the client obtained when this object was
			// created; errors are only printed.
			client.getConnectionManager().shutdown();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	public InputStream createPostRequest(String url){
		// Delegates to createPostRequestJson, so the POST carries no body and none of the Apn
		// headers.
		return createPostRequestJson(url, null);
	}
	
	
}
