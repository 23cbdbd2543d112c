/*
 * Maps each kind of server response to the analyzer that parses it. Every method attaches a new
 * analyzer object, matching its generic result type, to the caller's ConnCallBack, then passes the
 * request and callback to the single instance returned by Connection.getConnection(). Most methods
 * return nothing, so their parsed results reach the caller only through the callback. The two
 * OnThread methods instead return the parsed value from excuteOutOfThread and accept a null
 * callback. The class keeps no state of its own, and only getImageBitmap changes the caller's
 * Request.
 */
package com.telrivo.yunspace.connection;

import android.graphics.Bitmap;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.connect.service.Connection;
import com.telrivo.yunspace.connection.analyer.AllotStaffAnalyer;
import com.telrivo.yunspace.connection.analyer.ApiFttReqLiteratureAnalyer;
import com.telrivo.yunspace.connection.analyer.AppUpdateInfoAnalyer;
import com.telrivo.yunspace.connection.analyer.BitmapAnalyer;
import com.telrivo.yunspace.connection.analyer.BookAdditionalAnalyer;
import com.telrivo.yunspace.connection.analyer.BookAnalyer;
import com.telrivo.yunspace.connection.analyer.BookSearchAnalyer;
import com.telrivo.yunspace.connection.analyer.BooleanAnalyer;
import com.telrivo.yunspace.connection.analyer.ConfigUrlAnalyer;
import com.telrivo.yunspace.connection.analyer.CoverResultAnalyer;
import com.telrivo.yunspace.connection.analyer.DouBanBibliosAnalyer;
import com.telrivo.yunspace.connection.analyer.FAQVersionAnalyer;
import com.telrivo.yunspace.connection.analyer.FTTPagerApiFttReqLiteratureAnalyer;
import com.telrivo.yunspace.connection.analyer.FTTPagerFttBalanceLogAnalyer;
import com.telrivo.yunspace.connection.analyer.FTTRequltFloatAnalyer;
import com.telrivo.yunspace.connection.analyer.FloatAnalyer;
import com.telrivo.yunspace.connection.analyer.HomePagePicAnalyer;
import com.telrivo.yunspace.connection.analyer.IRMSPagerIrmsBookMarkAnalyer;
import com.telrivo.yunspace.connection.analyer.IRMSPagerMaaConsultAnalyer;
import com.telrivo.yunspace.connection.analyer.IRMSPagerMaaHistoryAnalyer;
import com.telrivo.yunspace.connection.analyer.IRMSPagerMaaIntroduceAnalyer;
import com.telrivo.yunspace.connection.analyer.IRMSPagerMaaIntroduceCommentAnalyer;
import com.telrivo.yunspace.connection.analyer.InfoContentAnalyer;
import com.telrivo.yunspace.connection.analyer.InformationDTOAnalyer;
import com.telrivo.yunspace.connection.analyer.IntegerAnalyer;
import com.telrivo.yunspace.connection.analyer.IrmsResultAnalyer;
import com.telrivo.yunspace.connection.analyer.ListApiEnumKeyValueAnalyer;
import com.telrivo.yunspace.connection.analyer.ListBibliosAnalyer;
import com.telrivo.yunspace.connection.analyer.ListBooktypeAnalyer;
import com.telrivo.yunspace.connection.analyer.ListHoldingAnalyer;
import com.telrivo.yunspace.connection.analyer.ListKeyWordAnalyer;
import com.telrivo.yunspace.connection.analyer.ListLibcodeAnalyer;
import com.telrivo.yunspace.connection.analyer.ListLoanAnalyer;
import com.telrivo.yunspace.connection.analyer.ListLocalAnalyer;
import com.telrivo.yunspace.connection.analyer.ListLongAnalyer;
import com.telrivo.yunspace.connection.analyer.ListMaaIntroduceChildsAnalyer;
import com.telrivo.yunspace.connection.analyer.ListMaaSelectTimesAnalyer;
import com.telrivo.yunspace.connection.analyer.ListPrelendAnalyer;
import com.telrivo.yunspace.connection.analyer.ListRcGroupAnalyer;
import com.telrivo.yunspace.connection.analyer.ListReservationAnalyer;
import com.telrivo.yunspace.connection.analyer.ListStringAnalyer;
import com.telrivo.yunspace.connection.analyer.MaaApplyResultAnalyer;
import com.telrivo.yunspace.connection.analyer.MaaIntroduceAnalyer;
import com.telrivo.yunspace.connection.analyer.MaaTypesAnalyer;
import com.telrivo.yunspace.connection.analyer.MailAnalyer;
import com.telrivo.yunspace.connection.analyer.OpacOptionsAnalyer;
import com.telrivo.yunspace.connection.analyer.PagerKnowledgeAnalyer;
import com.telrivo.yunspace.connection.analyer.ReaderAnalyer;
import com.telrivo.yunspace.connection.analyer.RecordResultAnalyer;
import com.telrivo.yunspace.connection.analyer.SignLnStatusAnalyer;
import com.telrivo.yunspace.connection.analyer.SocketPortAnalyer;
import com.telrivo.yunspace.connection.analyer.SpacePagerHotBookAnalyer;
import com.telrivo.yunspace.connection.analyer.SpacePagerInformationDTOAnalyer;
import com.telrivo.yunspace.connection.analyer.SpacePagerMailAnalyer;
import com.telrivo.yunspace.connection.analyer.SpaceReaderAnalyer;
import com.telrivo.yunspace.connection.analyer.StatusAnalyer;
import com.telrivo.yunspace.connection.analyer.URLAnalyer;
import com.telrivo.yunspace.connection.analyer.UnReadCountAnalyer;
import com.telrivo.yunspace.connection.analyer.UserImgPathAnalyer;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ApiEnumKeyValue;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.AppUpdateInfo;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.BookSearch;
import com.telrivo.yunspace.domain.Booktype;
import com.telrivo.yunspace.domain.ConfigUrl;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.FTTPager;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.HomePagePic;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.InfoContent;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.IrmsBookMark;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.KeyWord;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.domain.MaaApplyResult;
import com.telrivo.yunspace.domain.MaaConsult;
import com.telrivo.yunspace.domain.MaaHistory;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;
import com.telrivo.yunspace.domain.MaaIntroduceComment;
import com.telrivo.yunspace.domain.MaaSelectTimes;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.domain.PagerKnowledge;
import com.telrivo.yunspace.domain.Prelend;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.RecordResult;
import com.telrivo.yunspace.domain.Reservation;
import com.telrivo.yunspace.domain.SignLnStatus;
import com.telrivo.yunspace.domain.SocketPort;
import com.telrivo.yunspace.domain.SpacePager;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.domain.URL;
import com.telrivo.yunspace.domain.UnReadCount;
import com.telrivo.yunspace.domain.UserImgPath;

