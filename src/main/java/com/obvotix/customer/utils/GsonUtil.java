/*
 * Wraps one shared Gson instance for converting between JSON text and Java objects.
 */
package com.obvotix.customer.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers based on Gson.
 */
public class GsonUtil {
	
    private static Gson gson = new Gson();
    
    public static Gson getGson()
    {
        return gson;
    }
    
    public static Object getObject(String jsonString, Class cls)
    {
    	return gson.fromJson(jsonString, cls); 
    }

    public static Map<String, Object> getMap(String jsonString)
    {
        // The raw Map.class and List.class give Gson's default types, so JSON numbers come back as
        // Double and nested objects as maps.
        return gson.fromJson(jsonString, Map.class);
    }
    
    public static List getList(String jsonString)
    {
        return gson.fromJson(jsonString, List.class);
    }
   
    /**
     * Pass typeOfSrc for generic objects, whose type arguments are otherwise lost.
     */
    public static String getJson(Object src, Type typeOfSrc)
    {
        return gson.toJson(src, typeOfSrc);
    }
    
    public static String getJson(Object src)
    {
        return gson.toJson(src);
    }
    
}
