/*
 * Shows a patron's loan holdings, one row each, with the holding's current location, its call
 * number and a status line chosen from the loan type. Location codes become names through a list
 * of Local entries taken from the app settings. LocalCodeGeter receives that list through the
 * settings callback, stores it in the shared locals field and redraws. Whenever that list is null,
 * getView shows the raw location code instead.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.LoanHolding;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;

public class LoanAdapter extends BaseAdapter{

    private ViewHold viewHold;
    private List<LoanHolding> holdings;
    private List<Local> locals;

    public LoanAdapter(List<LoanHolding> holdings){
       this.holdings = holdings;
       // locals first takes whatever getLocalList returns, which may be null; the callback below
       // can replace it later.
       this.locals   = DataSetting.getAppsetting().getLocalList(new LocalCodeGeter());
    }

    @Override
    public int getCount() {
        return holdings.size();
    }

    @Override
    public Object getItem(int position) {
        return holdings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_item,null);
            viewHold.libName_text = (TextView) convertView.findViewById(R.id.libName_text);
            viewHold.callno_text  = (TextView) convertView.findViewById(R.id.callno_text);
            viewHold.status_text  = (TextView) convertView.findViewById(R.id.status_text);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
       }

       // The Holding wrapped in each LoanHolding must be non-null, since its fields are read
       // without checks.
       LoanHolding loanHolding = holdings.get(position);
       Holding holding = loanHolding.getHolding();
       if (locals != null){
           viewHold.libName_text.setText(DataTool.getLocalName(locals,holding.getCurlocal()));
       }else{
           viewHold.libName_text.setText(holding.getCurlocal());
       }

       viewHold.callno_text.setText(holding.getCallno());

        // Type 1 and type 2 pick a status string; other type values clear the status text.
        switch (loanHolding.getType()){
            case 1:
                viewHold.status_text.setText(R.string.needReserve);
                break;
            case 2:
                viewHold.status_text.setText(R.string.needPrelend);
                break;
            default:
                viewHold.status_text.setText("");
        }

        return convertView;
    }

    private class LocalCodeGeter implements SettingGeter<List<Local>>{

        @Override
        public void getData(List<Local> e) {
            // Redraws so that rows already drawn with raw codes switch to the resolved names.
            locals = e;
            notifyDataSetChanged();
        }

        @Override
        public void getError() {
            // Does not redraw, so visible rows keep their current text until the list refreshes;
            // rows drawn after this show raw location codes.
            locals = null;
        }
    }

    final class ViewHold {
        public TextView libName_text;
        public TextView callno_text;
        public TextView status_text;
    }

}
