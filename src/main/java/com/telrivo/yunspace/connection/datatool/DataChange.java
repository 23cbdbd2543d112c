/*
 * Converts JSON text, org.json objects and arrays, and ksoap2 SoapObjects into plain Java maps,
 * lists and arrays, and turns an int array back into JSON text. Each String overload parses its
 * text into a JSONObject or JSONArray and then delegates to the overload of the same name. JSON
 * errors reach the caller as JSONException. json2ListMap calls json2Map on each element, so
 * json2Map's rule of skipping "null" values applies to every row.
 */
package com.telrivo.yunspace.connection.datatool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * json数据转换工具
 */
public class DataChange {

    /**
     * json转map
     * @param jsonString json字符串
     * @return 转换后的map
     */
    public static Map<String, String> json2Map(String jsonString) throws JSONException {
        // A parse failure throws JSONException before any map is built.
        JSONObject jsonObject = new JSONObject(jsonString);
        return json2Map(jsonObject);
    }

    /**
     * json转map
     * @param jsonObject json对象
     * @return 转换后的map
     */
    public static Map<String, String> json2Map(JSONObject jsonObject) throws JSONException {
            // The result is a HashMap, so the order of keys in the JSON is not kept.
            Iterator<String> keyIter = jsonObject.keys();
            Map<String, String> hash = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                Object value = jsonObject.get(key);
                // Skips JSONObject.NULL and also the literal string "null", since both print as
                // "null". Nested objects and arrays are stored as their JSON text, e.g.
                // {"a":1,"b":null,"c":{"d":2}} gives {a="1", c="{\"d\":2}"}.
                if(!"null".equals(value.toString())){
                    hash.put(key, value.toString());
                }
            }
            return hash;
    }

    /**
     * json转换列表
     * @param jsonString josn字符串
     * @return 转换后的列表
     */
    @SuppressWarnings("null")
    public static List<JSONObject> json2List(String jsonString) throws JSONException {
        // A null string gives null rather than an empty list.
        if (jsonString == null)
            return null;
        JSONArray jsonArray = new JSONArray(jsonString);
        return json2List(jsonArray);
    }

    /**
     * json转换列表
     * @param jsonArray josn对象数组
     * @return 转换后的列表
     */
    public static List<JSONObject> json2List(JSONArray jsonArray) throws JSONException{
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException if any element is not an object, e.g. [1], so
                // no partial list is returned.
                list.add(jsonArray.getJSONObject(i));
            }
            return list;
    }

    /**
     * int数组转换成json字符串
     * @param intArray int数组
     * @return 转换成的json字符串
     */
    public static String intArray2JsonString(int [] intArray){
        if(intArray == null){
            return null;
        }
        JSONArray jsonarray = new JSONArray();   //初始化一个JSONArray对象
        // Example: {1,2,3} becomes "[1,2,3]", and an empty array becomes "[]".
        for(int i:intArray){
            jsonarray.put(i);
        }
        return jsonarray.toString();
    }

    /**
     * json数组转换成map数组
     * @param jsonString json数组
     * @return map数组
     */
    public static List<Map<String,String>> json2ListMap(String  jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        return json2ListMap(jsonArray);
    }

    /**
     * json数组转换成map数组
     * @param jsonArray json数组
     * @return map数组
     */
    public static List<Map<String,String>> json2ListMap(JSONArray jsonArray) throws JSONException {
        List<Map<String,String>> list = new ArrayList<Map<String, String>>();
        for(int i=0;i<jsonArray.length();i++){
            // Each element must be an object. Every map follows json2Map's rules, so a row can
            // lack keys whose values were null.
            list.add(json2Map(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * json数组转换成String类型的List
     * @param jsonString json数组
     * @return List
     */
    public static List<String>  json2ListString(String  jsonString) throws JSONException {
        JSONArray  jsonArray = new JSONArray(jsonString);
        return  json2ListString(jsonArray);
    }

    /**
     * json数组转换成String类型的List
     * @param jsonArray json数组
     * @return List
     */
    public static List<String> json2ListString(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<String>();
        for(int i=0;i<jsonArray.length();i++){
            // Each element is read with getString, in array order.
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    /**
     * json数组转成的int数组
     * @param jsonArray josn数组
     * @return int数组
     */
    public static int[] json2IntArray(JSONArray jsonArray) throws JSONException {
        if(jsonArray == null){
            return null;
        }
        int length = jsonArray.length();
        // The result has exactly jsonArray.length() entries. An empty array gives a zero-length
        // int array.
        int [] intArray = new int[length];
        for(int i=0;i<length;i++){
            // An element that getInt cannot read as a number throws JSONException.
            intArray[i] = jsonArray.getInt(i);
        }
        return intArray;
    }

    /**
     * json字符串转成的int数组
     * @param jsonString json字符串
     * @return int数组
     */
    public static int[] json2IntArray(String jsonString) throws JSONException {
        if(jsonString == null){
            return null;
        }
        JSONArray jsonArray = new JSONArray(jsonString);
        return json2IntArray(jsonArray);
    }

    /**
     * soap对象转map对象
     * @param soapObject soap对象
     * @return map对象
     */
    public static Map<String,Object> Soap2MapObject(SoapObject soapObject){
        if(soapObject == null){
            return null;
        }
        // One PropertyInfo is reused for every index, and getPropertyInfo refills it on each pass.
        PropertyInfo pInfo=new PropertyInfo();
        String key;
        Map<String,Object> object = new HashMap<String, Object>();
        for (int j = 0; j < soapObject.getPropertyCount(); j++) {
            soapObject.getPropertyInfo(j, pInfo);
            key = pInfo.name;
            // Keys are lowercased, so two properties whose names differ only in case share one key
            // and the later index wins. Values are stored as the raw property objects, without
            // conversion.
            object.put(key.toLowerCase(),soapObject.getProperty(j));
        }
        return object;
    }
}
