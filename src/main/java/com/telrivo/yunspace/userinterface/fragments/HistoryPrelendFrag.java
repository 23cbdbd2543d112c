/*
 * Shows the reader's prelend history as a list that loads ten records per page. loadData(true)
 * resets the state and sends a count request and a page 0 request together. IntegerCallBack and
 * ListPrelendCallBack share count, countLoaded, dataLoaded and infos, and whichever arrives second
 * picks the list, empty or error view. An idle scroll that ends on the last row calls
 * loadData(false) for the next page. setPrelend turns each Prelend into a UserLoan for
 * CurrentLoanAdapter.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.telrivo.yunspace.domain.Prelend;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.CurrentLoanAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class HistoryPrelendFrag extends SherlockFragment implements ActionControl {

  private ActionBarTool barTool;

  private String rdid;
  private String password;

  private List<UserLoan> infos = new ArrayList<UserLoan>();
  /**
   * Held as a BaseAdapter, since only notifyDataSetChanged is called on it after rows are appended
   * to infos.
   */
  private BaseAdapter adapter;
  private View info;
  private ListView list;
  private StatuesView status;
  private ConnCallBack<List<Prelend>> callBack;
  /**
   * -1 until the count arrives; while it stays -1, no page beyond the first is requested.
   */
  private int count = -1;
  private int page = 0;
  private boolean countLoaded = false;
  private boolean dataLoaded = false;
  /**
   * True from a page request until its callback runs, so overlapping scrolls do not request the
   * same page twice.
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

    adapter = new CurrentLoanAdapter(infos, CurrentLoanAdapter.Type.HISTORYPRELEND);
    list.setAdapter(adapter);
    list.setOnScrollListener(new ListScrollListener());

    loadData(true);
    return rootView;
  }

  /**
   * Example: with count 12, after page 0 brings ten rows, an idle scroll to the end raises page to
   * 1 and requests the rest; once 12 rows are held, infos.size() >= count and no more requests go
   * out.
   */
  private void loadData(boolean isNew) {
    // Both the list and the count request carry the password as MD5Utils.encode returns it.
    String md5Password = MD5Utils.encode(password);

    ConnRequest request = new ConnRequest("getHistoryPrelendList");
    request.addProperty(new Rdid(rdid));
    request.addProperty(new Password(md5Password));

    if (isNew) {
      page = 0;
      count = -1;
      countLoaded = false;
      dataLoaded = false;
      infos.clear();

      // Present only before the first inflate; on a later refresh it is null and the existing
      // status view is looked up directly.
      ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
      if (stub != null) {
        stub.inflate();
      }
      status = (StatuesView) rootView.findViewById(R.id.status);

      // The list stays hidden until both callbacks have reported.
      ViewTools.showAnim(status);
      ViewTools.hideAnim(info);

      ConnRequest countRequest = new ConnRequest("getHistoryPrelendCount");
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
      callBack = new ListPrelendCallBack();
    }


    request.addProperty(new DoPage(true));
    request.addProperty(new ToPage(page));
    request.addProperty(new PageSize(10));
    loading = true;
    ServiceConnect.getListPrelend(request, callBack);
  }

  /**
   * Uses rootView's context, so it is called only after onCreateView. It returns null for a null
   * Prelend. The register date fills the loan-date slot under the prelendTime label, and the
   * handle date fills the return-date slot under useTime.
   */
  private UserLoan setPrelend(Prelend res) {
    if (res == null) {
      return null;
    }

    UserLoan prelend = new UserLoan();
    prelend.setTitle(res.getBookname());
    prelend.setAuthor(res.getAuthor());
    prelend.setIsbn(res.getIsbn());
    prelend.setBarcode(res.getBarcode());
    prelend.setBookrecno(res.getBookrecno());

    prelend.setLoanDate(res.getRegisterDate());
    prelend.setReturnDate(res.getHandleDate());
    prelend.setLoanDateHide(rootView.getContext().getString(R.string.prelendTime));
    prelend.setReturnDateHide(rootView.getContext().getString(R.string.useTime));

    return prelend;
  }

  private class ListScrollListener implements AbsListView.OnScrollListener {

    int lastindex = 0;
    int totalcount = 0;
    int firstVisibleItem = 0;

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
      // Equals totalItemCount exactly when the last row is visible.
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
          // A stop on the last row asks for the next page; loadData returns early when one is
          // loading or all rows are held.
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
      // When the first page is already in, count 0 shows the empty state and any other value shows
      // the list; otherwise ListPrelendCallBack decides later.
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
      // count stays -1, so later pages are never requested and the list callback picks neither
      // view.
      countLoaded = true;
      status.setErr();
    }
  }

  private class ListPrelendCallBack extends ConnCallBack<List<Prelend>> {

    @Override
    public void onSuccess(List<Prelend> loans, int respCode) {
      // Cleared before anything else so the next scroll is allowed to request again.
      loading = false;
      dataLoaded = true;
      for (Prelend prelend : loans) {
        infos.add(setPrelend(prelend));
      }

      // Without the count yet, the view is left to IntegerCallBack.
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
      // Cleared in both branches so a retry by scrolling is possible.
      loading = false;
      if (page > 0) {
        // The failed page is requested again on the next scroll to the bottom.
        page--;
      } else {
        // The first page failed, so the error view is shown whatever the count.
        status.setErr();
        return;
      }
      dataLoaded = true;
      // A later page error shows the error view only when the known total is zero or less.
      if (countLoaded && count <= 0) {
        status.setErr();
      }
    }
  }
}
