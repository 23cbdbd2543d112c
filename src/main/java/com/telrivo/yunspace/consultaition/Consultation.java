/*
 * Runs one reader's chat session with a staff member: a service request allots a staff member, a
 * second request returns a socket address, and a TCP socket then carries newline-terminated JSON
 * commands both ways. Calls must follow the order getStaff (via start), createSocket,
 * connentTostaffNo, createChatFrame, then sendMessage, each usually triggered from the previous
 * step's listener callback. Every result, whether from the request callbacks, the socket thread,
 * the write executor or the reader thread, is posted as a what code to one Handler, so listener
 * event callbacks run only on that Handler's thread. Shared state (allotStaff, socket, streams,
 * isOpenScoket) is written by these background threads and read by the public methods.
 */
package com.telrivo.yunspace.consultaition;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.connection.property.GroupNo;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ConsultationMsg;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.domain.SocketPort;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultation {

	private static final String TAG = "Consultation";

	/**
	 * Each code is a Message.what value for the Handler, and for some errors it is also the int
	 * passed to the listener.
	 */
	public static final int SendError = 90;
	public static final int SocketError = 91;

	public static final int onAgreeChat = 10; // 同意聊天
	public static final int onRefusalChat = 11; // 拒绝聊天
	public static final int onStaffLeave = 12;
	public static final int onStaffChange = 13;

	// 分配工作人员
	public static final int getAllotStaffSuccess = 100;
	public static final int getAllotStaffError = 101;
	public static final int AllotStaffNull = 109;

	// 启动Socket
	public static final int SocketStartSuccess = 110;
	public static final int SocketStartError_Host = 111;
	public static final int SocketStartError_IO = 112;
	public static final int SocketStartError_getPort = 113;

	// 建立连接
	public static final int ConnentTostaffSuccess = 120;
	public static final int ConnentTostaffError = 121;

	// 创建聊天窗口
	public static final int createChatSuccess = 130;
	public static final int createChatError = 131;

	// 聊天部分
	public static final int sendMessageSuccess = 140;
	public static final int sendMessageError = 141;

	public static final int onGetMessage = 210;
	public static final int onUnKnowMessage = 211;
	public static final int readSocketError = 212;
	public static final int RcSystemError = 213;

	private ConsultationListener listener;

	private String rdid;
	private String globalLibraryCode;

	private int port;
	private String ip;

	private AllotStaff allotStaff;

	/**
	 * Built with the Callback-only constructor, so it binds to the Looper of the thread that
	 * constructs Consultation, and that thread must have one; it returns true only when a listener
	 * took the code, so with a null listener every message is dropped.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean flag = false;
			if (listener != null) {
				switch (msg.what) {
				case getAllotStaffSuccess:
					listener.allowSuccess(allotStaff);
					break;
				case getAllotStaffError:
					// msg.obj is the ConnError from the allot request.
					listener.allowError((CallBackFace.ConnError) msg.obj);
					break;
				case onAgreeChat:
					listener.onAgreeChat();
					break;
				case onRefusalChat:
					listener.onRefusalChat();
					break;
				case onStaffChange:
					// reported as not handled
					listener.onStaffChange();
					return flag;
				case SocketError:
					listener.socketError();
					break;
				case onStaffLeave:
					listener.onStaffLeave();
					break;
				case AllotStaffNull:
					listener.allowNull();
					break;
				case SocketStartSuccess:
					listener.socketStartSuccess();
					break;
				case SocketStartError_Host:
				case SocketStartError_IO:
				case SocketStartError_getPort:
					// The listener learns which start failure occurred: 111 for an unknown host,
					// 112 for an I/O failure, 113 when the port lookup itself failed.
					listener.socketStartError(msg.what);
					break;
				case ConnentTostaffSuccess:
					listener.connentToStaffSuccess();
					break;
				case ConnentTostaffError:
					// msg.what is passed, so this is always 121; createChatError and
					// sendMessageError likewise always receive 131 and 141.
					listener.connentToStaffError(msg.what);
					break;
				case createChatSuccess:
					listener.createChatSuccess();
					break;
				case createChatError:
					listener.createChatError(msg.what);
					break;
				case sendMessageSuccess:
					listener.sendMessageSuccess((ConsultationMsg) msg.obj);
					break;
				case sendMessageError:
					listener.sendMessageError(msg.what, (ConsultationMsg) msg.obj);
					break;
				case SendError:
					listener.sendError();
					break;
				case onGetMessage:
					listener.getMessage((ConsultationMsg) msg.obj);
					break;
				case readSocketError:
				case onUnKnowMessage:
					// For both codes obj is the raw received line, not parsed JSON.
					listener.unKnowMsg(msg.obj.toString());
					break;
				// Counts as handled without telling the listener.
				case RcSystemError:
					break;
				default:
					return flag;
				}
				flag = true;
			}
			return flag;
		}
	});

	private Socket socket;
	private BufferedReader inputReader;
	private PrintWriter outputWriter;
	/**
	 * The reader loop runs while this is true; close() and a staffLeave command clear it.
	 */
	private boolean isOpenScoket = false;
	private String rdName;
	
	/**
	 * Must not be null, since getStaff reads its group number.
	 */
	private RcGroup group;

	/**
	 * 创建一个连接实例（用于连接一个科室 or 专家）
	 *
	 * <p/>
	 * 隐藏整个连接的实现过程中与服务器交换的所有要信息。 <li>1:获取工作人员</li> <li>2:启动Socket</li> <li>
	 * 3:连接到指定的工作人员</li> <li>4:连接成功创建聊天窗口</li>
	 *
	 * @param rdid                 rdid
	 * @param rdname               rdname
	 * @param globalLibraryCode    globalLibraryCode
	 * @param group 指定一个科室（不许为null）
	 */
	public Consultation(String rdid, String rdname, String globalLibraryCode, RcGroup group) {
		this.rdid = rdid;
		this.globalLibraryCode = globalLibraryCode;
		this.rdName = rdname;
		this.group=group;
	}

	/**
	 * 步骤1：获取工作人员
	 */
	public void getStaff() {
		// rdid is sent only when non-empty, while globalLibraryCode and the group number are
		// always sent.
		Request request = new ConnRequest();
		if (rdid != null && !"".equals(rdid)) {
			request.addProperty(new DefaultProperty("rdid", rdid));
		}
		request.addProperty(new DefaultProperty("globalLibraryCode", globalLibraryCode));

		GroupNo g = new GroupNo(group.getGroupNo());
		request.addProperty(g);
		request.setDebug(debug);
		request.setRequestKey("allotstaff");

		ServiceConnect.getAllotStaff(request, new ConnCallBack<AllotStaff>() {

			@Override
			public void onSuccess(AllotStaff t, int status) {

				// Stored before the check, so getAllotStaff and the later steps see it; a null
				// result or zero online staff becomes AllotStaffNull rather than an error, and
				// allowSuccess reads this field when the message is handled.
				allotStaff = t;
				if (allotStaff != null && allotStaff.getOnlineNum() != 0) {
					handler.sendMessage(handler.obtainMessage(getAllotStaffSuccess));
				} else {

					handler.sendMessage(handler.obtainMessage(AllotStaffNull));
				}

			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				handler.sendMessage(handler.obtainMessage(getAllotStaffError, err));
			}
		});

	}

	/**
	 * 步骤2：启动Socket
	 */
	public void createSocket() {
		ServiceConnect.getSocketPort(new ConnRequest("getServerPort"), new ConnCallBack<SocketPort>() {

			@Override
			public void onSuccess(SocketPort socketPort, int status) {

				// Saved for startSocketThread, which reads these fields.
				ip = socketPort.getIp();
				port = socketPort.getPort();

				startSocketThread();
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				handler.sendMessage(handler.obtainMessage(SocketStartError_getPort));
			}
		});
	}

	/**
	 * Controls stack traces and most debug logs, and is passed to the allot request.
	 */
	private boolean debug = true;

	/**
	 * 启动Socket连接
	 */
	private void startSocketThread() {
		// When the lookup gave a null ip or port 0, no thread starts and no message is posted, so
		// the listener hears nothing.
		if (ip != null && port != 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (this) {
						try {
							socket = new Socket(ip, port);
							// Set before the streams exist; if opening them throws, close() clears
							// it again.
							isOpenScoket = true;
							// Reads UTF-8 text through a 10 * 1024 = 10240-char buffer.
							inputReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"), 10 * 1024);
							outputWriter = new PrintWriter(new DataOutputStream(socket.getOutputStream()));
							// The reader thread starts before SocketStartSuccess is posted, so
							// reading is already under way when the listener hears of success.
							new ServiceListener().start();
							handler.sendMessage(handler.obtainMessage(SocketStartSuccess));

						} catch (UnknownHostException e) {
							handler.sendMessage(handler.obtainMessage(SocketStartError_Host));
							close();
							if (debug)
								e.printStackTrace();

						} catch (IOException e) {
							handler.sendMessage(handler.obtainMessage(SocketStartError_IO));
							close();
							if (debug)
								e.printStackTrace();
						}
					}
				}
			}).start();
		}

	}

	/**
	 * 步骤3：连接工作人员
	 */
	public void connentTostaffNo() {
		// Must run after SocketStartSuccess, because writeMessage needs the outputWriter set by
		// the socket thread; success is posted once the line is queued, not when the server
		// answers, and the answer arrives later as a chatState command.
		if (allotStaff != null && allotStaff.getOnlineNum() != 0) {
			JSONObject jsonmap = new JSONObject();
			try {
				jsonmap.put("dataCmdAt", "chatByNo");
				jsonmap.put("toNo", allotStaff.getStaffNo());
				jsonmap.put("globalLibraryCode", globalLibraryCode);
				if (rdid != null && !"".equals(rdid)) {
					jsonmap.put("rdid", rdid);
				}
				if (rdName != null && !"".equals(rdName)) {
					jsonmap.put("rdName", rdName);
				}
				writeMessage(jsonmap.toString());
				handler.sendMessage(handler.obtainMessage(ConnentTostaffSuccess));
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(ConnentTostaffError));
				if (debug)
					e.printStackTrace();
			}

		} else {
			handler.sendMessage(handler.obtainMessage(AllotStaffNull));
		}

	}

	/**
	 * 步骤4：申请创建一个聊天窗口
	 */
	public void createChatFrame() {
		// Called after onAgreeChat; it asks the server to open the chat with the current staffNo,
		// which a transfer reply may have changed.
		if (allotStaff != null && allotStaff.getOnlineNum() != 0) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("dataCmdAt", "createChat");
				jsonObject.put("toNo", allotStaff.getStaffNo());
				writeMessage(jsonObject.toString());
				handler.sendMessage(handler.obtainMessage(createChatSuccess));
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(createChatError));
				e.printStackTrace();
			}
		} else {
			handler.sendMessage(handler.obtainMessage(AllotStaffNull));
		}

	}

	/**
	 * 发送消息
	 */
	public void sendMessage(ConsultationMsg message) {

		try {
			String content = message.getContent();
			if (content != null) {
				// Re-decodes the content's default-charset bytes as UTF-8; this is the call that
				// can raise UnsupportedEncodingException.
				content = new String(content.getBytes(), "utf-8");
			}
			JSONObject jsonmap = new JSONObject();
			jsonmap.put("dataCmdAt", "chatMsg");
			// allotStaff must be set; the staff number read here reflects any transfer the reader
			// thread applied.
			jsonmap.put("toNo", allotStaff.getStaffNo());
			jsonmap.put("content", content);
			jsonmap.put("timestamp", message.getTimestamp());
			writeMessage(jsonmap.toString());
			if (debug)
				Log.d(TAG, "send Message :" + content + " toNo:" + allotStaff.getStaffNo());
			// Posted once the JSON is queued; a later write failure arrives separately as
			// SendError.
			handler.sendMessage(handler.obtainMessage(sendMessageSuccess, message));
		} catch (JSONException e) {
			handler.sendMessage(handler.obtainMessage(sendMessageError, message));
			if (debug)
				e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			handler.sendMessage(handler.obtainMessage(sendMessageError, message));
			if (debug)
				e.printStackTrace();
		}

	}

	/**
	 * One thread keeps writes in submission order and off the caller's thread.
	 */
	private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Writes run in call order on a single background thread. A PrintWriter does not throw on I/O
	 * failure, so checkError() is the only signal, and failures are reported as SendError after the
	 * caller has already posted success.
	 */
	private void writeMessage(final String str) {
		writeExecutor.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					outputWriter.println(str);
					outputWriter.flush();
					if (outputWriter.checkError()) {
						handler.sendMessage(handler.obtainMessage(SendError));
					}

				}
			}
		});
	}

	/**
	 * Reads one JSON command per line until the stream ends, the line bye arrives, a staffLeave
	 * command arrives or an exception is thrown; the finally block then calls close().
	 */
	private class ServiceListener extends Thread {
		@Override
		public void run() {
			String getMessage = null;
			try {
				while (isOpenScoket) {
					getMessage = inputReader.readLine();
					if (getMessage == null) {
						// The server ended the stream; after close() here nothing is reported.
						if (isOpenScoket)
							handler.sendMessage(handler.obtainMessage(SocketError));
						break;
					}
					if (getMessage != null) {
						if (debug)
							Log.e("", "getMessage:" + getMessage);
						// bye ends the loop with no listener message; finally still closes the
						// connection.
						if (getMessage.equals("bye"))
							break;
						JSONObject date = null;
						String dt = getMessage;
						if (dt != null) {
							try {
								date = new JSONObject(dt);
							} catch (Exception e) {
								// A line that is not JSON is reported with its raw text and
								// skipped, and the loop keeps reading.
								handler.sendMessage(handler.obtainMessage(readSocketError, dt));
								if (debug) {
									Log.w(TAG, dt);
									e.printStackTrace();
								}
							}
						}

						if (date != null) {
							// Values are looked up by key as strings; an absent key gives null,
							// which the equals checks below treat as no match.
							Map<String, String> m = DataChange.json2Map(date);
							String dataCmdAt = m.get("dataCmdAt");
							String state = m.get("state");
							if ("chatState".equals(dataCmdAt)) {
								// A state of "1" means agree and "2" means refuse; any other state
								// is ignored.
								if ("1".equals(state)) {
									// 接受聊天
									handler.sendMessage(handler.obtainMessage(onAgreeChat));
								} else if ("2".equals(state)) {
									// 拒绝聊天
									handler.sendMessage(handler.obtainMessage(onRefusalChat));
								}

							} else if ("staffLeave".equals(dataCmdAt)) {
								// The flag is cleared and the loop left at once, so no further
								// lines are read; finally then closes the socket.
								isOpenScoket = false;
								handler.sendMessage(handler.obtainMessage(onStaffLeave));
								break;
							} else if ("chatMsg".equals(dataCmdAt)) {
								dealChatMsg(date);
							} else if ("chatByNo_back".equals(dataCmdAt)) {
								// nothing to do for this acknowledgement
							} else if ("createChat".equals(dataCmdAt)) {
								String result = m.get("result");
								String isTransferApply = m.get("isTransferApply");
								// Only a transfer reply (result 20001 with isTransferApply 1)
								// changes anything: the staff fields are overwritten in place from
								// this thread, so later writes go to the new staffNo, and other
								// createChat replies are ignored.
								if ("20001".equals(result) && "1".equals(isTransferApply)) {
									String staffNo = m.get("staffNo");
									String staffName = m.get("staffName");
									String realName = m.get("realName");
									allotStaff.setStaffNo(staffNo);
									allotStaff.setStaffName(staffName);
									allotStaff.setRealName(realName);
									handler.sendMessage(handler.obtainMessage(onStaffChange));
								}

							} else {
								String error = m.get("error");
								String error_code = m.get("error_code");
								// Both branches report the raw line as onUnKnowMessage; a
								// non-empty error field only adds a log entry, which is written
								// even when debug is off.
								if (error != null && !"".equals(error)) {
									Log.d(TAG, "On Error mseeage:" + error + "  messageCode is " + error_code);
									handler.sendMessage(handler.obtainMessage(onUnKnowMessage, getMessage));
								} else {
									if (debug)
										Log.d(TAG, "get UnKnow Message :" + getMessage);
									handler.sendMessage(handler.obtainMessage(onUnKnowMessage, getMessage));
								}
							}
						}

					}
				}

			} catch (SocketException e) {
				// Any failure, including a JSONException or NumberFormatException from
				// dealChatMsg, ends the session as SocketError.
				handler.sendMessage(handler.obtainMessage(SocketError));
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(SocketError));
				e.printStackTrace();
			} finally {
				close();
			}
		}

		/**
		 * Each element of the data array becomes its own ConsultationMsg and onGetMessage post, in
		 * array order; a missing data key throws JSONException out to run.
		 */
		private void dealChatMsg(JSONObject date) throws JSONException {
			JSONArray jsonArray = date.getJSONArray("data");
			List<Map<String, String>> list = null;
			if (jsonArray != null) {
				list = DataChange.json2ListMap(jsonArray);
			}
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> m = list.get(i);
					ConsultationMsg msg = new ConsultationMsg();
					String cont = m.get("content");
					msg.setContent(cont);
					msg.setFromName(m.get("fromName"));
					msg.setSendTime(m.get("sentTime"));
					String time = m.get("timestamp");
					if (time != null && !"".equals(time)) {
						// A non-numeric timestamp throws NumberFormatException here; an empty or
						// absent one leaves the timestamp unset.
						msg.setTimestamp(Long.valueOf(time));
					}
					// Every received message is given type 100.
					msg.setMsgType(100);
					handler.sendMessage(handler.obtainMessage(onGetMessage, msg));
					if (debug)
						Log.d(TAG, "get Message :" + msg.getContent() + " fromName:" + msg.getFromName());
				}

			}
		}

	}

	/**
	 * 获取回调对象
	 */
	public ConsultationListener getCallBack() {
		return listener;
	}

	/**
	 * 设置回调对象
	 *
	 * @param callBack
	 */
	public void setCallBack(ConsultationListener callBack) {
		// The old listener is cleared first because, when it is a DefaultConsultationController,
		// its setConsultaion(null) closes this connection and calls setCallBack(null) back here,
		// which then finds no listener and ends the loop; the new listener is assigned last.
		if (listener != null) {
			ConsultationListener oldCallBack = listener;
			listener = null;
			oldCallBack.setConsultaion(null);
		}
		listener = callBack;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public AllotStaff getAllotStaff() {
		return allotStaff;
	}

	public void setAllotStaff(AllotStaff allotStaff) {
		this.allotStaff = allotStaff;
	}

	public String getRdid() {
		return rdid;
	}

	public String getGlobalLibraryCode() {
		return globalLibraryCode;
	}

	public String getRdname() {
		return rdName;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public void setGlobalLibraryCode(String globalLibraryCode) {
		this.globalLibraryCode = globalLibraryCode;
	}

	public void setRdname(String rdname) {
		this.rdName = rdname;
	}

	/**
	 * 开始连接
	 */
	public void start() {
		// Only starts step 1; the later steps run when a listener such as
		// DefaultConsultationController reacts to each result.
		getStaff();
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		// Cleared first so the reader loop stops instead of reporting the end of the stream;
		// shutdownInput makes its blocked readLine return.
		isOpenScoket = false;
		try {
			if (socket != null) {
				socket.shutdownInput();
				socket.close();
			}

			if (inputReader != null) {
				inputReader.close();
			}

			if (outputWriter != null) {
				outputWriter.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives each posted code on the Handler's thread; Consultation.setCallBack calls
	 * setConsultaion with null when this listener is replaced.
	 */
	public interface ConsultationListener {
		/**
		 * 工作人员分配成功
		 */
		void allowSuccess(AllotStaff staff);

		/**
		 * 无法获取到工作人员
		 */
		void allowNull();

		/**
		 * 无法获取工作人员
		 *
		 * @param err
		 */
		void allowError(CallBackFace.ConnError err);

		/**
		 * 聊天窗口创建成功
		 */
		void createChatSuccess();

		/**
		 * 聊天窗口创建失败
		 */
		void createChatError(int code);

		/**
		 * 发送消息出错回调
		 *
		 * @param what
		 * @param message
		 */
		void sendMessageError(int what, ConsultationMsg message);

		/**
		 * 发送消息成功回调
		 *
		 * @param message
		 */
		void sendMessageSuccess(ConsultationMsg message);

		/**
		 * 工作人员更换
		 */
		void onStaffChange();

		/**
		 * 工作人员离开
		 */
		void onStaffLeave();

		/**
		 * 连接失败回调
		 *
		 * @param what
		 */
		void socketStartError(int what);

		/**
		 * 连接成功回调
		 */
		void socketStartSuccess();

		/**
		 * 连接到工作人员回调
		 */
		void connentToStaffSuccess();

		/**
		 * 未连接到工作人员
		 *
		 * @param what
		 */
		void connentToStaffError(int what);

		/**
		 * Called when a chatState command carries state 2.
		 */
		void onRefusalChat();

		/**
		 * Called when a chatState command carries state 1; DefaultConsultationController answers
		 * with createChatFrame.
		 */
		void onAgreeChat();

		/**
		 * 接受一条消息回调
		 *
		 * @param consultationMsg
		 */
		void getMessage(ConsultationMsg consultationMsg);

		/**
		 * 未知信息
		 *
		 * @param obj
		 */
		void unKnowMsg(String obj);

		/**
		 * Called when a queued write left the PrintWriter in an error state.
		 */
		void sendError();

		/**
		 * 与通信服务器断开连接
		 */
		void socketError();

		/**
		 * 为发送者设置连接
		 */
		void setConsultaion(Consultation consult);

	}

}
