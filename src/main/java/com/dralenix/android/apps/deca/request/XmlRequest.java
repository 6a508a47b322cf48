package com.dralenix.android.apps.deca.request;

import android.text.Html;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;
import com.dralenix.android.apps.deca.customer.CustomerXml;
import com.dralenix.android.apps.deca.text.SpannedText;
import com.dralenix.android.apps.deca.xml.clip.ClipCouponResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.simpleframework.xml.core.Persister;

/**
 * Volley request that sends an XML body and builds a T from the reply. SpannedText is built from
 * HTML, CustomerXml yields null, and any other type is read with a Simple XML Persister.
 */
public class XmlRequest<T> extends Request<T> {
	private final Response.Listener<T> listener;
	private final Map<String,String> headers;
	private Class<T> responseType;
	private ByteArrayOutputStream bodyStream;
	private StringEntity entity;
	
	/**
	 * Makes a POST request whose body is taken from the given stream and
	 * returns the response parsed from XML.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param responseType
	 * @param errorListener
	 * @param listener
	 * @param requestBody
	 */
	public XmlRequest(String url, Class<T> responseType,
			Response.ErrorListener errorListener, Response.Listener<T> listener, ByteArrayOutputStream requestBody) {
		super(Request.Method.POST, url, errorListener);
		this.responseType = responseType;
		Map<String,String> requestHeaders = new HashMap<String,String>();
		// Types are matched by identity. ClipCouponResponse gets authorization and XML headers,
		// and SpannedText gets only a Referer. Any other type sends an empty header map.
		if (this.responseType == ClipCouponResponse.class) {
			CommissaryRewardsApplication app = CommissaryRewardsApplication.getInstance();
			requestHeaders.put("Authorization", app.getCredentials());
			requestHeaders.put("Accept", "text/xml");
			requestHeaders.put("Content-type", "text/xml");
		} else if (this.responseType == SpannedText.class) {
			requestHeaders.put("Referer", CommissaryRewardsApplication.getInstance().getReferer());
		}
		this.headers = requestHeaders;
		// Timeout 30000 ms with one retry and backoff multiplier 1. The retry waits 30000 + 30000
		// × 1 = 60000 ms.
		this.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		
		// prepare the entity to use
		this.bodyStream = requestBody;
		this.listener = listener;
		// This must run after bodyStream is set. A null stream leaves entity null, which sends an
		// empty body.
		buildEntity();
	}

	/**
	 * Use this constructor when the request is a PUT and you have a string of XML to send
	 * @param xmlString The xml that will be used as the request body
	 * @param url The url for the request
	 * @param responseType
	 * @param errorListener
	 * @param listener
	 */
	public XmlRequest(String xmlString, String url, Class<T> responseType,
			Response.ErrorListener errorListener, Response.Listener<T> listener) {
		super(Request.Method.PUT, url, errorListener);
		this.responseType = responseType;
		
		Map<String,String> requestHeaders = new HashMap<String,String>();
		requestHeaders.put("Authorization", CommissaryRewardsApplication.getInstance().getCredentials());
		requestHeaders.put("Accept","text/xml");
		requestHeaders.put("Content-Type","text/xml");
		this.headers = requestHeaders;
		
		this.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		
		try {
			// If this throws, entity stays null, so the request goes out with an empty body.
			this.entity = new StringEntity(xmlString, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			VolleyLog.e("UnsupportedCharsetException");
		}
		
		this.listener = listener;
	}
	
	/**
	 * Builds the request entity from the body stream, changing
	 * "customer>" tags to "Customer>".
	 */
	private void buildEntity() {
		if (this.bodyStream != null) {
			String bodyContents;
			try {
				bodyContents = this.bodyStream.toString("UTF-8");
				// This is a case-sensitive match on the tag ending. "<customer>" becomes
				// "<Customer>" and "</customer>" becomes "</Customer>". It also matches
				// "<vipcustomer>", which becomes "<vipCustomer>".
				bodyContents = bodyContents.replace("customer>", "Customer>");
				this.entity = new StringEntity(bodyContents, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				VolleyLog.e("UnsupportedEncodingException");
			}
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> retval = null;
		try {
			// Volley's parseCharset falls back to ISO-8859-1 when the Content-Type header names no
			// charset.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// parse into spanned text instead of XML
			if (this.responseType == SpannedText.class) {
				SpannedText stxt = new SpannedText();
				stxt.setText(Html.fromHtml(body));
				retval = Response.success((T)stxt,HttpHeaderParser.parseCacheHeaders(response));
			// the body is not parsed for this type
			} else if (this.responseType == CustomerXml.class) {
				// The listener receives null for this type, so callers must not expect a payload.
				retval = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				Persister p = new Persister();
				retval = Response.success(p.read(responseType, body),
					HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Any failure, including XML that does not map onto responseType, surfaces as a
			// VolleyError holding only the exception message.
			retval = Response.error(new VolleyError(e.getMessage()));
		}
		return retval;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
	
	@Override
	public Map<String,String> getHeaders() throws AuthFailureError {
		// Both constructors set headers, so this returns the map chosen there.
		return (headers != null) ? headers : super.getHeaders();
	}
	
	@Override
	public String getBodyContentType() {
		// CustomerXml always reports text/xml, whatever the entity says. Without an entity,
		// text/html is reported.
		if (this.responseType == CustomerXml.class) {
			return ("text/xml");
		} else if (this.entity != null) {
			return this.entity.getContentType().getValue();
		} else {
			return "text/html";
		}
	}
	
	@Override
	public byte[] getBody() throws AuthFailureError {
		// The body is empty, never null, when there is no entity or the write fails.
		ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
		if (this.entity != null) {
			try {
				this.entity.writeTo(bOutputStream);
			} catch (IOException e) {
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
		}
		return bOutputStream.toByteArray();
	}

}
