/*
 * A LinearLayout action bar that hosts a two-page ViewPager which cannot be swiped: page 0 holds a
 * back label, a search-way picker and a date button, and page 1 holds a search EditText. Clicks
 * and the keyboard's Done action switch pages, hide the keyboard and forward events to
 * IrmsSearchActionCallBack. Both pages and the search-way dialog are created lazily and cached, so
 * settings stored in fields are applied when their views are first built. Type lists from
 * setMaaTypes fill the dialog's grid, and a status view shows loading, error or empty states in
 * place of the grid.
 */
package com.telrivo.yunspace.userinterface.supportview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.userinterface.dialog.BottomSelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IrmsSearchActionView extends LinearLayout {

    private View.OnClickListener clickListener;
    private EditText searchWord;
    private String searchWordStr;
    private ViewPager pager;
    private Button selectDate;
    private Context context;
    private View searchPage;
    private View selectPage;
    private TextView.OnEditorActionListener actionListener;
    private List<MaaType> types;
    /**
     * Null until a grid item is picked, then "" for the first ("all") entry or the chosen type's
     * number.
     */
    private String selectTypeNo;
    private TextView searchWay;
    /**
     * Read only when the select page is first inflated, so later changes do not reach the label.
     */
    private String homeText;
    private BottomSelectDialog selectDialog;
    private ArrayAdapter<String> selecterAdapter;
    /**
     * Backing list of the grid adapter; index 0 is the "all" entry, so grid position i maps to
     * types.get(i - 1).
     */
    private List<String> items;
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Applied to the search-way label only when the select page is built.
     */
    private int searchWayVisibility;
    private IrmsSearchActionCallBack callBack;
    /**
     * Decides between the error and the empty status when the type list is non-null but empty.
     */
    private Boolean typesError = false;
    private StatuesView selecterStatus;
    private View selecterInfo;

    public IrmsSearchActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        item_init();
        initView(context);

    }

    /**
     * Runs before initView in every constructor so the editor listener and the list exist before
     * any page or adapter uses them.
     */
    private void item_init() {
        actionListener = new EditorActionListener();
        items = new ArrayList<String>();
        searchWordStr = "";
        searchWayVisibility = View.VISIBLE;
    }

    public IrmsSearchActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        item_init();
        initView(context);
    }

    public IrmsSearchActionView(Context context) {
        super(context);
        item_init();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        pager = new ViewPager(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(pager, lp);
        pager.setAdapter(new ActionAdapter());
        clickListener = new BtnClickListener();
        // Page changes are driven by the buttons only, so swiping is blocked
        this.pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * One listener is shared by the views on both pages and dispatches on the clicked view's id.
     */
    private class BtnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_left:
                    if (callBack != null)
                        callBack.onBack();
                    break;
                case R.id.showSelect:
                    // Going back to the select page also closes the keyboard opened by the search
                    // field.
                    pager.setCurrentItem(0);
                    InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
                    break;
                case R.id.showSearch:
                    pager.setCurrentItem(1);
                    break;
                case R.id.searchWay:
                    showSearchWayDialog();
                    break;
                case R.id.selectDate:
                    if (callBack != null)
                        callBack.onChangeDate();
                    break;
                case R.id.doSearch:
                    // The select page is shown and the keyboard closed before the callback runs;
                    // the EditText keeps its text, so getSearchWordStr still returns the query.
                    pager.setCurrentItem(0);
                    InputMethodManager im1 = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im1.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
                    if (callBack != null)
                        callBack.doSearch();
                    break;
            }
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done from the search field starts a search; returning false for anything else
            // leaves default handling in place.
            if (v == searchWord && actionId == EditorInfo.IME_ACTION_DONE) {
                pager.setCurrentItem(0);
                InputMethodManager im = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
                if (callBack != null)
                    callBack.doSearch();
                return true;
            }
            return false;
        }
    }


    /**
     * Serves the two cached page views and returns each view itself as the page key, which is why
     * isViewFromObject compares identity.
     */
    private class ActionAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays cached, so a later instantiateItem re-adds the same
            // view with its text and state.
            container.removeView(getView(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(position);
            // The cached view may still be attached, and adding a view that already has a parent
            // would throw.
            if (view.getParent() == null)
                container.addView(view);
            return view;
        }

        private View getView(int position) {
            switch (position) {
                case 0:
                    return getSelectPage();
                case 1:
                    return getSearchPage();
                default:
                    // Unreachable while getCount returns 2.
                    return null;
            }
        }
    }

    public View getSelectPage() {
        if (selectPage == null) {
            // The pager is passed only so layout params resolve; attaching is left to
            // instantiateItem.
            selectPage = LayoutInflater.from(pager.getContext()).inflate(R.layout.irmsselect_action, pager, false);
            ViewGroup.LayoutParams selectlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            selectPage.setLayoutParams(selectlp);
            TextView tv = (TextView) selectPage.findViewById(R.id.action_left);
            tv.setText(homeText);
            tv.setOnClickListener(clickListener);
            searchWay = (TextView) selectPage.findViewById(R.id.searchWay);
            searchWay.setVisibility(searchWayVisibility);
            // Each fresh inflation starts from the default label, whatever type was chosen before.
            searchWay.setText(R.string.selectTypesDefault);
            searchWay.setOnClickListener(clickListener);
            selectDate = (Button) selectPage.findViewById(R.id.selectDate);
            selectDate.setOnClickListener(clickListener);
            View back = selectPage.findViewById(R.id.showSearch);
            back.setOnClickListener(clickListener);
        }
        return selectPage;
    }

    public View getSearchPage() {
        if (searchPage == null) {
            searchPage = LayoutInflater.from(pager.getContext()).inflate(R.layout.irmssearch_action, pager, false);
            ViewGroup.LayoutParams searchlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            searchPage.setLayoutParams(searchlp);
            View show = (TextView) searchPage.findViewById(R.id.showSelect);
            show.setOnClickListener(clickListener);
            show = searchPage.findViewById(R.id.doSearch);
            show.setOnClickListener(clickListener);
            searchWord = (EditText) searchPage.findViewById(R.id.searchWord);
            // Restores any text stored through setSearchWordStr before this page existed.
            searchWord.setText(searchWordStr);
            searchWord.setOnEditorActionListener(actionListener);
        }
        return searchPage;
    }

    /**
     * The dialog, grid and adapter are built once; every opening refreshes their content through
     * setSearchWayInfo.
     */
    private void showSearchWayDialog() {
        if (selectDialog == null) {
            selectDialog = new BottomSelectDialog(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(context).inflate(R.layout.irmstypeselect_dialog, null);
            GridView selecter = (GridView) contentView.findViewById(R.id.grid);
            selecterInfo = contentView.findViewById(R.id.info);
            selecterAdapter = new ArrayAdapter<String>(context, R.layout.bottomselect_simple_item, items);
            selecter.setAdapter(selecterAdapter);
            selecter.setOnItemClickListener(new SearchWayClickListener());
            selectDialog.addContentView(contentView, params);
        }
        setSearchWayInfo();
        selectDialog.show();
    }

    private void setSearchWayInfo() {
        // Before the dialog exists this does nothing; the list is built when showSearchWayDialog
        // first calls it.
        if (selectDialog != null) {
            // Example: types [A, B] give items ["all" label, A, B], and picking grid position 2
            // selects types.get(1), which is B.
            if (types != null && types.size() != 0) {
                items.clear();
                items.add(context.getResources().getString(R.string.allBooktype));
                for (MaaType maaType : types) {
                    items.add(maaType.getTypeName());
                }
                selecterAdapter.notifyDataSetChanged();

                // The status view exists only after the empty branch has inflated its stub, so it
                // is hidden only then.
                if (selecterStatus != null) {
                    ViewTools.hideAnim(selecterStatus);
                    ViewTools.showAnim(selecterInfo);
                }
            } else {
                // A ViewStub can be inflated once; afterwards it is replaced and this lookup
                // returns null, so later passes skip inflation.
                ViewStub stub = (ViewStub) selectDialog.findViewById(R.id.status_ViewStub);
                if (stub != null)
                    stub.inflate();
                selecterStatus = (StatuesView) selectDialog.findViewById(R.id.status);
                ViewTools.showAnim(selecterStatus);
                ViewTools.hideAnim(selecterInfo);
                // Null types means the list is still loading; an empty list shows the error status
                // if typesError is set and the empty status otherwise.
                if (types == null) {
                    selecterStatus.setDoing();
                } else {
                    if (typesError) {
                        selecterStatus.setErr();
                    } else {
                        selecterStatus.setNotDate();
                    }
                }
            }
        }
    }

    private class SearchWayClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the "all" entry added ahead of the types, so it clears the type
            // filter.
            if (position == 0) {
                selectTypeNo = "";
                searchWay.setText(R.string.selectTypesDefault);
            } else {
                MaaType type = types.get(position - 1);
                selectTypeNo = type.getTypeNo();
                searchWay.setText(type.getTypeName());
            }
            // Changing the search way also clears the stored and shown search word before the
            // callback is told.
            setSearchWordStr("");
            if (selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
            if (callBack != null)
                callBack.onChangeWay();
        }
    }

    /**
     * Null is shown as loading; call setTypesError first, because the empty-list status reads
     * typesError at this moment.
     */
    public void setMaaTypes(List<MaaType> types) {
        this.types = types;
        setSearchWayInfo();
    }

    public void setCallBack(IrmsSearchActionCallBack callBack) {
        this.callBack = callBack;
    }

    public void setHomeText(String homeText) {
        this.homeText = homeText;
    }

    public String getSearchWayNo() {
        return selectTypeNo;
    }

    public void setSearchWayVisibility(int searchWayVisibility) {
        this.searchWayVisibility = searchWayVisibility;
    }

    /**
     * Refreshes the cached string from the field, so it needs the search page to have been built.
     */
    public String getSearchWordStr() {
        searchWordStr = searchWord.getText().toString();
        return searchWordStr;
    }

    /**
     * The value is kept even before the EditText exists and is applied when the search page is
     * inflated.
     */
    public void setSearchWordStr(String searchWordStr) {
        this.searchWordStr = searchWordStr;
        if (searchWord != null)
            searchWord.setText(searchWordStr);
    }

    public void setTypesError(Boolean typesError) {
        this.typesError = typesError;
    }

    /**
     * onBack comes from the back label, doSearch from the search button or Done key, onChangeWay
     * after a grid pick, and onChangeDate from the date button.
     */
    public interface IrmsSearchActionCallBack {
        public void onBack();

        public void doSearch();

        public void onChangeWay();

        public void onChangeDate();

    }
}