import java.util.List;

/***
 * 服务接口
 */
public class ServiceConnect {
	/***
	 * 获取读者
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getReader(Request request, ConnCallBack<Reader> callBack) {
		// The analyzer is attached before the callback is handed to the connection, so the
		// callback already carries its parser when execution begins. A null callBack throws
		// NullPointerException here before any request is sent, as in every method without the
		// OnThread suffix.
		callBack.putAnaly(new ReaderAnalyer());
		// excute returns nothing, so the Reader parsed by ReaderAnalyer can reach the caller only
		// through callBack. Every method here goes through the same Connection instance from
		// getConnection().
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取url集
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getURL(Request request, ConnCallBack<URL> callBack) {
		// URLAnalyer is also used by getURLOnThread, so both methods parse the same response shape
		// and differ only in how the URL is delivered.
		callBack.putAnaly(new URLAnalyer());
		// Delivery here is only through callBack; getURLOnThread is the variant that hands the URL
		// back as a return value.
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 同步获取服务器配置
	 * 
	 * @param request
	 * @param callBack
	 * @return
	 */
	public static ConfigUrl getConfigUrlOnThread(Request request, ConnCallBack<ConfigUrl> callBack) {
		// Unlike the callback-only methods, a null callback is accepted. A no-op callback is built
		// because the analyzer must be attached to some ConnCallBack object before execution.
		if (callBack == null) {
			// Both overrides are empty, so when this default is used, success and error
			// notifications are dropped and the return value is the only output.
			callBack = new ConnCallBack<ConfigUrl>() {
				@Override
				public void onSuccess(ConfigUrl result, int workId) {
				}

				@Override
				public void onError(CallBackFace.ConnError error) {
				}
			};
		}
		// The analyzer goes onto whichever callback is in use, the caller's or the default, so the
		// returned ConfigUrl is produced by ConfigUrlAnalyer in both cases.
		callBack.putAnaly(new ConfigUrlAnalyer());
		// excuteOutOfThread hands the parsed ConfigUrl straight back, which is why this method has
		// a return type. The value returned when the request fails is decided inside Connection.
		return Connection.getConnection().excuteOutOfThread(request, callBack);
	}

