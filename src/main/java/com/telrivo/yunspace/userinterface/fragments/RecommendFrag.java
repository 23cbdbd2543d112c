/*
 * Shows one book found by an ISBN passed in the arguments and lets the user recommend it for
 * purchase. onCreateView asks the library service first. A hit with holdings opens SecondActivity
 * and finishes this activity, and a hit without holdings shows the details. A miss or error falls
 * back to a Douban lookup, and a failed Douban lookup shows the no-data view. Each outcome sets
 * dostatus and then calls invalidateMenu, and the menu click handler reads the same field to
 * choose between recommending and sharing. setBiblios fills the detail views and also requests a
 * cover URL, whose image is loaded through AsyncLoader.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.CommendPro;
import com.telrivo.yunspace.connection.property.ISBN;
import com.telrivo.yunspace.connection.property.ISBNS;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.Commend;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新书推荐页面
 */
public class RecommendFrag extends SherlockFragment implements ActionControl{

    /** bundle标识，传递过来的isbn号 */
    public static final String BUNDLE_ISBN = "isbn";
    /** 日志标识 */
    private static final String TAG = "RecommendFrag";
    /** 状态栏状态：可推荐 */
    private static final int STATUS_DOCOMMEND = 1;
    /** 状态栏状态：可收藏 */
    private static final int STATUS_DOSHARE = 2;
    /** 状态栏状态：不做任何处理 */
    private static final int STATUS_NULL = 3;

    /** 缓存加载器 */
    private AsyncLoader asyncLoader;
    /** 标题栏工具 */
    private ActionBarTool barTool;
    /** 该类的布局文件 */
    private View rootView;
    /**
     * 如果豆瓣检索无数据，则显示无数据窗口。否则影藏
     */
    private View noDataView;
    /** 查询Lib，或者查询豆瓣过程中显示实时状态 */
    private StatuesView status;
    /** 图书信息。所有图书信息显示容器 */
    private View info;
    /** 如果Lib中存在该书，而该用户没有借阅该书。则会影藏图书信息，而显示该控件 */
    private View libStatus;
    /** info控件中的一个文字显示区域。在客户推荐该书后，显示相关的信息 */
    private TextView bookMessage;
    /** 书名 */
    private TextView bookName_edit;
    /** 该书封面 */

    private ImageView cover_image;
    /** 作者信息 */
    private TextView author_edit;
    /** 出版社 */
    private TextView publisher_edit;
    /** 出版日期 */
    private TextView publisherdate_edit;
    /** ISBN13 */
    private TextView isbn13_edit;
    /** 页数 */
    private TextView page_edit;
    /** 价格 */
    private TextView price_edit;

    /**Biblios*/
    private Biblios biblios;
    /** 该书isbn */
    private String isbn;
    /** AppSetting中的rdid */
    private String rdid;
    /** AppSetting中的password */
    private String password;
    /** 状态栏显示状态 */
    private int dostatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every return to the page, so barTool must already be set: this method calls it
     * without the null check that initActionButton has. The menu listener and status text are then
     * rebuilt from the current dostatus.
     */
    @Override
    public void onResume() {
        super.onResume();
        barTool.onResume();
        initActionButton();
        invalidateMenu();
    }

    /**
     * Binds every detail view before starting the lookup, because the callbacks write to them. The
     * arguments must hold a Bundle, since getArguments() is used without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recommend_layout, container, false);
        // 显示信息的控件
        info = rootView.findViewById(R.id.info);
        bookMessage = (TextView) rootView.findViewById(R.id.bookMessage);
        libStatus = rootView.findViewById(R.id.libStatus);
        // 显示图书信息的控件
        bookName_edit = (TextView) rootView.findViewById(R.id.bookName_edit);
        cover_image = (ImageView) rootView.findViewById(R.id.cover_image);
        author_edit = (TextView) rootView.findViewById(R.id.author_edit);
        publisher_edit = (TextView) rootView.findViewById(R.id.publisher_edit);
        publisherdate_edit = (TextView) rootView.findViewById(R.id.publisherdate_edit);
        isbn13_edit = (TextView) rootView.findViewById(R.id.isbn13_edit);
        page_edit = (TextView) rootView.findViewById(R.id.page_edit);
        price_edit = (TextView) rootView.findViewById(R.id.price_edit);
        // 获取传过来的isbn码
        Bundle bundle = getArguments();
        isbn = bundle.getString(BUNDLE_ISBN);
        // 获取相关属性
        rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
        password = DataSetting.getAppsetting(getActivity()).getPassword(null);
        // 检索Lib中是否存在该书
        loadBookByLib();
        // Before any lookup answers, dostatus is still 0, so this call takes the default branch
        // and calls barTool.hideMenu(); setActionBarTool must therefore have run before
        // onCreateView.
        invalidateMenu();
        return rootView;
    }

    /**
     * 为显示图书信息的控件赋值
     * @param biblios
     */
    private void setBiblios(Biblios biblios){
        // The field is assigned even when null, because CoverResultCallBack later reads its ISBN
        // to pick the cover out of the reply.
        this.biblios = biblios;
        if (biblios != null){
            bookName_edit.setText(biblios.getTitle());
            author_edit.setText(biblios.getAuthor());
            publisher_edit.setText(biblios.getPublisher());
            publisherdate_edit.setText(biblios.getPubdate());
            isbn13_edit.setText(biblios.getIsbn());
            page_edit.setText(biblios.getPage());
            price_edit.setText(biblios.getPrice());

            // The cover is requested only after the details are shown; a null ISBN sends nothing
            // and leaves the current cover in place.
            loadCoverLinks(biblios.getIsbn());
        }
    }

