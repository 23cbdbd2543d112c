/*
 * Runs blocking HTTP and SOAP requests and reports each outcome both as a return value and as
 * Android Handler messages that carry the ConnCallBack. Each load method builds a fresh
 * HttpClient, or a ksoap2 HttpTransport, and treats status 400 and above as failure. Otherwise it
 * passes the body to callBack.putReturn, where the callback's analyser turns it into E. It then
 * posts ERROR or SUCCESS according to the callback's error state. A finally block tears down the
 * connection and, when request.isDebug(), posts a LOG message; caught exceptions end in a null
 * return and nothing here starts a thread.
 */
package com.telrivo.connect.service;

import android.os.Handler;
import android.os.Message;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.interfaces.HttpClientRequest;
import com.telrivo.connect.interfaces.SoapRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HttpClient辅助类,主要功能是任意数据的的网络连接,并且管理网络交互,<BR/>
 * 辅助类将所有的异常下潜管理,但不记录,所有的异常都会在回调中记录,<BR/>
 *并且在全部运行结束后被调用,将所有信息组织成错误信息发送给用户.<br/>
 *如果有其他类型的错误,都在handler被传播出去.<br/>
 *此类中的功能,不负责线程维护!请将使用线程开启
 *回调必须设置如果需要返回数据,需要设置返回分析器
 *只支持httpClient,提供了多种接口,httpClient,soap协议
 * @see HttpClientRequest
 * @see ConnCallBack
 * @see CallBackFace.ReturnAnalyer
 */
public class ConnClientTool {
	/**
	 * Message.what codes sent to the handler with the callback as Message.obj: SUCCESS after a
	 * parse with no analyser code, ERROR on a bad status, an exception or an analyser code, and
	 * LOG at the end in debug mode.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int LOG = 2;
	public static final int LOAD_STREAM = 100;
	public static final int LOAD_STRINGBULIDER = LOAD_STREAM + 1;
	/**
	 * Read timeout of 30000 ms (30 s) and, below, a 5000 ms limit for opening the connection; the
	 * HttpClient builders and the SOAP transport all use both.
	 */
	public static final int SO_TIMEOUT = 30000;
	public static final int CONNECTION_TIMEOUT = 5000;
	/**
	 * Size in chars of the BufferedReader buffer that loadStringBuilder reads the response
	 * through.
	 */
	protected static final int InputBufferSize = 10240;

