/*
 * Runs network requests through one shared Connection instance, either on a new worker thread or
 * on the caller's thread, and offers static helpers that check connectivity and show a dialog
 * leading to wireless settings. Every request path first binds the request's address data through
 * a static RequestControl keyed by the request key, then hands the request, callback and instance
 * handler to the inherited loadSoapObject, loadStringBuilder or loadStream. The excute methods
 * choose the loader from the request type (100, 102 or 104), while the get methods call one loader
 * directly. Callback notifications are posted to the handler as messages, so they run on the
 * thread whose Looper it captured.
 */
package com.telrivo.connect.service;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrivo.connect.request.Request;

/**
 * 连接主类
 *
 *
 */
public class Connection extends ConnClientTool{
	
	private static final String TAG = "ConnClientTool";
	
	/**
	 * 连接工具
	 */
	private static volatile Connection connection = null;

	@SuppressWarnings("rawtypes")
    private static RequestControl requestControl =null;
	
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * first calls getConnection, and that thread must have a Looper; what 0 calls connSuccess, 1
	 * connError, 2 printAllLog, other codes are ignored, and msg.obj must hold the ConnCallBack.
	 */
	private final Handler handler= new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ConnCallBack<?> callback = (ConnCallBack<?>) msg.obj;
			switch (msg.what) {
			case 0:
				callback.connSuccess();
				break;
			case 1:
				callback.connError();
				break;
			case 2:
				callback.printAllLog();
				break;
			default:
				break;
			}
		};
	};

	private Connection() {}

	/**
	 * 连接方法 单例模式 双重检查
	 * 
	 * @return
	 */
	public static Connection getConnection() {
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to threads that skip the lock on the fast path.
		if (connection == null)
			synchronized (Connection.class) {
				if (connection == null)
					connection = new Connection();
			}
		return connection;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives false; otherwise the result is that network's availability.
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	/**
	 * 弹出设置网络方法对话框
	 * 
	 * @param context
	 */
	public static AlertDialog setNetworkMethod(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage("网络连接不可用!")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 判断手机系统的版本 即API大于10 就是3.0或以上版本
						Intent intent;
						// SDK levels above 10 open the ACTION_WIRELESS_SETTINGS action; older
						// levels target the settings app's WirelessSettings activity by explicit
						// component.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		return dialog;
	}
	
	
	/**
	 * 执行发送数据（按请求类型在新线程中执行）
	 * 
	 * @param request
	 *            请求元件
	 * @param callBack
	 *            回调（放到带有参数的另开线程中去执行的）
	 */
	public void excute(final Request request,final ConnCallBack<?> callBack){
		
		// Each call starts its own thread, so several calls can run at once and nothing is
		// returned to the caller here.
		new Thread(){
			@Override
			public void run() {
				// 首先获取绑定后的RequestAddress 获取请求的数据
				setRequestAddress(request);
				
				// The type is read only after binding, because setRequestAddress may overwrite it
				// with a nonzero type from the bound address.
				int type = request.getType();
				
				switch (type) {
				case 100:
					loadSoapObject(request, callBack,handler);
					break;
				case 102:
					loadStringBuilder(request, callBack,handler);
					break;
				case 104:
					loadStream(request, callBack,handler);
					break;
				default:
					// With a callback, the error is stored through putConnError and message 1 is
					// posted so connError runs on the handler's thread; with no callback the error
					// is only logged.
					String errMsg = "UnKonw excute type:" + type;
					if(callBack != null){
						Exception error = new IllegalAccessException(errMsg);
						callBack.putConnError(null, 0, error);
						Message msg = handler.obtainMessage(1, callBack);
						handler.sendMessage(msg);
					}else
						Log.e(TAG,errMsg);
					break;
				}
			}
			
		}.start();
		
	}

	/**
	 * 以字节流方式获取数据
	 * @param request 请求元件
	 * @param callBack 回调对象
	 */
	public void getStream(final Request request,final ConnCallBack<?> callBack){
		new Thread(){

			@Override
			public void run() {
				// 首先获取绑定后的RequestAddress 获取请求的数据
				setRequestAddress(request);
				loadStream(request, callBack,handler);
			}
			
		}.start();
	}
	
	/**
	 * 以StringBuilder方式获取数据
	 * @param request 请求元件
	 * @param callBack 回调对象
	 */
	public void getStringBuilder(final Request request,final ConnCallBack<?> callBack){
		new Thread(){

			@Override
			public void run() {
				// 首先获取绑定后的RequestAddress 获取请求的数据
				setRequestAddress(request);
				loadStringBuilder(request, callBack,handler);
			}
			
		}.start();
	}
	
	
	/**
	 * 以SoapObject方式获取数据
	 * @param request 请求元件
	 * @param callBack 回调对象
	 */
	public void getSoapObject(final Request request,final ConnCallBack<?> callBack){
		new Thread(){

			@Override
			public void run() {
				// 首先获取绑定后的RequestAddress 获取请求的数据
				setRequestAddress(request);
				loadSoapObject(request, callBack,handler);
			}
			
		}.start();
		
	}
	
	
	/**
	 * 在调用次方法的线程中执行任务（泛型方法）
	 * 
	 * @param request
	 * @param callBack
	 * @return
	 */
	public <E> E excuteOutOfThread(Request request,ConnCallBack<E> callBack){
		
		// Runs on the calling thread and returns whatever the chosen loader yields; each helper
		// binds the address again before loading, and an unknown type returns null while connError
		// still arrives later through the handler.
		setRequestAddress(request);
		
		E e = null;
		
		int type = request.getType();
		
		switch (type) {
		case 100:
			e = getSoapObjectOutOfThread(request, callBack);
			break;
		case 102:
			e = getStringBuilderOutOfThread(request, callBack);
			break;
		case 104:
			e = getStreamOutOfThread(request, callBack);
			break;
		default:
			String errMsg = "UnKonw excute type:" + type;
			if(callBack != null){
				Exception error = new IllegalAccessException(errMsg);
				callBack.putConnError(null, 0, error);
				Message msg = handler.obtainMessage(1, callBack);
				handler.sendMessage(msg);
			}else
				Log.e(TAG,errMsg);
			break;
		}
		
		return e;
	}
	
	
	/**
	 * 获取字节流（在一个线程中运行）
	 * @param request
	 * @param callBack
	 * @return
	 */
	public  <E> E getStreamOutOfThread(Request request,ConnCallBack<E> callBack){
		setRequestAddress(request);
		return loadStream(request, callBack,handler);
		
	}
	
	
	/**
	 * 获取StringBuilder（在一个线程中运行）
	 * @param request
	 * @param callBack
	 * @return
	 */
	public <E> E getStringBuilderOutOfThread(Request request,ConnCallBack<E> callBack){
		setRequestAddress(request);
		return loadStringBuilder(request, callBack,handler);
	}
	
	/**
	 * 获取SoapObject（在一个线程中运行）
	 * @param request
	 * @param callBack
	 * @return
	 */
	public <E> E getSoapObjectOutOfThread(Request request,ConnCallBack<E> callBack){
		setRequestAddress(request);
		return loadSoapObject(request, callBack,handler);
	}
	
	
	/**
	 * 绑定请求Key所对应的发送地址、WebService命名空间
	 * @param request 请求元
	 */
	@SuppressWarnings("rawtypes")
    private void setRequestAddress(Request request){
		// The class lock covers only creating the controller; because the field is static, every
		// request shares one controller and the request map it caches.
		synchronized (Connection.class) {
			if(requestControl == null){
				requestControl = new RequestControl();
			}
		}
		
		requestControl.setRequestAddress(request.getRequestKey(), request);
	}
	
}