    /**
     * 加载封面链接
     * @param isbn
     */
    private void loadCoverLinks(String isbn){
        if(isbn != null){
            // Hyphens are stripped so that, for example, 978-7-111-12345-6 is sent as
            // 9787111123456; CoverResultCallBack strips the stored ISBN the same way to find its
            // entry in the reply map.
            isbn = isbn.replaceAll("-", "");

            ConnRequest request = new ConnRequest("getCoverResult");
            request.addProperty(new DefaultProperty("cmdACT", "getImages"));

            request.addProperty(new Type(0));

            // The ISBNS property takes a list, and here it always holds exactly this one ISBN.
            List<String> isbns = new ArrayList<String>();
            isbns.add(isbn);
            request.addProperty(new ISBNS(isbns));

            ServiceConnect.getCoverResult(request, new CoverResultCallBack());
        }

    }

    /**
     * 设置封面
     * @param url
     */
    private void setBitMap(String url){
        // A null or empty URL goes straight to the default cover drawable.
        if(url != null && !"".equals(url)){
            //初始化缓存加载器
            if (asyncLoader == null) {
                // The loader is fetched once, on the first cover that has a usable URL.
                asyncLoader = AsyncLoader.getAsyncloader();
            }
            // A non-null return is shown at once; on a null return the default cover is shown
            // until the callback sets the loaded image or the default again.
            Bitmap bitmap = asyncLoader.loadBitmap(url, null, true, new AsyncLoader.ImageCallback() {

                @Override
                public void imageLoaded(Bitmap bitmap, String Tag) {
                    cover_image.setImageBitmap(bitmap);
                }

                @Override
                public void imageloadedfalse(String Tag) {
                    cover_image.setImageResource(R.drawable.cover_default);
                }
            });
            if (bitmap != null) {
                cover_image.setImageBitmap(bitmap);
            }else {
                cover_image.setImageResource(R.drawable.cover_default);
            }
        }else {
            cover_image.setImageResource(R.drawable.cover_default);
        }
    }

    /**
     * 在Lib检索是否存在这本书
     */
    private void loadBookByLib() {
        // 如果状态栏布局文件没有加载
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
        // A ViewStub leaves the layout once inflated, so on a repeat call this lookup returns null
        // and the already inflated status view is reused.
        if (viewStub != null) {
            viewStub.inflate();
        }
        // 获取状态栏控件
        status = (StatuesView) rootView.findViewById(R.id.status);
        // 显示状态栏
        ViewTools.showAnim(status);
        // While the query runs only the status view is visible; the details and any earlier
        // no-data view are hidden.
        ViewTools.hideAnim(info);
        // noDataView stays null until a STATUS_NULL state first inflates it.
        if (noDataView != null) {
            ViewTools.hideAnim(noDataView);
        }
        // The library lookup sends only the ISBN, under the request key bookisbn; BookCallBack
        // decides what happens next.
        ConnRequest request = new ConnRequest();
        request.setResetProperty(new ISBN(isbn));
        request.setRequestKey("bookisbn");
        ServiceConnect.getBook(request, new BookCallBack());
    }

    /**
     * 如果Lib不存在，则会在豆瓣书库中检索这本书
     */
    private void loadBookByDouBan() {
        // Uses the same ISBN, but adds alt=json and the doubanBook key; the reply reaches
        // DouBanBiBlios as a Biblios.
        ConnRequest request = new ConnRequest();
        request.setResetProperty(new ISBN(isbn));
        request.addProperty(new DefaultProperty("alt", "json"));
        request.setRequestKey("doubanBook");
        ServiceConnect.getDouBanBiblios(request, new DouBanBiBlios());
    }

    /**
     * 用户如果希望和他人分享这本书，则调用此函数
     */
    private void doShare() {

    }