	/***
	 * 同步获取url集
	 * 
	 * @param request
	 * @param callBack
	 * @return
	 */
	public static URL getURLOnThread(Request request, ConnCallBack<URL> callBack) {
		// Same null handling as getConfigUrlOnThread: a null callBack is replaced rather than
		// causing a NullPointerException at putAnaly.
		if (callBack == null) {
			// With these empty overrides, a caller that passed null sees neither the URL nor an
			// error through callbacks, only through the return value.
			callBack = new ConnCallBack<URL>() {
				@Override
				public void onSuccess(URL result, int workId) {
				}

				@Override
				public void onError(CallBackFace.ConnError error) {
				}
			};
		}
		// Same URLAnalyer as getURL, so a response accepted there is parsed the same way here.
		callBack.putAnaly(new URLAnalyer());
		// The URL from excuteOutOfThread is returned to the caller. A non-null callBack supplied
		// by the caller also receives whatever notifications Connection sends it.
		return Connection.getConnection().excuteOutOfThread(request, callBack);
	}

	/***
	 * 获取消息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSpacePagerMail(Request request, ConnCallBack<SpacePager<Mail>> callBack) {
		// SpacePagerMailAnalyer yields a SpacePager of Mail items, while getMail uses MailAnalyer
		// for a single Mail. The method is chosen by the shape the endpoint returns, not by
		// anything in the Request.
		callBack.putAnaly(new SpacePagerMailAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取消息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getMail(Request request, ConnCallBack<Mail> callBack) {
		// Single-Mail counterpart of getSpacePagerMail. The Request alone decides which mail is
		// fetched, since this method adds nothing to it.
		callBack.putAnaly(new MailAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获公共返回状态
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getStatus(Request request, ConnCallBack<Status> callBack) {
		// StatusAnalyer turns the response into a Status object, which is delivered through
		// callBack like every other result type here.
		callBack.putAnaly(new StatusAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图书
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getBook(Request request, ConnCallBack<Book> callBack) {
		// BookAnalyer produces one Book. List-shaped book data goes through getListBibilios or
		// getSpacePagerHotBook instead.
		callBack.putAnaly(new BookAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取豆瓣图书信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getDouBanBiblios(Request request, ConnCallBack<Biblios> callBack) {
		// DouBanBibliosAnalyer yields a Biblios, the same type that ListBibliosAnalyer puts into
		// lists. The two are separate parsers, so one response is not meant for both.
		callBack.putAnaly(new DouBanBibliosAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取布尔值
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getBoolean(Request request, ConnCallBack<Boolean> callBack) {
		// The result arrives as a boxed Boolean through ConnCallBack<Boolean>.
		callBack.putAnaly(new BooleanAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图片
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getImageBitmap(Request request, ConnCallBack<Bitmap> callBack) {
		// The request type is overwritten with 104 on every call, so any type the caller set
		// earlier is replaced before execution. A null request throws NullPointerException here.
		// Because the caller's own Request object is changed, reusing it later for another method
		// still carries type 104.
		request.setType(104);
		// BitmapAnalyer converts the response into an android.graphics.Bitmap, which is delivered
		// to callBack.
		callBack.putAnaly(new BitmapAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取整数型数据
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getInteger(Request request, ConnCallBack<Integer> callBack) {
		// IntegerAnalyer is shared with getCount, so both methods parse responses the same way and
		// differ only in name.
		callBack.putAnaly(new IntegerAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取浮点型数据
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getFloat(Request request, ConnCallBack<Float> callBack) {
		// FloatAnalyer is separate from FTTRequltFloatAnalyer used by getFTTResultFloat, although
		// both produce a Float. The endpoint behind the request decides which parser fits.
		callBack.putAnaly(new FloatAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取ftt相关的一些版本号
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getFAQVersion(Request request, ConnCallBack<FAQVersion> callBack) {
		// FAQVersionAnalyer yields a FAQVersion object holding the version data.
		callBack.putAnaly(new FAQVersionAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取接单员工信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getAllotStaff(Request request, ConnCallBack<AllotStaff> callBack) {
		// AllotStaffAnalyer yields a single AllotStaff, not a list.
		callBack.putAnaly(new AllotStaffAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取socket端口
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSocketPort(Request request, ConnCallBack<SocketPort> callBack) {
		// SocketPortAnalyer yields a SocketPort object. This method only fetches it and opens no
		// socket itself.
		callBack.putAnaly(new SocketPortAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取检索图书
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getBookSearch(Request request, ConnCallBack<BookSearch> callBack) {
		// BookSearchAnalyer returns one BookSearch object for the whole search result rather than
		// a List.
		callBack.putAnaly(new BookSearchAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图书的附加信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getBookAdditional(Request request, ConnCallBack<BookAdditional> callBack) {
		// BookAdditionalAnalyer yields a BookAdditional. The Request identifies which book it
		// belongs to, since this method adds nothing to the request.
		callBack.putAnaly(new BookAdditionalAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取借阅馆状态
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSignLnStatus(Request request, ConnCallBack<SignLnStatus> callBack) {
		// SignLnStatusAnalyer yields a SignLnStatus, delivered through callBack.
		callBack.putAnaly(new SignLnStatusAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取未读消息数
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getUnReadCount(Request request, ConnCallBack<UnReadCount> callBack) {
		// UnReadCountAnalyer yields an UnReadCount object, not a bare Integer, so it does not
		// share IntegerAnalyer with getCount.
		callBack.putAnaly(new UnReadCountAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取分页的服务大厅信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSpacePagerInformationDTO(Request request, ConnCallBack<SpacePager<InformationDTO>> callBack) {
		// The paged form of InformationDTO. getInformationDTO parses a single item with its own
		// analyzer.
		callBack.putAnaly(new SpacePagerInformationDTOAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取服务大厅信息详情
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getInformationDTO(Request request, ConnCallBack<InformationDTO> callBack) {
		// InformationDTOAnalyer parses one InformationDTO, unlike the SpacePager wrapper used by
		// getSpacePagerInformationDTO.
		callBack.putAnaly(new InformationDTOAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取馆藏地信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListHolding(Request request, ConnCallBack<List<Holding>> callBack) {
		// ListHoldingAnalyer delivers a List of Holding items as the callback result.
		callBack.putAnaly(new ListHoldingAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图书馆代码
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListLibcode(Request request, ConnCallBack<List<Libcode>> callBack) {
		// ListLibcodeAnalyer delivers a List of Libcode items.
		callBack.putAnaly(new ListLibcodeAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取借阅信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListLoan(Request request, ConnCallBack<List<Loan>> callBack) {
		// ListLoanAnalyer delivers a List of Loan items. Outstanding prelend records have their
		// own method, getListPrelend.
		callBack.putAnaly(new ListLoanAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取数量
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getCount(Request request, ConnCallBack<Integer> callBack) {
		// Uses the same IntegerAnalyer as getInteger. This method does no counting of its own; the
		// Integer is whatever the response parses to.
		callBack.putAnaly(new IntegerAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取字符串集
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListString(Request request, ConnCallBack<List<String>> callBack) {
		// ListStringAnalyer delivers a List of String values.
		callBack.putAnaly(new ListStringAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取关键词集
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListKeyWord(Request request, ConnCallBack<List<KeyWord>> callBack) {
		// ListKeyWordAnalyer delivers a List of KeyWord objects rather than plain strings, unlike
		// getListString.
		callBack.putAnaly(new ListKeyWordAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取分组集
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListRcGroup(Request request, ConnCallBack<List<RcGroup>> callBack) {
		// ListRcGroupAnalyer delivers a List of RcGroup items.
		callBack.putAnaly(new ListRcGroupAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取空间读者
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSpaceReader(Request request, ConnCallBack<SpaceReader> callBack) {
		// SpaceReaderAnalyer yields a SpaceReader, a different type and parser from the Reader
		// returned by getReader.
		callBack.putAnaly(new SpaceReaderAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取用户头像路径
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getUserImgPath(Request request, ConnCallBack<UserImgPath> callBack) {
		// UserImgPathAnalyer yields a UserImgPath object. The image itself would be fetched
		// separately, for example through getImageBitmap.
		callBack.putAnaly(new UserImgPathAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取首页图片
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getHomePagePic(Request request, ConnCallBack<HomePagePic> callBack) {
		// HomePagePicAnalyer yields one HomePagePic object.
		callBack.putAnaly(new HomePagePicAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取在外借阅信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListPrelend(Request request, ConnCallBack<List<Prelend>> callBack) {
		// ListPrelendAnalyer delivers a List of Prelend items.
		callBack.putAnaly(new ListPrelendAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取预约信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListReservation(Request request, ConnCallBack<List<Reservation>> callBack) {
		// ListReservationAnalyer delivers a List of Reservation items.
		callBack.putAnaly(new ListReservationAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取相关图书
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListBibilios(Request request, ConnCallBack<List<Biblios>> callBack) {
		// Despite the method's spelling, it uses ListBibliosAnalyer and yields List<Biblios>.
		callBack.putAnaly(new ListBibliosAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取分页热门图书
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getSpacePagerHotBook(Request request, ConnCallBack<SpacePager<HotBook>> callBack) {
		// SpacePagerHotBookAnalyer yields a SpacePager of HotBook items, the same pager wrapper
		// used for Mail and InformationDTO.
		callBack.putAnaly(new SpacePagerHotBookAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取按条件搜索的结果集
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getPagerKnowledge(Request request, ConnCallBack<PagerKnowledge> callBack) {
		// PagerKnowledgeAnalyer yields a PagerKnowledge object, which is its own type rather than
		// a SpacePager or IRMSPager.
		callBack.putAnaly(new PagerKnowledgeAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取单个资源内容
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getInfoContent(Request request, ConnCallBack<InfoContent> callBack) {
		// InfoContentAnalyer parses one InfoContent item.
		callBack.putAnaly(new InfoContentAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图书封面图片地址
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getCoverResult(Request request, ConnCallBack<CoverResult> callBack) {
		// CoverResultAnalyer yields a CoverResult. Any cover image would come from a separate
		// request, since no Bitmap is produced here.
		callBack.putAnaly(new CoverResultAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取图书类型
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListBooktype(Request request, ConnCallBack<List<Booktype>> callBack) {
		// ListBooktypeAnalyer delivers a List of Booktype items.
		callBack.putAnaly(new ListBooktypeAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取长整型集合
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListLong(Request request, ConnCallBack<List<Long>> callBack) {
		// ListLongAnalyer delivers a List of Long values as boxed objects.
		callBack.putAnaly(new ListLongAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取分页Ftt信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getFTTPagerApiFttReqLiterature(Request request, ConnCallBack<FTTPager<ApiFttReqLiterature>> callBack) {
		// FTTPagerApiFttReqLiteratureAnalyer wraps ApiFttReqLiterature items in an FTTPager.
		// getApiFttReqLiterature returns a single item instead.
		callBack.putAnaly(new FTTPagerApiFttReqLiteratureAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取Ftt键值对
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListApiEnumKeyValue(Request request, ConnCallBack<List<ApiEnumKeyValue>> callBack) {
		// ListApiEnumKeyValueAnalyer delivers a List of ApiEnumKeyValue pairs.
		callBack.putAnaly(new ListApiEnumKeyValueAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取Ftt请求文献
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getApiFttReqLiterature(Request request, ConnCallBack<ApiFttReqLiterature> callBack) {
		// ApiFttReqLiteratureAnalyer parses a single ApiFttReqLiterature without the FTTPager
		// wrapper.
		callBack.putAnaly(new ApiFttReqLiteratureAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取Ftt余额明细
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getFTTPageFttBalanceLog(Request request, ConnCallBack<FTTPager<FttBalanceLog>> callBack) {
		// The method name reads FTTPage, but it uses FTTPagerFttBalanceLogAnalyer and yields an
		// FTTPager of FttBalanceLog.
		callBack.putAnaly(new FTTPagerFttBalanceLogAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取float结果
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getFTTResultFloat(Request request, ConnCallBack<Float> callBack) {
		// FTTRequltFloatAnalyer, not FloatAnalyer, parses this Float, so getFloat and this method
		// are not interchangeable for the same response.
		callBack.putAnaly(new FTTRequltFloatAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取书签
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIRMSPagerIrmsBookMark(Request request, ConnCallBack<IRMSPager<IrmsBookMark>> callBack) {
		// IRMSPagerIrmsBookMarkAnalyer yields an IRMSPager of IrmsBookMark. IRMSPager is a
		// separate wrapper type from SpacePager and FTTPager.
		callBack.putAnaly(new IRMSPagerIrmsBookMarkAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆类型
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getMaaTypes(Request request, ConnCallBack<List<MaaType>> callBack) {
		// Although the analyzer name has no List prefix, MaaTypesAnalyer yields List<MaaType>.
		callBack.putAnaly(new MaaTypesAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆信息介绍分页信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIRMSPagerMaaIntroduce(Request request, ConnCallBack<IRMSPager<MaaIntroduce>> callBack) {
		// The paged form of MaaIntroduce; getMaaIntroduce parses a single item with
		// MaaIntroduceAnalyer.
		callBack.putAnaly(new IRMSPagerMaaIntroduceAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆信息介绍内容
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getMaaIntroduce(Request request, ConnCallBack<MaaIntroduce> callBack) {
		// MaaIntroduceAnalyer yields one MaaIntroduce with no pager wrapper.
		callBack.putAnaly(new MaaIntroduceAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆预约查询返回值
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIrmsResult(Request request, ConnCallBack<IrmsResult> callBack) {
		// IrmsResultAnalyer yields an IrmsResult object, delivered through callBack.
		callBack.putAnaly(new IrmsResultAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆可预约时间
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListMaaSelectTimes(Request request, ConnCallBack<List<MaaSelectTimes>> callBack) {
		// ListMaaSelectTimesAnalyer delivers a List of MaaSelectTimes.
		callBack.putAnaly(new ListMaaSelectTimesAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆分项
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListMaaIntroduceChilds(Request request, ConnCallBack<List<MaaIntroduceChilds>> callBack) {
		// ListMaaIntroduceChildsAnalyer delivers a List of MaaIntroduceChilds.
		callBack.putAnaly(new ListMaaIntroduceChildsAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆预约申请返回值
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getMaaApplyResult(Request request, ConnCallBack<MaaApplyResult> callBack) {
		// MaaApplyResultAnalyer yields a MaaApplyResult, a different type from the IrmsResult
		// returned by getIrmsResult.
		callBack.putAnaly(new MaaApplyResultAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆预约历史
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIRMSPagerMaaHistory(Request request, ConnCallBack<IRMSPager<MaaHistory>> callBack) {
		// IRMSPagerMaaHistoryAnalyer yields an IRMSPager of MaaHistory.
		callBack.putAnaly(new IRMSPagerMaaHistoryAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆空间评论
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIRMSPagerMaaIntroduceComment(Request request, ConnCallBack<IRMSPager<MaaIntroduceComment>> callBack) {
		// IRMSPagerMaaIntroduceCommentAnalyer yields an IRMSPager of MaaIntroduceComment.
		callBack.putAnaly(new IRMSPagerMaaIntroduceCommentAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取智慧图书馆咨询
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getIRMSPagerMaaConsult(Request request, ConnCallBack<IRMSPager<MaaConsult>> callBack) {
		// IRMSPagerMaaConsultAnalyer yields an IRMSPager of MaaConsult.
		callBack.putAnaly(new IRMSPagerMaaConsultAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取版本更新信息
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getAppUpdateInfo(Request request, ConnCallBack<AppUpdateInfo> callBack) {
		// AppUpdateInfoAnalyer yields an AppUpdateInfo. This method only delivers it and starts no
		// update.
		callBack.putAnaly(new AppUpdateInfoAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取馆藏位置列表
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getListLocal(Request request, ConnCallBack<List<Local>> callBack) {
		// ListLocalAnalyer delivers a List of Local items.
		callBack.putAnaly(new ListLocalAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取Opac显示状态
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getOpacOptions(Request request, ConnCallBack<OpacOptions> callBack) {
		// OpacOptionsAnalyer yields one OpacOptions object.
		callBack.putAnaly(new OpacOptionsAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

	/***
	 * 获取自主借阅的流水
	 * 
	 * @param request
	 * @param callBack
	 */
	public static void getRecordResult(Request request, ConnCallBack<RecordResult> callBack) {
		// RecordResultAnalyer yields a RecordResult, using the same attach-then-execute order as
		// every method above.
		callBack.putAnaly(new RecordResultAnalyer());
		Connection.getConnection().excute(request, callBack);
	}

}
