/*
 * Shows one book's details (cover, title, author, type label, a borrow button, a collect toggle
 * and three tabs in a ViewPager), starting from whichever of Book, Biblios, BookInfo or a bare
 * book id came in the argument bundle. When the full Book is missing it is fetched by id through
 * ServiceConnect, and BookCallBack feeds the result back into setBook, which cascades into
 * setBiblios and the summary and cover loaders. Each state change rewrites the three tab argument
 * bundles and sends a local "bookInfoChange" or "bookInfoChangeError" broadcast. Collection state
 * lives in a list of bookrecnoes shared with DataSetting, which the add and remove calls update
 * and save back.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Bookrecno;
import com.telrivo.yunspace.connection.property.Id;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class BookInfoFrag extends SherlockFragment implements ActionControl {

    //<editor-fold desc="custom properties">
    public static final String BUNDLE_BOOK = "book";
    public static final String BUNDLE_BOOKINFO = "bookInfo";
    public static final String BUNDLE_BIBLIOS = "biblios";
    public static final String BUNDLE_BOOKID = "bookId";

    /**
     * Set by BookCallBack when loading the book fails and passed to the base and holding tabs as
     * "onError".
     */
    private boolean onLoadBookError = false;
    public static final String BUNDLE_COVERURL = "coverUrl";
    public static final String BUNDLE_CANBORROW = "canBorrow";
    public static final String BUNDLE_CANCOLLECT = "canCollect";
    //</editor-fold>

    //<editor-fold desc="private components">
    private View rootView;
    private ProgressDialog progressDialog;

    private AsyncLoader asyncLoader;
    private ActionBarTool barTool;
    /**
     * Maps a numeric book type code to its display name; stays null until the settings supply it,
     * and while null the type label is left empty.
     */
    private SparseArray<String> booktypes;
    private BookAdditional additional;
    /**
     * 书本信息
     */
    private Book book;
    private BookInfo bookInfo;
    private Biblios biblios;
    /**
     * Taken from the bundle; when absent, it is filled from the first loaded BookAdditional, and
     * from then on setCover(BookAdditional) always uses it.
     */
    private String coverUrl;
    /**
     * 0 means no id was given; onCreateView treats 0 as absent.
     */
    private long bookId;

    private String rdid;
    private String password;
    private OpacOptions opacOptions;
    //</editor-fold>

    //<editor-fold desc="ui components">
    private ImageView cover;
    private TextView title;
    private TextView author;
    private TextView bookType;
    private Button borrow;
    private ToggleButton addCollect;
    private Button summary_btn;
    private Button base_btn;
    private Button holding_btn;
    private ViewPager pager;
    //</editor-fold>

    private List<Long> collects;
    private List<FragmentInfo> fragmentInfos;

    /**
     * Builds the three tab descriptors on the first call and reuses them later, but rebuilds every
     * argument bundle on each call from the current additional, book, biblios and onLoadBookError
     * fields.
     */
    private List<FragmentInfo> getFragmentInfo(){
        FragmentInfo summaryInfo, baseInfo, holdingInfo;
        if(fragmentInfos == null){
            fragmentInfos = new ArrayList<FragmentInfo>();

            // The order summary, base, holding must match pager positions 0, 1 and 2, which the
            // tab buttons and PagerChangeListener rely on.
            summaryInfo = new FragmentInfo(getString(R.string.summaryTab), 167);
            fragmentInfos.add(summaryInfo);
            baseInfo = new FragmentInfo(getString(R.string.baseTab), 165);
            fragmentInfos.add(baseInfo);
            holdingInfo = new FragmentInfo(getString(R.string.holdingTab), 166);
            fragmentInfos.add(holdingInfo);
        }
        else{
            summaryInfo = fragmentInfos.get(0);
            baseInfo = fragmentInfos.get(1);
            holdingInfo = fragmentInfos.get(2);
        }

        Bundle bundle;

        // The "summary" key is left out until a BookAdditional has loaded, so the summary tab gets
        // an empty bundle before that.
        bundle = new Bundle();
        if(additional != null){
            bundle.putSerializable("summary", additional);
        }
        summaryInfo.setArguments(bundle);

        bundle = new Bundle();
        // Both the base and holding tabs receive the error flag even when no book is present, so
        // they can show the failure instead of waiting.
        bundle.putBoolean("onError", onLoadBookError);
        if(book != null){
            bundle.putSerializable("book", book);
            bundle.putSerializable("biblios", biblios);
        }
        baseInfo.setArguments(bundle);

        bundle = new Bundle();
        bundle.putBoolean("onError", onLoadBookError);
        if(book != null){
            bundle.putSerializable("book", book);
        }
        holdingInfo.setArguments(bundle);

        return fragmentInfos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an argument bundle; a null bundle fails here with a
        // NullPointerException.
        Bundle bundle = getArguments();
        book = (Book)bundle.getSerializable(BUNDLE_BOOK);
        bookInfo = (BookInfo)bundle.getSerializable(BUNDLE_BOOKINFO);
        biblios = (Biblios)bundle.getSerializable(BUNDLE_BIBLIOS);
        bookId = bundle.getLong(BUNDLE_BOOKID);
        coverUrl = bundle.getString(BUNDLE_COVERURL);
        // Passing null as the callback means only the value these settings calls return is used
        // here.
        rdid = DataSetting.getAppsetting().getRdid(null);
        password = DataSetting.getAppsetting().getPassword(null);
        asyncLoader = AsyncLoader.getAsyncloader();

        opacOptions = DataSetting.getAppsetting().getOpacOptions(null);
    }

    @Override
    public void onResume() {
        // setActionBarTool must have been called before the fragment resumes, since barTool is
        // dereferenced here.
        super.onResume();
        barTool.onResume();
        barTool.setHomeText(R.string.BookInfo);
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
            @Override
            public boolean onClick(View homebutton) {
                // Home closes the whole host activity, not just this fragment.
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookinfo_layout, container, false);
        this.cover = (ImageView) rootView.findViewById(R.id.cover);
        this.title = (TextView) rootView.findViewById(R.id.title);
        this.author = (TextView) rootView.findViewById(R.id.author);
        this.bookType = (TextView) rootView.findViewById(R.id.bookType);
        this.borrow = (Button) rootView.findViewById(R.id.borrow);
        this.addCollect = (ToggleButton) rootView.findViewById(R.id.addCollect);
        this.summary_btn = (Button) rootView.findViewById(R.id.summary_btn);
        this.base_btn = (Button) rootView.findViewById(R.id.base_btn);
        this.holding_btn = (Button) rootView.findViewById(R.id.holding_btn);
        this.pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter gets the tab list built from the fields as they are now; later changes reach
        // the tabs through the rewritten bundles and the broadcasts.
        pager.setAdapter(new StripPagerAdapter(getFragmentManager(), getFragmentInfo(), barTool));
        pager.setOnPageChangeListener(new PagerChangeListener());
        Bundle bundle = getArguments();
        // A missing flag defaults to true, so both buttons are shown unless the caller turns them
        // off.
        borrow.setVisibility(bundle.getBoolean(BUNDLE_CANBORROW, true) ? View.VISIBLE : View.GONE);
        addCollect.setVisibility(bundle.getBoolean(BUNDLE_CANCOLLECT, true) ? View.VISIBLE : View.GONE);
        // Sources are tried in a fixed order; a bundle holding both a Book and a BookInfo uses
        // only the Book and fetches nothing.
        if(book != null){
            setBook(book);
        }
        else if(biblios != null){
            setBiblios(biblios);
        }
        else if(bookInfo != null){
            setBookInfo(bookInfo);
        }
        else if(bookId != 0){
            getBookByID(bookId);
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(new MessageDialogInfo(getActivity().getString(R.string.onLoading)));
        }
        else{
            // With none of the four sources present the fragment cannot show anything, so creation
            // fails.
            throw new IllegalArgumentException(BookInfoFrag.class.getName() + " Need to Bundle "
                    + "Book 、 Biblios、BookInfo or bookId");
        }

        //<editor-fold desc="设置监听器">
        BtnClickListener btnClickListener = new BtnClickListener();
        borrow.setOnClickListener(btnClickListener);
        summary_btn.setOnClickListener(btnClickListener);
        base_btn.setOnClickListener(btnClickListener);
        holding_btn.setOnClickListener(btnClickListener);
        addCollect.setOnClickListener(btnClickListener);
        //</editor-fold>

        this.summary_btn.setEnabled(false);
        this.base_btn.setEnabled(true);
        this.holding_btn.setEnabled(true);

        // On a first creation booktypes was still null when the book setters above ran, so they
        // left the type label empty; the label is set again only when BooktypesGeter receives the
        // map.
        booktypes = DataSetting.getAppsetting().getBooktypes(new BooktypesGeter());
        collects = DataSetting.getAppsetting().getCollectBookrecnoes(new ColletcGeter());
        // Uses the list returned just above; ColletcGeter runs renewCollect again when it receives
        // the list.
        renewCollect();
        opacOptions = DataSetting.getAppsetting().getOpacOptions(null);
        // Defaults from OpacOptions apply only when the settings hold no options.
        boolean enablePrelend = OpacOptions.getDefaultEnablePrelend();
        boolean enableReserve = OpacOptions.getDefaultEnableReserve();

        if(opacOptions != null){
            enablePrelend = opacOptions.isEnablePrelend();
            enableReserve = opacOptions.isEnableReserve();
        }

        // The button text names the allowed action; for example, prelend true and reserve false
        // gives doPrelend.
        if(enablePrelend && enableReserve){//可以预借也可以预约
            borrow.setText(R.string.doborrow);
        }
        else if(enablePrelend && !enableReserve){//只可以预借
            borrow.setText(R.string.doPrelend);
        }
        else if(!enablePrelend && enableReserve){//只可以预约
            borrow.setText(R.string.doReserve);
        }
        else{
            // INVISIBLE overrides the canBorrow visibility and keeps the button's space in the
            // layout.
            borrow.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Fills title, author and type from the BookInfo and starts loading the summary and cover by
     * ISBN; when no Book is held it also fetches the full record.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if(book == null){
            // The id goes through intValue and is then widened back to long for getBookByID.
            getBookByID(bookInfo.getId().intValue());
        }
        this.title.setText(bookInfo.getTitle_meta());
        String authorhtml = ViewTools.replaceAuthor2Html(bookInfo.getAuthor_meta());
        author.setText(Html.fromHtml(authorhtml));
        String booktypeName = null;
        if(booktypes != null){
            // The BookInfo type is turned into an integer key before the lookup.
            booktypeName = booktypes.get(Integer.valueOf(bookInfo.getBooktype_meta()));
        }
        bookType.setText(booktypeName);
        setSummaryAndCover(bookInfo.getIsbn_meta());
    }

    /**
     * The ISBN is converted by DataTool.getISBN13 before the lookup, so either form of ISBN can be
     * passed in.
     */
    private void setSummaryAndCover(String bookisbn){
        String isbn13 = DataTool.getISBN13(bookisbn);


        // Returns a cached value at once or null; when it loads later, the callback applies
        // summary and cover itself.
        BookAdditional additional = asyncLoader.loadBookAdditional(isbn13, "", true, new AsyncLoader.BookAdditionalCallback(){

            @Override
            public void additionalLoaded(BookAdditional ad, String imageurl) {
                setSummary(ad);
                setCover(ad);
            }

            @Override
            public void additionalfalse(String imageurl) {
                // On failure only the summary is cleared; the cover keeps whatever image it
                // already shows.
                setSummary(null);
            }
        });
        setSummary(additional);
        // A cached additional comes back here without the callback, so its cover is applied too.
        setCover(additional);
    }

    /**
     * Stores the summary, rewrites the tab bundles, and tells listeners through a "bookInfoChange"
     * broadcast when there is something to send.
     */
    private void setSummary(BookAdditional additional){
        this.additional = additional;
        getFragmentInfo();
        // getActivity is null once the fragment is detached, and the broadcast manager needs a
        // context, so the broadcast is skipped then.
        if(additional != null && getActivity() != null){
            Intent intent = new Intent("bookInfoChange");
            intent.putExtra("summary", additional);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Shows a cached bitmap right away, otherwise the default cover until the image callback
     * replaces it or sets the default again on failure.
     */
    private void setCover(String imageurl){
        if(imageurl != null){
            Bitmap cbitmap = asyncLoader.loadBitmap(imageurl, "", true, new AsyncLoader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    cover.setImageBitmap(imageDrawable);
                }

                @Override
                public void imageloadedfalse(String imageurl) {
                    cover.setImageResource(R.drawable.cover_default);
                }
            });
            if(cbitmap != null){
                cover.setImageBitmap(cbitmap);
            }
            else{
                cover.setImageResource(R.drawable.cover_default);
            }
        }
        else{
            cover.setImageResource(R.drawable.cover_default);
        }
    }

    /**
     * A cover URL from the bundle always wins; otherwise the URL comes from the additional's
     * result, if it has one.
     */
    private void setCover(BookAdditional additional){
        if(coverUrl != null){
            setCover(coverUrl);
        }
        else if(additional != null){
            if(additional.getResult() != null){
                // Storing the URL makes later calls reuse it without looking at any additional.
                coverUrl = additional.getResult().getCoverUrl();
                setCover(coverUrl);
            }
        }

    }


    /**
     * Asks the service for the full Book by id; the reply goes to BookCallBack on success or
     * error.
     */
    public void getBookByID(long bookid){
        bookId = bookid;
        ConnRequest request = new ConnRequest();
        request.setResetProperty(new Id(bookid));
        request.setRequestKey("bookid");

        ServiceConnect.getBook(request, new BookCallBack());
        // Borrowing stays disabled until setBiblios runs with non-null biblios and enables it
        // again.
        this.borrow.setEnabled(false);
    }


    /**
     * Syncs the collect toggle with the collects list; checked means not collected, and the toggle
     * is disabled while the list or the book's bookrecno is unknown.
     */
    private void renewCollect(){
        if(collects != null){
            Long bookrecno = null;
            if(biblios != null){
                bookrecno = biblios.getBookrecno();
            }
            else if(bookInfo != null){
                // The BookInfo id is converted to a Long through its string form.
                bookrecno = Long.valueOf(String.valueOf(bookInfo.getId()));
            }

            if(bookrecno != null){
                this.addCollect.setEnabled(true);
                boolean isExists = false;
                for(Long code : collects){
                    if(bookrecno.equals(code)){
                        isExists = true;
                        break;
                    }
                }
                // checked means the book is not collected yet
                addCollect.setChecked(!isExists);
            }
            else{
                this.addCollect.setEnabled(false);
            }
        }
        else{
            // Without the list, the toggle shows the not-collected state and cannot be used.
            this.addCollect.setChecked(true);
            this.addCollect.setEnabled(false);
        }
    }

    /**
     * Sends an addCollection request for the reader; on success the bookrecno is added to collects
     * and saved, and the toggle is refreshed.
     */
    private void addCollect(final long bookrecno){
        // Disabling the toggle blocks a second request until this one answers; every reply path
        // enables it again.
        addCollect.setEnabled(false);

        ConnRequest request = new ConnRequest("addCollection");

        request.addProperty(new Rdid(rdid));
        // The stored password is sent through MD5Utils.encode.
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new Bookrecno(bookrecno));

        ServiceConnect.getStatus(request, new ConnCallBack<Status>() {
            @Override
            public void onSuccess(Status info, int returnCodeLevel) {
                if(info.isStatus()){
                    collects.add(bookrecno);
                    DataSetting.getAppsetting().setCollectBookrecnoes(collects);
                    addCollect.setEnabled(true);
                    renewCollect();
                }
                else{
                    addCollect.setEnabled(true);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError connError) {
                addCollect.setEnabled(true);
            }
        });
    }

    /**
     * Sends a deleteCollection request; on success the first matching bookrecno is dropped from
     * collects, then the toggle is refreshed and the list saved.
     */
    private void removeCollect(final long bookrecno){
        addCollect.setEnabled(false);
        ConnRequest request = new ConnRequest("deleteCollection");

        request.addProperty(new Rdid(rdid));
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new Bookrecno(bookrecno));

        ServiceConnect.getStatus(request, new ConnCallBack<Status>() {
            @Override
            public void onSuccess(Status info, int returnCodeLevel) {
                if(info.isStatus()){

                    // Removes by index and stops at the first match, so a duplicate entry would
                    // stay in the list.
                    for(int i = 0; i < collects.size(); i++){
                        Long code = collects.get(i);
                        if(code.equals(bookrecno)){
                            collects.remove(i);
                            break;
                        }
                    }
                    // renewCollect enables the toggle again here, since the bookrecno is known
                    // once biblios or bookInfo is set.
                    renewCollect();
                    DataSetting.getAppsetting().setCollectBookrecnoes(collects);
                }
                else{
                    addCollect.setEnabled(true);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError connError) {
                addCollect.setEnabled(true);
            }
        });
    }

    /**
     * Stores the loaded Book, rewrites the tab bundles, sends the book and its biblios in a
     * "bookInfoChange" broadcast, then shows the biblios.
     */
    private void setBook(Book book) {
        if(book != null){
            this.book = book;
            getFragmentInfo();

            Intent intent = new Intent("bookInfoChange");
            intent.putExtra(BookInfoFrag.BUNDLE_BOOK, book);
            intent.putExtra(BookInfoFrag.BUNDLE_BIBLIOS, book.getBiblios());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            setBiblios(book.getBiblios());

        }
    }

    /**
     * Fills the header from the biblios and enables borrowing; if no Book is held it also starts
     * fetching it by bookrecno.
     */
    private void setBiblios(Biblios biblios) {
        if(biblios != null){
            if(book == null){
                getBookByID(biblios.getBookrecno());
            }
            this.title.setText(biblios.getTitle());
            String authorHtml = ViewTools.replaceAuthor2Html(biblios.getAuthor());
            author.setText(Html.fromHtml(authorHtml));
            String booktypeName = null;
            if(booktypes != null){
                booktypeName = booktypes.get(biblios.getBooktype());
            }
            bookType.setText(booktypeName);

            // The broadcast carries the Book's own biblios, and only when a Book is present.
            if(book != null){
                Intent intent = new Intent("bookInfoChange");
                intent.putExtra(BookInfoFrag.BUNDLE_BIBLIOS, book.getBiblios());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            borrow.setEnabled(true);

            // Summary and cover are loaded from the ISBN when it is non-empty; a bundled cover URL
            // still wins in setCover.
            if(biblios.getIsbn() != null && !"".equals(biblios.getIsbn())){
                setSummaryAndCover(biblios.getIsbn());
            }
        }
        // The field is set after the block, so during the calls above this.biblios still holds the
        // previous value; a null argument is stored as well.
        this.biblios = biblios;
    }

    /**
     * Handles the getBookByID reply: closes the progress dialog, then either shows the book or
     * marks the error, tells listeners and shows a toast.
     */
    private class BookCallBack extends ConnCallBack<Book>{
        @Override
        public void onSuccess(Book b, int returnCodeLevel) {
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The dialog is dismissed first, so it closes even when the fragment has already been
            // detached and the result is dropped.
            if(getActivity() == null){
                return;
            }
            if(b != null){
                onLoadBookError = false;
                setBook(b);
            }
            else{
                onLoadBookError = true;

                Intent intent = new Intent("bookInfoChangeError");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                ToastDialog toast = new ToastDialog(rootView.getContext());
                toast.setMessage(new MessageDialogInfo(rootView.getResources().
                        getString(R.string.getBookInfoError)));
            }
            // Rewriting the bundles here passes the final onError value to the tabs in both
            // outcomes.
            getFragmentInfo();
        }

        @Override
        public void onError(CallBackFace.ConnError connError) {
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
            if(getActivity() == null){
                return;
            }
            // The tabs already shown are told in either case.
            Intent intent = new Intent("bookInfoChangeError");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            onLoadBookError = true;
            ToastDialog toast = new ToastDialog(rootView.getContext());
            toast.setMessage(new MessageDialogInfo(rootView.getResources().
                    getString(R.string.getBookInfoError)));
            getFragmentInfo();

        }
    }

    /**
     * One listener for borrow, collect and the three tab buttons, dispatched by view id.
     */
    private class BtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.borrow:
                    // Borrowing needs biblios to be set; the intent carries the fixed fragmenttype
                    // value and the bookrecno, with request code 0.
                    Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
                    intent.putExtra("fragmenttype", 114);
                    intent.putExtra("Bookrecno", biblios.getBookrecno());
                    startActivityForResult(intent, 0);
                    break;
                case R.id.addCollect:
                    // 0 means neither biblios nor bookInfo gives a bookrecno, and then the click
                    // sends nothing.
                    long bookcode = 0;
                    if(biblios != null){
                        bookcode = biblios.getBookrecno();
                    }
                    else if(bookInfo != null){
                        bookcode = bookInfo.getId().intValue();
                    }

                    if(bookcode != 0){
                        ToggleButton toggleButton = (ToggleButton) view;
                        // ToggleButton flips its checked state before the listener runs, so
                        // checked now means it was unchecked (collected) and the book is being
                        // removed; unchecked means it is being added.
                        if(toggleButton.isChecked()){
                            removeCollect(bookcode);
                        }
                        else{
                            addCollect(bookcode);
                        }
                    }
                    break;
                // Tab buttons only move the pager; PagerChangeListener then updates their enabled
                // states.
                case R.id.summary_btn:
                    pager.setCurrentItem(0);
                    break;
                case R.id.base_btn:
                    pager.setCurrentItem(1);
                    break;
                case R.id.holding_btn:
                    pager.setCurrentItem(2);
                    break;
            }
        }
    }

    /**
     * Receives the type map from the settings and sets the type label from biblios, or else from
     * bookInfo.
     */
    private class BooktypesGeter implements SettingGeter<SparseArray<String>> {
        @Override
        public void getData(SparseArray<String> value) {
            booktypes = value;
            String booktypeName = null;
            if(booktypes != null){
                if(biblios != null){
                    booktypeName = booktypes.get(biblios.getBooktype());
                }
                else if(bookInfo != null){
                    booktypeName = booktypes.get(Integer.valueOf(bookInfo.getBooktype_meta()));
                }
                else{
                    // With a map but no source the label becomes an empty string; a null map
                    // leaves the label with null text.
                    booktypeName = "";
                }
            }
            bookType.setText(booktypeName);
        }

        @Override
        public void getError() {

        }
    }

    /**
     * Receives the collected bookrecnoes from the settings, replaces the list and refreshes the
     * toggle.
     */
    private class ColletcGeter implements SettingGeter<List<Long>> {
        @Override
        public void getData(List<Long> value) {
            collects = value;
            renewCollect();
        }

        @Override
        public void getError() {

        }
    }

    /**
     * Keeps the tab buttons in step with swipes: only the selected page's button is disabled.
     */
    private class PagerChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position){
                case 0:
                    summary_btn.setEnabled(false);
                    base_btn.setEnabled(true);
                    holding_btn.setEnabled(true);
                    break;
                case 1:
                    summary_btn.setEnabled(true);
                    base_btn.setEnabled(false);
                    holding_btn.setEnabled(true);
                    break;
                case 2:
                    summary_btn.setEnabled(true);
                    base_btn.setEnabled(true);
                    holding_btn.setEnabled(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
