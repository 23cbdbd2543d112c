/*
 * Lets the user pick one global library from a list fetched through DataSetting, then moves on to
 * the next screen. onCreateView wires the views and starts the fetch. The GlobalListGeter callback
 * stores the list, fills the spinner and enables the confirm button. Picking an item copies its
 * name into the label. Confirming saves the chosen GlobalLibraryInfo and replaces this fragment
 * with another in main_frame.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;

import java.util.List;

public class GlobalLibrarySelectFrag extends SherlockFragment implements ActionControl {

  private TextView libSelectText;
  private Spinner libSelect;
  private Button ensure;
  private View rootView;
  /**
   * Set only by GlobalListGeter and null until the fetch returns, so initSpinner does nothing
   * before then.
   */
  private List<GlobalLibraryInfo> globalLibraryInfos;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setActionBarTool(ActionBarTool actionBarTool) {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated with no parent, so its root is not given layout parameters from a
    // container.
    rootView = LayoutInflater.from(getActivity()).inflate(R.layout.globallibrary_select_layout, null);
    libSelect = (Spinner) rootView.findViewById(R.id.libSelect);
    ensure = (Button) rootView.findViewById(R.id.ensure);
    libSelectText = (TextView) rootView.findViewById(R.id.libSelectText);

    // One listener serves both the label and the confirm button and branches on the view id.
    BtnClickListener clickListener = new BtnClickListener();
    libSelectText.setOnClickListener(clickListener);
    ensure.setOnClickListener(clickListener);

    // 初始化全域系统数据
    DataSetting.getAppsetting(getActivity()).getGlobalLibraryInfoList(new GlobalListGeter());
    // 删除不用的全域信息
    DataSetting.getAppsetting().setLocalList(null);
    DataSetting.getAppsetting().setLibcodeList(null);

    return rootView;
  }

  /**
   * The name array is built in the same order as globalLibraryInfos, so a spinner position indexes
   * straight back into the list; for example position 2 shows and selects
   * globalLibraryInfos.get(2).
   */
  private void initSpinner() {
    if (globalLibraryInfos != null) {
      GlobalLibraryInfo globalLibraryInfo = null;
      int size = globalLibraryInfos.size();
      String[] data = new String[size];
      for (int i =0; i <size; i++) {
        globalLibraryInfo = globalLibraryInfos.get(i);
        data[i] = globalLibraryInfo.getGlobalLibraryName();
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.globallibraryselect_item, data);
      // The listener is attached before the adapter and selection are set, so setSelection(0)
      // fires onItemSelected and the label shows the first name.
      libSelect.setOnItemSelectedListener(new ItemSelectListener());
      libSelect.setAdapter(adapter);
      libSelect.setSelection(0);
    }
  }

  /**
   * 控件点击事件监听
   */
  private class BtnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.libSelectText:
          // Tapping the label opens the spinner's dropdown, so the text acts as the visible
          // picker.
          libSelect.performClick();
          break;
        case R.id.ensure:
          int selectitem = libSelect.getSelectedItemPosition();

          // Position 0 is handled like no selection (-1, AdapterView.INVALID_POSITION) and only
          // shows a toast, so confirming needs an entry at position 1 or later.
          if (selectitem == 0 || selectitem == -1) {
            Toast.makeText(getActivity(), R.string.globalNoSelect, Toast.LENGTH_SHORT).show();
          } else {
            // 如果选择返回正常则建立图书馆信息
            GlobalLibraryInfo globalLibraryInfo = globalLibraryInfos.get(selectitem);
            DataSetting.getAppsetting(getActivity()).setGlobalLibraryInfo(globalLibraryInfo);
            // The config URL is reset to null together with the new library choice.
            DataSetting.getAppsetting(getActivity()).setConfigUrl(null);
            // 进入登录页面
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment loginfrag = FragmentFactory.getFreagment(143, null);
            // Removal and add are in one transaction, so on commit the new fragment takes this
            // one's place in main_frame.
            fragmentTransaction.remove(GlobalLibrarySelectFrag.this);
            fragmentTransaction.add(R.id.main_frame, loginfrag);
            fragmentTransaction.commit();
          }
          break;
      }
    }
  }

  /**
   * 数据获取返回回调
   */
  private class GlobalListGeter implements SettingGeter<List<GlobalLibraryInfo>> {

    @Override
    public void getData(List<GlobalLibraryInfo> globalLibraryInfos) {
      // Replaces the whole list, and initSpinner then rebuilds the adapter from it.
      GlobalLibrarySelectFrag.this.globalLibraryInfos = globalLibraryInfos;
      initSpinner();
      // The confirm button is enabled only here, after a successful fetch; getError leaves it as
      // it is.
      ensure.setEnabled(true);
    }

    @Override
    public void getError() {
    }
  }

  /**
   * 选择框选择监听
   */
  private class ItemSelectListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
      // Reads the position from the spinner, which matches the i argument, and shows that entry's
      // name in the label.
      int selectitem = libSelect.getSelectedItemPosition();
      GlobalLibraryInfo globalLibraryInfo = globalLibraryInfos.get(selectitem);
      libSelectText.setText(globalLibraryInfo.getGlobalLibraryName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}
  }
}
