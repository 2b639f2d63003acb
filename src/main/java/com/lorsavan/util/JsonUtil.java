/*
 * Converts between objects and JSON text through one shared Gson instance. A null object
 * serializes to an empty string. A null or empty string parses to null or to an empty list. A
 * failure parsing a single object is reported through LanveniaUtil.Log and gives null.
 */
package com.lorsavan.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	
	private static final Gson gson = new Gson();
	private static final JsonParser parser = new JsonParser();
	
	
	public static String ObjectToJson(Object object){
		if(object == null){
			return "";
		}else{
			return gson.toJson(object);
		}
	}
	
	public static <T> T JsonToObject(String json ,Class<T> clazz){
		T t = null;
		if(json != null && !json.isEmpty()){
			try {
				t = gson.fromJson(json, clazz);
			} catch (Exception e) {
				LanveniaUtil.Log("JsonToObject is error json : " + json +"  error : " +e.toString());
			}
		}
		return t;
	}
	
	public static <T> List<T> JsonToObjectArray(String json ,Class<T> clazz){
		List<T> list = new ArrayList<T>();
		if(json != null && !json.isEmpty()){
			// Errors are not caught here. Text that is not JSON, or JSON whose top level is not an
			// array, throws out of this method.
			JsonArray jsonArray = parser.parse(json).getAsJsonArray();
			for(JsonElement element : jsonArray){
				list.add(gson.fromJson(element, clazz));
			}
		}
		return list;
	}
	

}
