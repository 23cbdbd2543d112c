/*
 * Defines a callback that receives response data in three forms (string builder, input stream,
 * SOAP object), each with an int argument, plus nested helper types. ConnError gathers connection
 * and analysis failures. Its analyerCode starts at ANALYERSUCCESS, and analyzers report problems
 * through the error object passed to them. ReturnAnalyer turns each raw form into a typed result.
 * SimpleReturnAnalyer rejects all three forms, so a subclass overrides only the forms it handles.
 * ConnLog sends a message to the Android log method that matches its level.
 */
package com.telrivo.connect.interfaces;

import android.util.Log;

import java.io.InputStream;

import org.ksoap2.serialization.SoapObject;

/**
 * 回调接口
 * */
public interface CallBackFace <E>{
	
	/** 返回处理后的数据 */
	void putReturn(StringBuilder analyData, int limite);

	/** 返回处理后的数据 */
	void putReturn(InputStream analyData, int limite);

	/** 返回处理后的数据 */
	void putReturn(SoapObject analyData, int limite);

	/**
	 * 连接及分析的错误信息
	 * */
	class ConnError {
		/**
		 * Sentinels at the two ends of the int range; a new ConnError starts at the success value.
		 */
		public static final int ANALYERSUCCESS = Integer.MAX_VALUE;
		public static final int ANALYERERROR = Integer.MIN_VALUE;

		public int statusCode;// httpclient返回状态码
		public String connMessage;// 连接失败信息
		public String analyerMessage;// 分析失败信息
		public Exception exception;// httpclient连接异常
		public Exception analyerException;// 分析异常
		/**
		 * Defaults to success, so only an analyzer that hits a problem needs to set it.
		 */
		public int analyerCode = ANALYERSUCCESS;// 分析器处理返回码

		@Override
		public String toString() {
			// analyerCode is left out of this text.
			return "statusCode:" + statusCode + ",connMessage:" + connMessage + ",\n" + "analyerMessage:" + analyerMessage + ",\n" + "exception:" + exception + ",\n"
					+ "analyerException:" + analyerException;
		}

	}

	/**
	 * 连接成功时的返回数据
	 * */
	class ConnSuccess<F> {
		public int statusCode;
		public F returnDate;
	}

	/**
	 * HttpClient Http连接获取成功后分析类 能返回3种形式的数据
	 * */
	interface ReturnAnalyer<F> {
		/** 分析返回的流并讲流转化为返回类型 */
		F executeAnaly(InputStream analyData, ConnError error);

		/** 分析返回的字符串并讲字符转化为返回类型 */
		F executeAnaly(StringBuilder analyData, ConnError error);

		/** 分析返回的WEBSERVICE数据并讲字符转化为返回类型 */
		F executeAnaly(SoapObject analyData, ConnError error);
	}

	/**
	 * 默认分析类 三种形式的数据均不支持 需由子类覆盖
	 * */
	class SimpleReturnAnalyer<F> implements ReturnAnalyer<F> {

		@Override
		public F executeAnaly(StringBuilder analyData, ConnError error) {
			// Each overload throws, so a data form the subclass did not override fails at once
			// instead of yielding null.
			throw new UnsupportedOperationException(this.getClass().getName() + " Unsupported to analyer StringBuilder! ");
		}

		@Override
		public F executeAnaly(InputStream analyData, ConnError error) {
			throw new UnsupportedOperationException(this.getClass().getName() + "Unsupported to analyer InputStream! ");
		}

		@Override
		public F executeAnaly(SoapObject analyData, ConnError error) {
			throw new UnsupportedOperationException(this.getClass().getName() + "Unsupported to analyer SoapObject! ");
		}
	}

	/**
	 * 按级别输出log
	 * */
	class ConnLog {
		public int level;
		public String tag;
		public String msg;

		public void printLog() {
			printLog(level, tag, msg);
		}

		/**
		 * Levels without a case, such as Log.ASSERT or any other int, fall through to Log.println
		 * at VERBOSE.
		 */
		public static void printLog(int level, String tag, String msg) {
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			default:
				Log.println(Log.VERBOSE, tag, msg);
				break;
			}
		}
	}
}