    /**
     * 使选项栏无效化。<br>
     * 在dostatus发生变化时调用。<br>
     * dostatus已经控制状态，所以这里只要把dostatus转化为新的状态码就行了
     */
    private void invalidateMenu() {
        // dostatus is 0 until a callback sets it, and 0 falls to default, which only hides the
        // menu.
        switch (dostatus) {
            case STATUS_DOCOMMEND:
                // 给出提示，允许用户推荐
                libStatus.setVisibility(View.VISIBLE);
                bookMessage.setText(R.string.recommendLibNoBookInfo);
                barTool.setMenuText(R.string.capture);
                barTool.showMenu();
                break;
            case STATUS_DOSHARE:
                // 给出提示，不允许用户推荐
                bookMessage.setText(R.string.recommendLibBook);
                barTool.hideMenu();
                break;
            case STATUS_NULL:
                // 给出提示，并且显示no data页面
                bookMessage.setText("");
                // 加载no data页面
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.noData);
                if (viewStub != null) {
                    viewStub.inflate();
                }
                noDataView = rootView.findViewById(R.id.noData_lay);
                ViewTools.showAnim(noDataView);
                // 继续执行default，隐藏选项栏
            default:
                barTool.hideMenu();
                break;
        }
    }

    /**
     * 推荐该书的方法
     */
    private void doReCommend() {

        // Each value is read back from the text views, so the request carries exactly what
        // setBiblios displayed. An empty field is sent as the string "null"; for example, an empty
        // author text becomes "null".
        String temp;
        Commend commend = new Commend();
        temp = author_edit.getText().toString();
        if (temp == null || "".equals(temp)) {
            temp = "null";
        }
        commend.setAuthor(temp);// 作者
        temp = bookName_edit.getText().toString();
        if (temp == null || "".equals(temp)) {
            temp = "null";
        }
        commend.setTitle(temp);// 书名
        temp = isbn13_edit.getText().toString();
        if (temp == null || "".equals(temp)) {
            temp = "null";
        }
        commend.setIsbn(temp);
        temp = publisher_edit.getText().toString();
        if (temp == null || "".equals(temp)) {
            temp = "null";
        }
        commend.setPublisher(temp);// 出版社
        temp = publisherdate_edit.getText().toString();
        if (temp == null || "".equals(temp)) {
            temp = "null";
        }
        commend.setPubDate(temp);// 出版日期
        commend.setLibcode("999");// 代表馆代码为默认值
        // The book type 1 and, below, the HTTP type 1 are the same for every recommendation.
        commend.setBookType(1);
        ConnRequest request = new ConnRequest("sendCommend");
        request.setHttpType(1);
        request.addProperty(new Rdid(rdid));
        // The password is sent as its MD5 encoding rather than the stored text.
        request.addProperty(new Password(MD5Utils
                .encode(password)));
        request.addProperty(new CommendPro(commend));
        // SendCommendCallBack only reports the outcome; it leaves dostatus and the menu unchanged.
        ServiceConnect.getBoolean(request, new SendCommendCallBack());
    }

    /**
     * 初始化标题栏。<br>
     *
     * barTool为空时不做处理
     */
    private void initActionButton() {
        // A null barTool skips all setup, so no menu or home listener is attached.
        if (barTool != null) {
            barTool.setHomeText(R.string.capture);
            barTool.setMenuClickListener(new ActionBarTool.OnMenuClickListener() {

                @Override
                public boolean onClick(View view) {
                    boolean isDo = true;
                    // STATUS_NULL and STATUS_DOCOMMEND both send a recommendation, and
                    // STATUS_DOSHARE calls doShare. Any other value, including the initial 0,
                    // returns false.
                    switch (dostatus) {
                        case STATUS_NULL:
                        case STATUS_DOCOMMEND:
                            // 进行推荐该喜爱的书
                            doReCommend();
                            break;
                        case STATUS_DOSHARE:
                            // 进行分享该书
                            doShare();
                            break;
                        default:
                            isDo = false;
                            break;
                    }
                    return isDo;
                }
            });
            barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

                @Override
                public boolean onClick(View view) {
                    // Pops this fragment off the back stack and then clears the home listener on
                    // barTool; initActionButton sets it again in onResume if the page comes back.
                    getFragmentManager().popBackStack();
                    barTool.setHomeClickListener(null);
                    return true;
                }
            });
        }
    }

    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
        // Must be called before onCreateView and onResume, both of which use barTool.
        barTool = actionBarTool;

    }

    /**
     * 针对豆瓣检索的回调
     * <p>
     * 本地无该图书记录时，向设备请求豆瓣的数据
     * </p>
     */
    private class DouBanBiBlios extends ConnCallBack<Biblios> {

        @Override
        public void onError(CallBackFace.ConnError err) {
            // A Douban failure is the final miss: STATUS_NULL makes invalidateMenu show the
            // no-data view and hide the menu, and info is shown with whatever it last held.
            dostatus = STATUS_NULL;
            invalidateMenu();// 使选项栏无效
            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
        }

        @Override
        public void onSuccess(Biblios doubanBiblios, int statusCode) {

            // 将设备请求到的数据显示出来
            setBiblios(doubanBiblios);
            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
            // Hides the no-data view that an earlier STATUS_NULL may have shown.
            ViewTools.hideAnim(noDataView);
            // 豆瓣能查到该书，所以允许用户添加
            dostatus = STATUS_DOCOMMEND;
            // STATUS_DOCOMMEND shows libStatus, the not-in-library message and the recommend menu.
            invalidateMenu();// 使选项栏无效
        }

    }

    /**
     * 针对本地检索Lib的回调
     * <p>
     * 本地如果存在该书就加载该书的基本信息。如果该书有馆藏，则跳转到馆藏界面，否则允许推荐。
     * </p>
     * <p>
     * 如果本地不存在该书，那将会从豆瓣请求数据
     * </p>
     */
    private class BookCallBack extends ConnCallBack<Book> {

        @Override
        public void onError(CallBackFace.ConnError info) {
            // 从设备上请求豆瓣数据
            dostatus = STATUS_NULL;
            // dostatus is set before the Douban request and the menu is refreshed after it, so the
            // page shows the no-data state until DouBanBiBlios sets another status.
            loadBookByDouBan();

            invalidateMenu();// 使选项栏无效
        }

        @Override
        public void onSuccess(Book book, int statusCode) {
            // A reply that arrives after the fragment has left its activity is dropped, because
            // the steps below need the activity.
            if (getActivity() == null) {
                return;
            }
            if (book != null && book.getBiblios() != null) {
                setBiblios(book.getBiblios());
                List<Holding> holdings = book.getHoldings();
                // Holdings mean the library owns the book. The holding view is opened with the
                // whole Book under the extra "book", this activity finishes, and STATUS_DOSHARE
                // hides the recommend menu.
                if (holdings != null && holdings.size() != 0) {
                    dostatus = STATUS_DOSHARE;
                    // 跳转到显示这本馆藏的界面
                    Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
                    intent.putExtra("fragmenttype", 111);
                    intent.putExtra("book", book);
                    startActivityForResult(intent, 0);
                    getSherlockActivity().finish();
                }else {
                    // Found in the catalogue with no holdings, so recommending is allowed.
                    dostatus = STATUS_DOCOMMEND;
                }
                ViewTools.showAnim(info);
                ViewTools.hideAnim(status);
            } else {
                // A reply with no book or no Biblios is handled like an error and falls back to
                // Douban.
                dostatus = STATUS_NULL;
                loadBookByDouBan();
            }

            invalidateMenu();// 使选项栏无效
        }

    }

    /**
     * 针对发送要推荐的新书信息的回调
     * <p>
     * 根据请求结果，提示用户推荐成功或失败
     * </p>
     */
    private class SendCommendCallBack extends ConnCallBack<Boolean> {

        @Override
        public void onError(CallBackFace.ConnError info) {
            // 给出提示
            ToastDialog toastDialog = new ToastDialog(getActivity());
            String message = getString(R.string.recommendFalse);
            toastDialog.setMessage(new MessageDialogInfo(message));
        }

        @Override
        public void onSuccess(Boolean result, int statusCode) {
            // A false result and a connection error both show the recommendFalse message.
            if (result) {
                // 给出提示
                ToastDialog toastDialog = new ToastDialog(getActivity());
                String message = getString(R.string.recommendSuccess);
                toastDialog.setMessage(new MessageDialogInfo(message));
            } else {
                // 给出提示
                ToastDialog toastDialog = new ToastDialog(getActivity());
                String message = getString(R.string.recommendFalse);
                toastDialog.setMessage(new MessageDialogInfo(message));
            }
        }
    }

    private class CoverResultCallBack extends ConnCallBack<CoverResult>{

        @Override
        public void onSuccess(CoverResult info, int statusCode) {
            // The reply maps ISBNs to cover URLs; a null map leaves the current cover unchanged.
            Map<String ,String> isbnMap = info.getIsbnMap();
            if(isbnMap != null){

                //此处没对isbn进行非空判断，只有isbn不为空时才会请求封面
                String url = isbnMap.get(biblios.getIsbn().replaceAll("-", ""));
                // A missing key gives a null URL, which setBitMap turns into the default cover.
                setBitMap(url);
            }
        }

        /**
         * A failed cover request changes nothing on screen.
         */
        @Override
        public void onError(CallBackFace.ConnError error) {

        }
    }
}
