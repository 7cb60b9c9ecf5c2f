/*
 * Volley request that always POSTs and turns the reply body into an instance of the given class
 * with Gson. The worker thread decodes the bytes as UTF-8 and parses them. The parsed object goes
 * to the listener, and any failure goes to the error listener. The optional map supplies the form
 * parameters.
 */
package com.dalvarix.specialtonight.util;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	 
    private Gson mGson;
    private Class<T> mClass;
    private final Response.Listener<T> mListener;
    /**
     * Stays null with the first constructor, so getParams returns null and Volley sends no form
     * body.
     */
    private Map<String,String> mMap;
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mGson = new Gson();
        mClass = clazz;
        mListener = listener;
    }
 
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener,
            Map<String,String> map) {
        super(Method.POST, url, errorListener);
        mGson = new Gson();
        this.mClass = clazz;
        this.mListener = listener;
        this.mMap = map;
        Log.d("GSON","通过Map.keySet遍历key和value：");
        // Logs each pair; a null map throws NullPointerException here, so use the first
        // constructor when there are no parameters.
        for (String key : mMap.keySet()) {
          Log.d("GSON", "key= "+ key + " and value= "+ mMap.get(key));
        }
    }
 
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	
        Response<T> tempResponse ;
    	 try {
             String gsonString = new String(response.data,
                     "utf-8");
             Log.d("GSON","gsonString :"+gsonString);
             // Cache headers from the HTTP response travel with the success result; malformed JSON
             // or a type mismatch throws and lands in the generic catch.
             tempResponse = Response.success(mGson.fromJson(gsonString, mClass), HttpHeaderParser.parseCacheHeaders(response));
         } catch (UnsupportedEncodingException e) {
         	tempResponse = Response.error(new ParseError(e));
         }catch (Exception e) {
        	// Every failure becomes a ParseError, so Volley calls the error listener instead of
        	// deliverResponse.
        	tempResponse = Response.error(new ParseError(e));
         }        
        return tempResponse;
    }
 
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
      return mMap;
    }
}
