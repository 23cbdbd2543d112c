/*
 * Copies per-key address settings onto a Request before it is sent. The key-to-RequestAddress map
 * is taken once from the first request that carries RequestInfo and reused for every later
 * request. Each binding looks up the request key and overwrites URL, address, namespace, request
 * name, auth flag and type only where the address supplies a value.
 */
package com.telrivo.connect.service;

import com.telrivo.connect.interfaces.RequestInfo;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.request.RequestAddress;

import java.util.Map;

/**
 * 请求控制类
 * 
 *
 */
public class RequestControl {
    public static final String TAG = "RequestControl";
    
    
    //用于存储每次请求的请求信息的结对
    private Map<String, RequestAddress> requestMap;
    
    /**
     * 通过key值获取key 所对应的请求信息
     * @param key 键值
     * @return 请求表不存在则返回为空，表中没有该key则抛出异常
     */
    public RequestAddress getAddress(String key){
    	// A map that was never loaded yields null, which makes setRequestAddress skip binding; a
    	// loaded map without the key throws RuntimeException instead.
    	RequestAddress address = null;
        if(requestMap != null){
            if(requestMap.containsKey(key)){
            	address = requestMap.get(key);
            }else{
                String errorMessage = "Error, can not find " + key + "!";
                RuntimeException error = new RuntimeException(errorMessage);
                throw error;
            }
        }
        return address;
    }
    
    /**
     * 为每次请求绑定其请求的发送地址（WebService命名空间）
     * @param key
     * @param request
     */
    public void setRequestAddress(String key,Request request){
        // The key autoAddress skips all binding, leaving the request's own settings as they are.
        if(!"autoAddress".equals(key)){
            getRequestMap(request);
            RequestAddress address = getAddress(key); //获取请求的结对值
            if(request != null && address != null){
                if(address.URLKey != null){
                    // The URL is looked up through the request's RequestInfo by URLKey and is set
                    // even when that lookup yields null.
                    String URL = getURLAddress(request, address.URLKey);
                    request.setURL(URL);
                }
                
                if(address.address != null){
                	request.setAddress(address.address);
                }
                
                if(address.namespace != null){
                	request.setNameSpace(address.namespace);
                }
                
                if(address.requestName != null){
                	request.setRequestName(address.requestName);
                }
                
                // doAuth is copied only when the request holds credentials, and type only when the
                // address type is nonzero, so 0 keeps the request's own type.
                if(request.getAuthUsernamePassword() != null){
                	request.setDoAuth(address.doAuth);
                }
                
                if(address.getType() != 0){
                	request.setType(address.getType());
                }
            }
            
        }
    }
    
    
    private String getURLAddress(Request request,String key){
        String url = null;
        RequestInfo requestInfo = request.getRequestInfo();
        if(requestInfo != null){
            url = requestInfo.getURLAddress(key);
        }
        return url;
    }
    
    
    /**
     * 获取到请求的键值对
     */
    private void getRequestMap(Request request){
        
        // Once loaded the map is never replaced; a request without RequestInfo leaves it null, and
        // the next call tries again.
        if(requestMap == null){
            RequestInfo requestInfo = request.getRequestInfo();
            if(requestInfo != null)
            	requestMap = requestInfo.getRequestMap();
        }
    }
    
}