	/** 构建HttpClient方法,设置了超时时间和http/https协议
	 * @return 非空的 HttpClient
	 */
	protected static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		// The standard proxy setting, when given, carries every request (http.proxyHost/http.proxyPort).
		if (System.getProperty("http.proxyHost") != null) ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Default charset for entity content whose charset is not declared; loadStringBuilder does
		// not rely on it because it decodes as UTF-8 itself.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		// With expect-continue on, a request with a body first sends the Expect: 100-continue
		// header and waits for the server's interim reply.
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Only the http scheme on port 80 and the https scheme on port 443 get socket factories.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		
		// The pooled manager owns every connection of this client; the load methods call shutdown
		// on it in finally, so each client serves one request.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}
	/** 构建带有身份验证(用户名,密码)的HttpClient方法
	 * @return 非空的 HttpClient
	 */
	protected static HttpClient createHttpClientOnAuth(final String username,final String password) {
		HttpParams params = new BasicHttpParams();
		if (System.getProperty("http.proxyHost") != null) ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, params);
		AuthScope authScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
		UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(authScope, usernamePasswordCredentials);
		httpClient.setCredentialsProvider(credentialsProvider);
		return httpClient;
	}
	/** 构建只向请求的主机和端口提供身份验证的HttpClient方法
	 * @return 非空的 HttpClient
	 */
	private static HttpClient createHttpClientOnAuth(final String username,final String password,final HttpUriRequest connRequest) {
		// Reuses createHttpClient and limits the credentials to the request's host and port; a URI
		// with no explicit port gives getPort() of -1, which AuthScope treats as any port on that
		// host.
		DefaultHttpClient httpClient = (DefaultHttpClient) createHttpClient();
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(new AuthScope(connRequest.getURI().getHost(), connRequest.getURI().getPort()), new UsernamePasswordCredentials(username, password));
		httpClient.setCredentialsProvider(credentialsProvider);
		return httpClient;
	}
	/**枢纽方法,数据返回为响应流
	 * @param <E> 
	 * @param request 请求信息,包括请求方式(get,pose)和url,可选参数
	 * @param callBack 内部使用接口并用调用者实现,用于展示结果和错误信息
	 * @return 成功则返回						
	 */
	public static <E> E loadStream(HttpClientRequest request,ConnCallBack<E> callBack,Handler handler) {
		BufferedReader reader = null;
		boolean opend = false;
		String status = null;
		HttpClient httpClient = null;
		try{
			// A null or empty URL is raised as an IOException so it takes the shared catch path:
			// an ERROR message when callback and handler exist, then a null return.
			if (request.getURL() == null || "".equals(request.getURL()))
				throw new IOException("Null URL");
			HttpUriRequest connRequest = request.getHttpRequest();
			if(callBack != null)
				callBack.putLog(ConnClientTool.LOG, "loadStream", "Request Address>>>\n "+connRequest.getURI());
			
			if(request.doAuth())
			{
				// Index 0 is used as the user name and index 1 as the password, so the array needs
				// at least two entries.
				String[] ups = request.getAuthUsernamePassword();
				httpClient = ConnClientTool.createHttpClientOnAuth(ups[0], ups[1], connRequest);
			}
			else
				httpClient = ConnClientTool.createHttpClient();
			HttpResponse httpresponse = httpClient.execute(connRequest);

			int statusCode = httpresponse.getStatusLine().getStatusCode();
			// For a status such as 404 or 500 the body is never read; the error is recorded and
			// ERROR posted only when both callback and handler are present, so with no handler the
			// callback learns nothing. Codes below 400, 3xx included, continue.
			if(statusCode >= 400)
			{
				if(callBack != null && handler != null)
				{
					callBack.putLog(ConnClientTool.LOG, "loadStream", "StatusCode is : "+statusCode);
					callBack.putConnError(status, statusCode, null);
					Message msg = handler.obtainMessage(ConnClientTool.ERROR,callBack);
					handler.sendMessage(msg);
				}
				return null;
			}
				
			// The stream is not closed here; the analyser has to consume it inside putReturn,
			// because the finally block shuts down the connection manager that backs it.
			InputStream in = httpresponse.getEntity().getContent();
			// With no callback there is no analyser, so even a good response returns null.
			if(callBack == null)
				return null;
			callBack.putReturn(in,statusCode);
			CallBackFace.ConnError error = callBack.getError();
			// Only analyerCode picks the branch; an error whose analyerCode is Integer.MAX_VALUE,
			// for example one holding just analyerException, leads to SUCCESS.
			if(error != null && error.analyerCode != Integer.MAX_VALUE && handler != null)
			{
				
				Message msg =  handler.obtainMessage(ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			else if(handler != null)
			{
				Message msg =  handler.obtainMessage(ConnClientTool.SUCCESS,callBack);
				handler.sendMessage(msg);
			
			}
			// Returns the value the analyser produced in the putReturn call above, the same data
			// the posted message carries.
			return callBack.getReturn().returnDate;
		}catch(ClientProtocolException cpe)
		{
			if(callBack != null && handler != null)
			{
				callBack.putConnError(status, 0, cpe);
				Message msg = handler.obtainMessage(ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			cpe.printStackTrace();
		}catch(IOException ioe)
		{
			if(callBack != null && handler != null)
			{
				callBack.putConnError(status, 0, ioe);
				Message msg = handler.obtainMessage(ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			ioe.printStackTrace();
		}finally{
			// Runs on every path, including the early returns for bad statuses, releasing the
			// pooled connection and any response stream still open.
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
			if(opend)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The LOG message is sent after any SUCCESS or ERROR message, so the handler sees the
			// result first.
			if(request.isDebug())
			{
				if(callBack != null && handler != null)
				{
					Message msg = handler.obtainMessage(ConnClientTool.LOG,callBack);
					handler.sendMessage(msg);
				}
			}
		}
		return null;
	}
	/**询问http,并将http返回内容读取为字符串<br/>
	 *内部已设置回调和直接返回原始数据的分析器,只能用于发送请求来获取字符串
	 * @param request 请求信息,包括请求方式(get,pose)和url,可选参数
	 * @return 成功则返回StringBuilder,失败则返回null
	 */
	public static StringBuilder loadStringBuilder(final HttpClientRequest request)
	{
		// The callbacks do nothing and no handler is passed on, so the return value is the only
		// outcome; failures only print a stack trace.
		ConnCallBack<StringBuilder> callBack = new ConnCallBack<StringBuilder>() {
			@Override
			public void onSuccess(StringBuilder info, int statusCode) {
				
			}
			
			@Override
			public void onError(ConnError err) {
				
			}
		};
		// The analyser hands the text back unchanged, so the caller receives the body exactly as
		// read.
		callBack.putAnaly(new CallBackFace.SimpleReturnAnalyer<StringBuilder>() {
			@Override
			public StringBuilder executeAnaly(StringBuilder analyData,
					CallBackFace.ConnError error) {
				return analyData;
			}
		});
		return ConnClientTool.loadStringBuilder(request, callBack, null);
	}
	/**询问http,并将http返回内容读取为字符串后交给回调的分析器<br/>
	 *该方法是上一种方法的扩展,可以参考上一种
	 * @param request 请求信息,包括请求方式(get,pose)和url,可选参数
	 * @return 成功则返回分析器的结果,失败则返回null,失败原因记录在回调中
	 */
	public static <E> E loadStringBuilder(final HttpClientRequest request,ConnCallBack<E> callBack,Handler handler) {
		BufferedReader reader = null;
		HttpClient httpClient = null;
		try {
			if (request.getURL() == null || "".equals(request.getURL()))
				throw new IOException("Null URL");

			HttpUriRequest connRequest = request.getHttpRequest();
			if(callBack != null)
				callBack.putLog(ConnClientTool.LOG, "loadStringBuilder", "Request Address >>> "+connRequest.getURI());
			if(request.doAuth())
			{
				String[] ups = request.getAuthUsernamePassword();
				httpClient = ConnClientTool.createHttpClientOnAuth(ups[0], ups[1], connRequest);
			}
			else
				httpClient = ConnClientTool.createHttpClient();
			HttpResponse httpresponse = httpClient.execute(connRequest);
			int statusCode = httpresponse.getStatusLine().getStatusCode();
			if(statusCode >= 400)
			{
				if(callBack != null && handler != null)
				{
					callBack.putLog(ConnClientTool.LOG, "loadStream", "StatusCode is : "+statusCode);
					callBack.putConnError(null, statusCode, null);
					Message msg = handler.obtainMessage(ConnClientTool.ERROR,callBack);
						handler.sendMessage(msg);
				}
				return null;
			}
			StringBuilder sBuilder = new StringBuilder();
			// The body is decoded as UTF-8 whatever charset the response declares.
			reader = new BufferedReader(
					new InputStreamReader(
							httpresponse.getEntity().getContent(), "UTF-8"),
					InputBufferSize);

			String line;
			// readLine drops line terminators and lines are appended with nothing between them, so
			// a body of "a\nb" becomes "ab".
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}
			// The body is read in full even with no callback, and then discarded.
			if(callBack == null)
				return null;
			// The whole response is logged only in debug mode.
			if(request.isDebug())
				callBack.putLog(ConnClientTool.LOG, "loadStringBuilder", "StatusCode is : "+statusCode+"\n"+"loadStringBuilder response>>> \n"+sBuilder);
			
			callBack.putReturn(sBuilder, statusCode);
			CallBackFace.ConnError error = callBack.getError();
			if(error != null && error.analyerCode != Integer.MAX_VALUE && handler != null)
			{
				Message msg = handler.obtainMessage( ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			else if(handler != null)
			{
				Message msg =  handler.obtainMessage(ConnClientTool.SUCCESS,callBack);
				handler.sendMessage(msg);
			}
			return callBack.getReturn().returnDate;

		} catch (ClientProtocolException cpe) {
			if(callBack != null && handler != null)
			{
				callBack.putConnError(null, 0, cpe);
				Message msg = handler.obtainMessage( ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			cpe.printStackTrace();
		} catch (IOException ioe) {
			if(callBack != null && handler != null)
			{
				callBack.putConnError(null, 0, ioe);
				Message msg = handler.obtainMessage( ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			ioe.printStackTrace();
		}  finally {
			// Closing the reader closes the entity stream before the connection manager below is
			// shut down.
			if(reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
			if(request.isDebug())
			{
				if(callBack != null && handler != null)
				{
					Message msg = handler.obtainMessage(ConnClientTool.LOG,callBack);
					handler.sendMessage(msg);
				}
			}
		}

		return null;
	}

	/**该方法将调取webservice
	 * @param <E>
	 * @param request 该请求会根据内部的方法去创建HttpTransport对象,并initialization请求参数
	 * @param callBack 回调,需设置返回分析器,在执行过程中会被回调
	 * @param handler
	 * @return 返回请求结果
	 */
	public static <E> E loadSoapObject(final SoapRequest request,ConnCallBack<E> callBack,Handler handler)
	{
		// The endpoint URL is the request URL and address joined by a slash, so "base" and "Svc"
		// give "base/Svc".
		String nameSpace = request.getURL()+"/"+request.getAddress();
		HttpTransport ht = new HttpTransport(nameSpace);
		ht.setTimeout(ConnClientTool.CONNECTION_TIMEOUT, ConnClientTool.SO_TIMEOUT);
		// With debug set, ksoap2 keeps requestDump and responseDump, which the finally block logs.
		ht.debug = request.isDebug();
		// SOAP 1.1 envelope whose outgoing body is the request's SoapObject.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.bodyOut = request.getSoapRequest();
		try {
			if(callBack != null)
				callBack.putLog(ConnClientTool.LOG, "loadSoapObject", "Request Address>>>\n"+nameSpace);
			// The call is made with a null SOAP action.
			ht.call(null,envelope);
			int statusCode = ht.getResponseCode();
			if(statusCode >= 400)
			{
				if(callBack != null && handler != null)
				{
					callBack.putLog(ConnClientTool.LOG, "loadStream", "StatusCode is : "+statusCode);
					callBack.putConnError(null, statusCode, null);
					Message msg = handler.obtainMessage(ConnClientTool.ERROR,callBack);
					handler.sendMessage(msg);
				}
				return null;
			}
			if(callBack == null)
				return null;
			// ksoap2 stores a SoapFault in bodyIn for a fault reply; SoapFault is an IOException,
			// so it is rethrown as is and handled in the catch below, while any other
			// non-SoapObject body becomes a generic IOException.
			if(!(envelope.bodyIn instanceof SoapObject))
				throw envelope.bodyIn instanceof IOException ? (IOException)envelope.bodyIn : new IOException("Unexpected SOAP response");
			SoapObject result = (SoapObject)envelope.bodyIn;
			// Unlike loadStringBuilder, the parsed response is logged whether or not debug is on.
			callBack.putLog(ConnClientTool.LOG, "loadSoapObject", "StatusCode is : "+statusCode+"\n"+"loadSoapObject response>>> \n"+result.toString());
			callBack.putReturn(result, statusCode);
			CallBackFace.ConnError error = callBack.getError();
			if(error != null && error.analyerCode != Integer.MAX_VALUE && handler != null)
			{
				
				Message msg =  handler.obtainMessage(ConnClientTool.ERROR,callBack);
				
				handler.sendMessage(msg);
			}
			else if(handler != null)
			{
				Message msg =  handler.obtainMessage(ConnClientTool.SUCCESS,callBack);
				handler.sendMessage(msg);
			
			}
			return callBack.getReturn().returnDate;
		} catch (IOException e) {
			if(callBack != null && handler != null)
			{
				callBack.putConnError(null, 0, e);
				Message msg =  handler.obtainMessage(ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			if(callBack != null && handler != null)
			{
				callBack.putConnError(null, 0, e);
				Message msg =  handler.obtainMessage(ConnClientTool.ERROR,callBack);
				handler.sendMessage(msg);
			}
			e.printStackTrace();
		}finally{
			// The dumps are logged on every path, failures included, but hold content only when
			// ht.debug was set from request.isDebug().
			if(callBack != null)
			{
				callBack.putLog(ConnClientTool.LOG, "loadSoapObject", "requestDump>>>\n"+ht.requestDump);
				callBack.putLog(ConnClientTool.LOG, "loadSoapObject", "responseDump >>>\n"+ht.responseDump);
			}
			if(request.isDebug())
			{
				if(callBack != null && handler != null)
				{
					Message msg = handler.obtainMessage(ConnClientTool.LOG,callBack);
					handler.sendMessage(msg);
				}
			}
		}
		return null;
	}
}
