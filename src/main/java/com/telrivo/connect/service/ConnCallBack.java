/*
 * Abstract callback that sits between a caller and the request code. ConnClientTool hands it the
 * raw response, and the analyser set through putAnaly turns that response into a value of type E.
 * The result, any error and a list of log entries stay in its fields until the caller reads them.
 * The putReturn overloads for StringBuilder, InputStream and SoapObject share one pattern: a fresh
 * ConnSuccess and ConnError, the analyser filling both, and the error kept only when the analyser
 * reported something. connSuccess and connError then pass the stored state on to the subclass's
 * onSuccess and onError.
 */
package com.telrivo.connect.service;

import com.telrivo.connect.interfaces.CallBackFace;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**组织回调信息的类,是调用者和返回数据的桥梁<br/>
 * 该类解决了返回数据为任意类型的问题,调用者只要实现他的构造函数和两个抽象方法既可.<br/>
 * 用户可以根据自己实际的需求对onSuccess的具体内容进行设计,对这方法的调用者是基层方法,具体在ConnClientTool类中可以看到
 * 在出现任何等级的异常之后,都将以onError,来记录任何的log输出任意error都会在此方法中展现,用户将的会获得最完整的调用信息
 * {@link #onSuccess(Object, int)}和{@link #onError(ConnError)}两方法都在运行结束时被调用
 * @param <E> 用户自定的接受类型
 * @see CallBackFace  
 */
public abstract class ConnCallBack<E> implements CallBackFace<E>
{
	/**
	 * Last result stored by putReturn; connSuccess reads its fields with no null check, so a
	 * putReturn call must come first.
	 */
	private ConnSuccess<E> success;
	/**
	 * Last recorded error; a putReturn with no analyser problem leaves it untouched, so an earlier
	 * error stays until putError replaces it.
	 */
	private ConnError error;
	private List<ConnLog> logs;
	/**
	 * The three analysing putReturn methods use this with no null check, so putAnaly must be
	 * called before any of them.
	 */
	private ReturnAnalyer<E> returnAnalyer;
	
	
	public final void connSuccess() {
		this.onSuccess(success.returnDate, success.statusCode);
	}

	public final void connError() {
		this.onError(error);
	}	
	/**保存解析后的结果
	 * @param success 将要被展示的结果信息,在回调onSuccess时使用
	 */
	public void putReturn(ConnSuccess<E> success)
	{
		this.success = success;
	}
	/**对数据进行解析,返回总结后在放入ConnSuccess中<br/>
	 * 在处理中有异常发送仅仅被记录在ConnError中,不在被抛出向上走<br/>
	 * 并不负责所有数据对业务信息的处理,只负责对数据的解析,具体业务逻辑由用户定义
	 * @param data 被分析的数据
	 * @param statusCode http状态码
	 */
	@Override
	public void putReturn(StringBuilder data,int statusCode) 
	{
		ConnSuccess<E> success = new ConnSuccess<E>();
		ConnError error = new ConnError();
		success.returnDate = this.returnAnalyer.executeAnaly(data, error);
		success.statusCode = statusCode;
		this.putReturn(success);
		// Integer.MAX_VALUE in analyerCode together with a null analyerException means the
		// analyser found nothing wrong; any other combination is kept as the callback's error.
		if(error.analyerCode != Integer.MAX_VALUE || error.analyerException != null)
		{
			this.putError(error);
		}
		
	}
	@Override
	public void putReturn(InputStream stream, int statusCode) {
		ConnSuccess<E> success = new ConnSuccess<E>();
		ConnError error = new ConnError();
		success.returnDate = this.returnAnalyer.executeAnaly(stream, error);
		success.statusCode = statusCode;
		this.putReturn(success);
		// Same rule as the StringBuilder overload: an error is recorded only when the analyser set
		// a code or an exception.
		if(error.analyerCode != Integer.MAX_VALUE || error.analyerException != null)
		{
			this.putError(error);
		}
	}
	@Override
	public void putReturn(SoapObject object, int statusCode) {
		ConnSuccess<E> success = new ConnSuccess<E>();
		ConnError error = new ConnError();
		success.returnDate = this.returnAnalyer.executeAnaly(object, error);
		success.statusCode = statusCode;
		this.putReturn(success);
		if(error.analyerCode != Integer.MAX_VALUE || error.analyerException != null)
		{
			this.putError(error);
		}
	}
	/**返回ConnSuccess,具体业务逻辑为:<br/>如果成功,就在成功回调中取得正确的返回解析数据<br/>
	 *如果失败,就打印错误信息
	 * @return
	 */
	public ConnSuccess<E> getReturn()
	{
		return this.success;
	}
	/**在任何等级的错误(错误等级为:异常,http返回,网络连接[包括超时,端口错误],分析解析错误)之后都将记录错误信息
	 *错误等级未在ConnError中记录,将错误分为多个等级,用户可以根据自己业务具体情况,根据错误内容去分析
	 * @param error
	 */
	public void putError(ConnError error)
	{
		this.error = error;
	}
	public void putAnaly(ReturnAnalyer<E> returnAnalyer) {
		this.returnAnalyer = returnAnalyer;
	}
	
	public ReturnAnalyer<E> getAnaly() {
		return returnAnalyer;
	}
	public void putConnError(String info,final int statusCode,final Exception e)
	{
		ConnError error = new ConnError();
		error.statusCode = statusCode;
		error.connMessage = info;
		error.exception = e;
		this.putError(error);
	}
	public ConnError getError()
	{
		return this.error;
	}
	/**
	 * 返回调用这设置的所有Log信息
	 * @return List<Log>
	 */
	public List<ConnLog> getLogs()
	{
		return this.logs;
	}
	/**将一个等级的log信息记录在回调中
	 * @param log
	 */
	public void putLog(ConnLog log)
	{
		// Created lazily, so getLogs returns null until the first entry is added.
		if(this.logs == null)
			this.logs = new ArrayList<ConnLog>();
		this.logs.add(log);
	}
	/**将一个等级的log信息记录在回调中
	 * @param level log的等级
	 * @param tag 输出标记,可以使简单点几个字符
	 * @param msg 具体信息内容
	 */
	public void putLog(final  int level,final  String tag,final  String msg)
	{
		ConnLog log = new ConnLog();
		log.level = level;
		log.msg = msg;
		log.tag = tag;
		this.putLog(log);
	}
	/**
	 * 打印全部的log信息,当全过程运行结束后被调用
	 */
	public void printAllLog()
	{
		if(logs != null)
		{
			Iterator<ConnLog> it = logs.iterator();
			while(it.hasNext())
			{
				ConnLog log = it.next();
				log.printLog();
			}
			//打印后清空已缓存的log
			this.logs.clear();
		}
	}
	/**当正确返回后,此方法必须被执行.是和调用者进行交互的方法,可以通过该方法,传递取得任意类型的返回数据
	 * @param returnDate,泛型,任意类型返回
	 * @param statusCode http状态码
	 */
	public  abstract void onSuccess(E returnDate,int statusCode);
	/**不论有任何等级错误出现,都会在任务运行结束之后,被调用,参数error会含有详细的异常信息
	 * @param err 异常信息  
	 */
	public abstract void onError(ConnError err);
	
}
