/*
 * Shows the reader's loan history as a list that loads ten records per page as the user scrolls.
 * loadData(true) resets the state and sends two requests at once, one for the total count and one
 * for page 0. IntegerCallBack and ListLoanCallBack share count, countLoaded, dataLoaded and infos,
 * and whichever finishes second chooses between the list, the empty view and the error view.
 * Scrolling to the end with the list idle calls loadData(false). It asks for the next page only
 * while no load is running and fewer rows than the count are held. setLoan turns each Loan into a
 * UserLoan before CurrentLoanAdapter shows it.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.DoPage;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ToPage;
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.CurrentLoanAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoanFrag extends SherlockFragment implements ActionControl {

  private ActionBarTool barTool;

  /**
   * Read once in onCreate from DataSetting, and used by every request in loadData.
   */
  private String rdid;
  private String password;

  /**
   * Passed to CurrentLoanAdapter; the list callback appends to it and then calls
   * notifyDataSetChanged.
   */
  private List<UserLoan> infos = new ArrayList<UserLoan>();
  private CurrentLoanAdapter adapter;
  private View info;
  private ListView list;
  private StatuesView status;
  /**
   * Created on the first load and reused for every later page.
   */
  private ConnCallBack<List<Loan>> callBack;
  /**
   * -1 means the total is not known yet; while it stays -1, infos.size() >= count holds for any
   * size, so no further pages are requested.
   */
  private int count = -1;
  /**
   * Zero-based index of the page last requested.
   */
  private int page = 0;
  private boolean countLoaded = false;
  private boolean dataLoaded = false;
  /**
   * Set before each page request and cleared by either list callback, so a second scroll cannot
   * start a page while one is in flight.
   */
  private boolean loading = false;

  private View rootView;

  @Override
  public void setActionBarTool(ActionBarTool actionBarTool) {
    barTool = actionBarTool;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
    password = DataSetting.getAppsetting(getActivity()).getPassword(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.listview_layout, container, false);

    info = rootView.findViewById(R.id.info);
    list = (ListView) rootView.findViewById(R.id.list);
    list.setDividerHeight(0);
    list.setBackgroundColor(0xFFE6E3E1);
    adapter = new CurrentLoanAdapter(infos, CurrentLoanAdapter.Type.HISTORYLOAN);
    list.setAdapter(adapter);

    list.setOnScrollListener(new ListScrollListener());

    loadData(true);
    return rootView;
  }

  /**
   * With isNew true it starts over from page 0 and also asks for the total; with false it asks for
   * page + 1. Example: with 20 rows held, count 25 and nothing loading, page goes from 1 to 2 and
   * ten more rows are requested; with 30 rows held it returns without a request.
   */
  private void loadData(boolean isNew) {
    // The password is sent as MD5Utils.encode returns it, for both the list and the count request.
    String md5Password = MD5Utils.encode(password);

    ConnRequest request = new ConnRequest("getHistoryLoanList");
    request.addProperty(new Rdid(rdid));
    request.addProperty(new Password(md5Password));

    if (isNew) {
      page = 0;
      count = -1;
      infos.clear();
      countLoaded = false;
      dataLoaded = false;

      // The stub is found only until its first inflate; after that findViewById returns null for
      // it and the already inflated status view is reused.
      ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
      if (stub != null) {
        stub.inflate();
      }
      status = (StatuesView) rootView.findViewById(R.id.status);

      // The status view stays up until both the count and the first page have arrived.
      ViewTools.showAnim(status);
      ViewTools.hideAnim(info);

      ConnRequest countRequest = new ConnRequest("getHistoryLoanCount");
      countRequest.addProperty(new Rdid(rdid));
      countRequest.addProperty(new Password(md5Password));
      ServiceConnect.getCount(countRequest, new IntegerCallBack());
    } else {
      if (loading || infos.size() >= count) {
        return;
      }
      page++;
    }

    if (callBack == null) {
      callBack = new ListLoanCallBack();
    }

    request.addProperty(new DoPage(true));
    request.addProperty(new ToPage(page));
    request.addProperty(new PageSize(10));
    loading = true;
    ServiceConnect.getListLoan(request, callBack);
  }

  /**
   * Builds a display row from a Loan, and returns null for a null Loan. Each of five known log
   * type codes maps to its own text resource; a null or "null" value gives R.string.AboutMe, and
   * any other value is shown as it is.
   */
  public static UserLoan setLoan(Loan res, Context context) {
    if (res == null) {
      return null;
    }

    UserLoan loan = new UserLoan();
    loan.setTitle(res.getBiblios().getTitle());
    loan.setAuthor(res.getBiblios().getAuthor());
    loan.setIsbn(res.getBiblios().getIsbn());
    loan.setBarcode(res.getBarcode());
    loan.setBookrecno(res.getBiblios().getBookrecno());

    String loancount = res.getLogType();
    String loandate = "";
    if (loancount == null || "null".equals(loancount)) {
      loandate = context.getString(R.string.AboutMe);
    } else if ("30001".equals(loancount)) {
      loandate = context.getString(R.string.loan_type_borrow);
    } else if ("30002".equals(loancount)) {
      loandate = context.getString(R.string.loan_type_back);
    } else if ("30003".equals(loancount)) {
      loandate = context.getString(R.string.loan_type_reborrow);
    } else if ("30004".equals(loancount)) {
      loandate = context.getString(R.string.loan_type_loss);
    } else if ("30005".equals(loancount)) {
      loandate = context.getString(R.string.loan_type_damage);
    } else {
      loandate = loancount;
    }
    loan.setLondDateString(loandate);
    loan.setLoanDateHide(context.getString(R.string.loan_type));
    // The registration time goes into the return-date slot, shown with the R.string.useTime label.
    loan.setReturnDate(res.getRegTime());
    loan.setReturnDateHide(context.getString(R.string.useTime));

    return loan;
  }

  private class ListScrollListener implements AbsListView.OnScrollListener {

    int lastindex = 0;
    int totalcount = 0;
    int firstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
      // Index just past the last visible row, equal to totalItemCount when the last row is on
      // screen.
      lastindex = firstVisible + visibleItemCount;
      totalcount = totalItemCount;
      firstVisibleItem = firstVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
          break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          // Only a stop with the last row visible asks for more; loadData itself decides whether
          // another page exists.
          if (lastindex == totalcount) {
            loadData(false);
          } else if (firstVisibleItem == 0) {
            ;
          }
          break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
          break;
      }
    }
  }

  private class IntegerCallBack extends ConnCallBack<Integer> {
    @Override
    public void onSuccess(Integer integer, int respCode) {
      // When the first page is already in, the count decides the view here: 0 shows the empty
      // state, and any other value shows the list.
      count = integer;
      countLoaded = true;

      if (dataLoaded) {
        if (count == 0) {
          status.setNotDate();
        } else {
          ViewTools.showAnim(info);
          ViewTools.hideAnim(status);
        }
      }
    }

    @Override
    public void onError(CallBackFace.ConnError connError) {
      countLoaded = true;
      // countLoaded becomes true while count stays -1, so scrolling loads no more pages, and
      // ListLoanCallBack's view branches both skip.
      status.setErr();
    }
  }

  private class ListLoanCallBack extends ConnCallBack<List<Loan>> {

    @Override
    public void onSuccess(List<Loan> loans, int respCode) {
      // Cleared first so a later scroll can fetch the next page.
      loading = false;
      dataLoaded = true;
      for (Loan loan : loans) {
        // Rows are appended in arrival order, so each page follows the one before it.
        infos.add(setLoan(loan, rootView.getContext()));
      }

      // If the count has not arrived yet, IntegerCallBack switches the view when it does.
      if (countLoaded) {
        if (count == 0) {
          status.setNotDate();
        } else if (count > 0) {
          ViewTools.showAnim(info);
          ViewTools.hideAnim(status);
        }
      }

      adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(CallBackFace.ConnError connError) {
      loading = false;
      // A failed first page shows the error view and leaves dataLoaded unset, so a later count
      // does not replace it. A later failed page is stepped back so the next scroll requests it
      // again.
      if (page > 0) {
        page--;
      } else {
        status.setErr();
        return;
      }
      dataLoaded = true;
      // A later page error shows the error view only when the count is known and not positive;
      // otherwise the current view stays.
      if (countLoaded && count <= 0) {
        status.setErr();
      }
    }
  }
}
