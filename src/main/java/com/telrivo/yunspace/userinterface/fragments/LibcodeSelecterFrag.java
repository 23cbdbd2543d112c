/*
 * Shows the available library codes as a selectable list, with a synthetic "all" entry at the top
 * that is selected by default. Codes come from DataSetting, both as the list returned directly and
 * through a SettingGeter callback that also decides between the no-data, error and loaded views. A
 * caller reads the selection through getVelue, which writes it into a FilterVelue. There, a
 * selection of only "all" becomes null and any other selection becomes an array of codes.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.FilterVelue;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.adapter.LibcodeSelecterAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class LibcodeSelecterFrag extends SherlockFragment implements ActionControl {

    private ActionBarTool barTool;
    private View rootView;
    private View info;
    private ListView list;
    private List<Libcode> libcodes=new ArrayList<>();
    private LibcodeSelecterAdapter adapter;
    private StatuesView status;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool=barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= LayoutInflater.from(this.getActivity()).inflate(R.layout.listview_layout,null);

        info=rootView.findViewById(R.id.info);
        list=(ListView) rootView.findViewById(R.id.list);
        adapter=new LibcodeSelecterAdapter(libcodes);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new ItemClickListener());

        loadLibcodeData();
        return rootView;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Selection is kept by the adapter by code, not by position; position 0 is the "all"
            // entry added in addLibCode.
            String code=libcodes.get(position).getLibcode();
            adapter.setLibCodesOnSelect(code);
        }
    }

    /**
     * The status view stays up until the SettingGeter callback runs; the directly returned list
     * fills the rows but does not change which view is shown.
     */
    private void loadLibcodeData() {
        ViewStub viewStub=(ViewStub) rootView.findViewById(R.id.status_ViewStub);
        if (viewStub!=null)
            viewStub.inflate();
        status=(StatuesView) rootView.findViewById(R.id.status);
        ViewTools.showAnim(status);
        ViewTools.hideAnim(info);

        List<Libcode> libcodeList= DataSetting.getAppsetting().getLibcodeList(new SettingGeter<List<Libcode>>() {
            @Override
            public void getData(List<Libcode> result) {
                // Null or empty results show the no-data state and leave the rows unchanged.
                if (result==null || result.size()==0){
                    status.setNotDate();
                }else {
                    ViewTools.showAnim(info);
                    ViewTools.hideAnim(status);
                    addLibCode(result);
                }
            }

            @Override
            public void getError() {
                status.setErr();
            }
        });
        // Applies the list returned directly; a null return is ignored by addLibCode.
        addLibCode(libcodeList);
    }

    private void addLibCode(List<Libcode> libcodeList) {
        if (libcodeList!=null){
            // Clearing first means a list from the return value and a later one from the callback
            // replace each other rather than piling up.
            libcodes.clear();

            // The "all" entry is built locally with the same localized text as its name and short
            // name.
            Libcode libcodeAll=new Libcode();
            libcodeAll.setLibcode("all");
            String allLib=rootView.getResources().getString(R.string.allLib);
            libcodeAll.setName(allLib);
            libcodeAll.setSimpleName(allLib);
            libcodes.add(libcodeAll);

            libcodes.addAll(libcodeList);
            // Every reload resets the selection to "all", dropping any earlier choice.
            adapter.setLibCodesOnSelect("all");
            adapter.notifyDataSetChanged();
        }
    }

    public  void getVelue(FilterVelue velue) {
        if (velue!=null){
            List<String> onSelectCodes=adapter.getOnSelectLibCodes();
            String[] linCodes=new String[onSelectCodes.size()];
            linCodes=onSelectCodes.toArray(linCodes);
            // For example, a selection of ["all"] gives null, while ["a", "b"] is passed on as a
            // two-element array. Nothing is written when velue is null.
            if (linCodes.length==1 && "all".equals(linCodes[0])){
                velue.setCurlibcodes(null);
            }else {
                velue.setCurlibcodes(linCodes);
            }
        }
    }
}
