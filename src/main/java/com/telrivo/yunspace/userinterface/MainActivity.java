/*
 * Drives a test screen for a text chat with a staff member and for a book lookup. The chat path
 * fetches staffNo and staffName over HTTP, opens a socket, sends a chatByNo frame and starts
 * ReadThread, which reads length-prefixed UTF frames and acts on each frame's dataCmdAt field.
 * staffNo must be filled before the socket step, because every outgoing frame carries it as toNo.
 * Network work runs on worker threads, and each line shown to the user is posted through handerl,
 * which appends it to messageText on the UI thread. The socket, its streams and the open flag are
 * fields shared by these threads.
 */
package com.telrivo.yunspace.userinterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.interfaces.HttpClientRequest;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.BookAdditional;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private EditText message;
	private Button send, start;

	/**
	 * Loop condition for ReadThread; it is set true once the socket connects and false when the
	 * server reports staffLeave.
	 */
	private boolean isOpenScoket = false;
	private Socket socket;
	private DataOutputStream output;
	private DataInputStream input;
	/**
	 * Created only after both streams exist, so its first readUTF never sees a null input.
	 */
	ReadThread readThread = null;// 接受线程

	private String staffNo, staffName;
	private TextView messageText;
	/**
	 * Built while the activity is constructed on the UI thread, so with no looper argument it
	 * binds to the main looper. Every caller passes a String as obj, which is appended after a
	 * newline to the text already shown.
	 */
	Handler handerl = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String str = msg.obj.toString();
			messageText.setText(messageText.getText().toString() + "\n" + str);
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		send = (Button) findViewById(R.id.send);
		message = (EditText) findViewById(R.id.message);
		messageText = (TextView) findViewById(R.id.messageText);
		start = (Button) findViewById(R.id.start);
		// One listener serves both buttons and tells them apart by view identity.
		OnClickListener l = new ClickListener();
		send.setOnClickListener(l);
		start.setOnClickListener(l);
	}

	// 发送消息 / 获取图书信息
	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == send) {
				sendMessage(message.getText().toString());
			} else if (v == start) {
				getBookInfo();
			}
		}
	}

	/**
	 * Blocks on readUTF, which reads a two-byte length followed by that many bytes of modified
	 * UTF-8. A closed stream throws EOFException, which ends the loop through the outer catch, and
	 * the literal frame "bye" ends it through the break.
	 */
	public class ReadThread extends Thread {

		@Override
		public void run() {
			try {
				while (isOpenScoket) {
					String msg = input.readUTF();
					if (msg != null) {
						JSONObject jsonobject = null;
						if (!msg.equals("bye")) {
							String data = msg;
							if (data != null) {
								// Text that is not JSON posts a parse-error notice and then falls
								// through to the raw-text branch below, so a frame "hello" shows
								// both the error line and "hello".
								try {
									jsonobject = new JSONObject(data);
								} catch (Exception e) {
									jsonobject = null;
									String str = "----SCOKET解析jsonobject时出错------";
									handerl.sendMessage(handerl.obtainMessage(0, str));
									System.out.println(str);
								}
							}
							if (jsonobject != null) {
								Map<String, String> date = DataChange.json2Map(jsonobject);
								String dataCmdAt = date.get("dataCmdAt");
								String toNo = date.get("toNo");

								String state = date.get("state");// 状态：1:同意2:拒绝
								// chatState answers the earlier chatByNo frame: state 1 leads to
								// createChatFrame, state 2 posts a refusal notice, and any other
								// value is ignored.
								if ("chatState".equals(dataCmdAt)) {
									if ("1".equals(state)) {
										createChatFrame(toNo);
									} else if ("2".equals(state)) {
										String str = "对方拒绝了你的请求！";
										handerl.sendMessage(handerl.obtainMessage(0, str));
										System.out.println(str);
									}
								} else if ("staffLeave".equals(dataCmdAt)) {// 通知客户端：此客服已离开聊天通道
									// Clearing the flag stops the loop after this frame, and
									// closing the streams and socket means any further read fails
									// and exits through the catch.
									readThread.interrupt();
									isOpenScoket = false;
									if (null != input) {
										input.close();
									}
									if (null != output) {
										output.close();
									}
									if (null != socket) {
										socket.close();
									}
									String str = "----咨询员已经已经关闭对话------";
									handerl.sendMessage(handerl.obtainMessage(0, str));
									System.out.println(str);

								} else if ("chatMsg".equals(dataCmdAt)) {// 收到返回来的消息
									dealChatMsg(jsonobject);
								} else {
									handerl.sendMessage(handerl.obtainMessage(0, msg));
									System.out.println(msg);
								}
							} else {
								handerl.sendMessage(handerl.obtainMessage(0, msg));
								System.out.println(msg);
							}
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	private void getStaff() {

		// Sent with a fixed reader id and library code; the reply decides which staff member the
		// chat will target.
		Request request = new ConnRequest();
		request.addProperty(new DefaultProperty("rdid", "111111"));
		request.addProperty(new DefaultProperty("globalLibraryCode", "telrivo"));
		request.setRequestKey("autoAddress");
		request.setURL("http://203.0.113.1:8286/rc_test/web/api/app/allotStaff.html");
		final Request request2 = request;
		// Runs on a worker thread because the HTTP call blocks; results reach the screen only
		// through handerl.
		new Thread() {
			public void run() {
				try {
					StringBuilder sb = loadStringBuilder(request2);
					// A null body means the request failed and was already logged, so nothing is
					// shown.
					if (sb == null) {
						return;
					}
					JSONObject jsonObject = new JSONObject(sb.toString());
					if (jsonObject != null) {
						Map<String, String> date = DataChange.json2Map(jsonObject);
						String error_code = date.get("error_code");
						// Codes 50001, 50002 and 50003 each post a busy or no-one-on-duty notice
						// and leave staffNo and staffName unchanged; any other code, including
						// none, stores the returned staff fields.
						if ("50001".equals(error_code)) {
							String str = "对不起，系统繁忙！暂不能处理你的请求";
							handerl.sendMessage(handerl.obtainMessage(0, str));
							System.out.println(str);
						} else if ("50002".equals(error_code)) {
							String str = "对不起，您咨询的咨询员或分组没人值班";
							handerl.sendMessage(handerl.obtainMessage(0, str));
							System.out.println(str);
						} else if ("50003".equals(error_code)) {
							String str = "对不起，咨询员繁忙";
							handerl.sendMessage(handerl.obtainMessage(0, str));
							System.out.println(str);
						} else {
							staffNo = date.get("staffNo");
							staffName = date.get("staffName");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void startSocket() {

		new Thread(new Runnable() {
			public void run() {
				try {
					// Connects on a worker thread. The order below matters: the flag is set before
					// ReadThread starts so its loop runs, and both streams exist before
					// connentTostaffNo writes and ReadThread reads.
					socket = new Socket("203.0.113.1", 10002);
					isOpenScoket = true;
					input = new DataInputStream(socket.getInputStream());
					output = new DataOutputStream(socket.getOutputStream());
					connentTostaffNo();
					readThread = new ReadThread();
					readThread.start();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 连接客服
	private void connentTostaffNo() {
		String str = "正在向咨询员 " + staffName + "发出请求";
		handerl.sendMessage(handerl.obtainMessage(0, str));
		System.out.println(str);
		// One frame of the form {"dataCmdAt":"chatByNo","toNo":staffNo}; the server's reply
		// arrives later as a chatState frame handled in ReadThread.
		JSONObject jsonmap = new JSONObject();
		try {
			jsonmap.put("dataCmdAt", "chatByNo");
			jsonmap.put("toNo", staffNo);

			output.writeUTF(jsonmap.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 向服务器发送消息
	private void sendMessage(final String message) {

		// The socket write is network I/O, so it runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					String content = message;
					// The echo is posted before the write and even when output is still null, in
					// which case nothing is sent.
					String str = "发送消息： " + message + " 到：" + staffName;
					handerl.sendMessage(handerl.obtainMessage(0, str));
					System.out.println(str);
					if (content != null) {
						content = new String(content.getBytes(), "utf-8");
					}

					JSONObject jsonmap = new JSONObject();
					jsonmap.put("dataCmdAt", "chatMsg");
					jsonmap.put("toNo", staffNo);
					jsonmap.put("content", content);
					// Milliseconds since the epoch at the moment of sending.
					jsonmap.put("timestamp", System.currentTimeMillis());
					if (output != null) {
						output.writeUTF(jsonmap.toString());
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 收到返回来的消息处理，更新聊天窗口
	 */
	private void dealChatMsg(JSONObject jsonobject) throws JSONException {
		List<Map<String, String>> listRecords = null;
		// getJSONArray throws JSONException when "data" is absent or not an array, and that
		// exception leaves ReadThread's loop through its outer catch.
		JSONArray recordsJson = jsonobject.getJSONArray("data");
		if (recordsJson != null) {
			listRecords = DataChange.json2ListMap(recordsJson);
		}
		if (listRecords != null) {
			for (int i = 0; i < listRecords.size(); i++) {
				Map<String, String> model = listRecords.get(i);
				// A record with fromName A, sentTime 10:00 and content hi becomes
				// "A>:10:00\nhi\n"; each record is posted as its own line.
				String str = model.get("fromName") + ">:" + model.get("sentTime") + "\n" + model.get("content") + "\n";
				handerl.sendMessage(handerl.obtainMessage(0, str));
				System.out.println(str);
			}
		}
	}

	private void createChatFrame(String toNo) throws JSONException {

		// Sent after the staff member agrees, telling the server the chat can start.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("dataCmdAt", "createChat");
		jsonObject.put("toNo", toNo);

		try {
			output.writeUTF(jsonObject.toString());// 向服务器发送确认消息，标示可以开始聊天
			String str = "--------已进入聊天模式，请输入你的chat_+聊天内容-----";
			handerl.sendMessage(handerl.obtainMessage(0, str));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void getBookInfo() {
		// Uses request key bookAdditional, sets ISBN through setResetProperty and asks for JSON;
		// the result or error is only logged.
		ConnRequest request = new ConnRequest();
		request.setRequestKey("bookAdditional");
		request.setResetProperty(new DefaultProperty("ISBN", "9787115226945"));
		request.addProperty(new DefaultProperty("returnType", "json"));
		request.setDebug(true);

		ServiceConnect.getBookAdditional(request, new ConnCallBack<BookAdditional>() {
			@Override
			public void onSuccess(BookAdditional info, int statusCode) {
				Log.e("", "onError" + info);

			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				Log.e("aa", "" + err);
			}
		});

	}

	/**
	 * Public void with a single View parameter, the signature a layout onClick attribute requires;
	 * the response body is read and discarded.
	 */
	public void onTest(View view) {
		Request request = new ConnRequest();

		request.addProperty(new DefaultProperty("arg0", "20131101"));
		request.addProperty(new DefaultProperty("arg1", "20131101"));
		request.addProperty(new DefaultProperty("arg2", "cardno"));
		request.addProperty(new DefaultProperty("arg3", ""));
		request.addProperty(new DefaultProperty("arg4", "Ea"));
		request.addProperty(new DefaultProperty("arg5", "044007"));
		request.addProperty(new DefaultProperty("arg6", ""));
		request.addProperty(new DefaultProperty("arg7", "1"));
		request.setRequestKey("autoAddress");
		request.setURL("http://203.0.113.2/WSBusiness/servicehistory/GetLoanHistory");
		final Request request2 = request;
		new Thread() {
			public void run() {
				loadStringBuilder(request2);
			}
		}.start();
	}

	/**
	 * Executes the request on the calling thread, so callers run it on a worker thread. The body
	 * is read as UTF-8 through a 10 KB buffer and its lines are joined without separators, so
	 * "{\n"a":1}" becomes "{"a":1}". Any status code is accepted. Returns null after a protocol or
	 * I/O error, and the reader is closed in finally either way.
	 */
	public static StringBuilder loadStringBuilder(HttpClientRequest request) {
		BufferedReader br = null;
		try {
			HttpUriRequest connRequest = request.getHttpRequest();
			DefaultHttpClient httpclient = (DefaultHttpClient) createHttpClient();
			HttpResponse httpresponse = httpclient.execute(connRequest);
			httpresponse.getStatusLine().getStatusCode();
			StringBuilder sb = new StringBuilder();
			br = new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent(), "UTF-8"), 10 * 1024);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			return sb;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Builds a fresh client on each call with a thread-safe connection manager. A proxy is used
	 * only when the http.proxyHost system property is set, with http.proxyPort defaulting to 80.
	 */
	protected static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		if (System.getProperty("http.proxyHost") != null) ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Default charset for entity content that names none.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		// Connecting may take up to 30 s and each socket read up to 20 s before timing out.
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		// If this parameter is true, the expect-continue handshake is enabled. The expect-continue handshake allows a client to send a request content body only after
		// the request headers have been sent and a intermediate response with the 100 status code has been received.
		HttpProtocolParams.setUseExpectContinue(params, true);

		SchemeRegistry schReg = new SchemeRegistry();
		// http on port 80 with plain sockets, https on port 443 with the default SSL socket
		// factory.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

}
