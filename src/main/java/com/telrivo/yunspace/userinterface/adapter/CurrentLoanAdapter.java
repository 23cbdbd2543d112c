/*
 * Binds a list of a reader's library records (current or past loans, reservations or pre-lends) to
 * list rows, and runs the network actions offered on each row. getView inflates or reuses a row,
 * fills its text, starts cover loading and shows the buttons that fit the adapter's fixed Type.
 * The row's buttons share one click listener, which reads the UserLoan stored in the button's tag
 * and routes it to a screen launch or to a request built with the reader id and encoded password.
 * Each request's callback reports the outcome, may change the list and refresh it, and dismisses
 * the one shared progress dialog.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Barcode;
import com.telrivo.yunspace.connection.property.BarcodeList;
import com.telrivo.yunspace.connection.property.Bookrecno;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Reason;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.MessageDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each row's buttons carry the row's UserLoan as their view tag, so a click acts on the record
 * that row was last bound to, even after the row has been recycled.
 */
public class CurrentLoanAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row, and is stored as that row's tag so a recycled row
     * skips repeated findViewById lookups.
     */
    class ViewHold {
        public ImageView cover;
        public TextView title;
        public TextView author;
        public TextView loanDate;
        public TextView loanDateHide;
        public TextView returnDate;
        public TextView returnDateHide;
        public View bookinfo;
        public View renew;
        public View renewLine;
        public View recommend;
        public View reborrow;
        public View addCommend;
        public View cancelReservation;
        public View cancelPrelend;
        public View function;
    }

    /**
     * Chosen once in the constructor and read by setLoanType; it sets which action buttons all
     * rows of this adapter show.
     */
    public enum Type {
        NOWLOAN,HISTORYLOAN, NOWRESERVATION,HISTORYRESERVATION,NOWPRELEND,HISTORYPRELEND
    }

    /**
     * Reader id and plain password, read from DataSetting on the first getView call only, then
     * reused for every request this adapter sends.
     */
    private String rdid;
    private String password;
    /**
     * Shared loader for book details and cover bitmaps; its callbacks arrive later and locate
     * their target ImageView by tag.
     */
    private AsyncLoader asyncLoader = AsyncLoader.getAsyncloader();
    /**
     * A single slot shared by all requests: each action stores its new dialog here, and each
     * callback dismisses it and clears it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * The holder most recently bound in getView; setBitMap checks it first before searching the
     * whole list for a cover view.
     */
    private ViewHold viewHold;
    /**
     * One listener instance serves every button on every row; it tells buttons apart by view id.
     */
    private View.OnClickListener btnClickListener = new BtnClickListener();
    private List<UserLoan> userLoans;
    private Type loanType;
    /**
     * The list's parent view from the latest getView call; callbacks use it for context, resources
     * and findViewWithTag, so it stays null until the first row is drawn.
     */
    private ViewGroup parentView;

    /**
     * The list is held as passed, not copied, so removals made by the cancel callbacks change the
     * caller's list too.
     */
    public CurrentLoanAdapter(List<UserLoan> userLoans, Type type) {
        this.userLoans = userLoans;
        loanType = type;
    }

    @Override
    public int getCount() {
        return userLoans.size();
    }

    @Override
    public Object getItem(int position) {
        return userLoans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // parentView is still null only before the first row is built, so the credentials are read
        // once per adapter.
        if (parentView == null) {
            rdid=DataSetting.getAppsetting(parent.getContext()).getRdid(null);
            password= DataSetting.getAppsetting(parent.getContext()).getPassword(null);
        }
        // Must be set before setCoverImage, because cover callbacks search this view for the row's
        // ImageView.
        parentView = parent;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.currentloan_item, parent, false);
            viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHold.title = (TextView) convertView.findViewById(R.id.title);
            viewHold.author = (TextView) convertView.findViewById(R.id.author);
            viewHold.loanDate = (TextView) convertView.findViewById(R.id.loanDate);
            viewHold.loanDateHide = (TextView) convertView.findViewById(R.id.loanDateHide);
            viewHold.returnDate = (TextView) convertView.findViewById(R.id.returnDate);
            viewHold.returnDateHide = (TextView) convertView.findViewById(R.id.returnDateHide);
            viewHold.bookinfo = convertView.findViewById(R.id.bookinfo);
            viewHold.renewLine = convertView.findViewById(R.id.renewLine);
            viewHold.renew = convertView.findViewById(R.id.renew);
            viewHold.recommend = convertView.findViewById(R.id.recommend);
            viewHold.reborrow = convertView.findViewById(R.id.reborrow);
            viewHold.addCommend = convertView.findViewById(R.id.addCommend);
            viewHold.cancelReservation = convertView.findViewById(R.id.cancelReservation);
            viewHold.cancelPrelend = convertView.findViewById(R.id.cancelPrelend);
            viewHold.function = convertView.findViewById(R.id.function);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        UserLoan loan = userLoans.get(position);
        setUserLoan(viewHold, loan);
        // Listeners and tags are set on every bind, not only on inflate, so a recycled row's
        // buttons act on its new record.
        viewHold.bookinfo.setOnClickListener(btnClickListener);
        viewHold.renew.setOnClickListener(btnClickListener);
        viewHold.recommend.setOnClickListener(btnClickListener);
        viewHold.reborrow.setOnClickListener(btnClickListener);
        viewHold.addCommend.setOnClickListener(btnClickListener);
        viewHold.cancelReservation.setOnClickListener(btnClickListener);
        viewHold.cancelPrelend.setOnClickListener(btnClickListener);
        viewHold.bookinfo.setTag(loan);
        viewHold.renew.setTag(loan);
        viewHold.recommend.setTag(loan);
        viewHold.reborrow.setTag(loan);
        viewHold.addCommend.setTag(loan);
        viewHold.cancelReservation.setTag(loan);
        viewHold.cancelPrelend.setTag(loan);

        String bookisbn = loan.getIsbn();
        setCoverImage(viewHold,bookisbn);
        // setLoanType only makes views VISIBLE and never hides them; this holds across reuse
        // because every row of one adapter shares the same loanType.
        setLoanType(viewHold);
        return convertView;
    }

    /**
     * Uses a preformatted date string when the record has one; only when it is null is the Date
     * value formatted with ViewTools.getDate.
     */
    private void setUserLoan(ViewHold viewHold, UserLoan loan) {
        viewHold.title.setText(loan.getTitle());
        String authorHtml = ViewTools.replaceAuthor2Html(loan.getAuthor());
        viewHold.author.setText(Html.fromHtml(authorHtml));
        viewHold.loanDateHide.setText(loan.getLoanDateHide());
        viewHold.returnDateHide.setText(loan.getReturnDateHide());
        if(loan.getLondDateString()==null){
            viewHold.loanDate.setText(ViewTools.getDate(loan.getLoanDate()));
        }else{
            viewHold.loanDate.setText(loan.getLondDateString());
        }
        if(loan.getReturnDateString()==null){
            viewHold.returnDate.setText(ViewTools.getDate(loan.getReturnDate()));
        }else{
            viewHold.returnDate.setText(loan.getReturnDateString());
        }
    }

    /**
     * Shared by all cases: the book-details and recommend buttons. Only NOWLOAN shows renew and
     * its separator line, reborrow appears for the three history types, and each cancel button
     * appears only for its matching current type.
     */
    private void setLoanType(ViewHold viewHold) {
        switch (loanType) {
            case NOWLOAN:
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.renewLine.setVisibility(View.VISIBLE);
                viewHold.renew.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);
                viewHold.addCommend.setVisibility(View.VISIBLE);        //评论
                break;
            case HISTORYLOAN:
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);         //分享按钮
                viewHold.reborrow.setVisibility(View.VISIBLE);
                viewHold.addCommend.setVisibility(View.VISIBLE);        //评论
                break;
            case NOWRESERVATION:
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);
                viewHold.cancelReservation.setVisibility(View.VISIBLE);
                break;
            case HISTORYRESERVATION:     //历史预定
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);
                viewHold.reborrow.setVisibility(View.VISIBLE);
                break;
            case NOWPRELEND:
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);
                viewHold.cancelPrelend.setVisibility(View.VISIBLE);
                break;
            case HISTORYPRELEND:
                viewHold.bookinfo.setVisibility(View.VISIBLE);
                viewHold.recommend.setVisibility(View.VISIBLE);
                viewHold.reborrow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * With no ISBN the default cover is shown at once. Otherwise the ISBN is turned into ISBN-13
     * and a tag is built from it, and that tag ties later async results to the right ImageView.
     */
    private void setCoverImage(ViewHold viewHold , String bookisbn){
        if (bookisbn != null) {
            String isbn13 = DataTool.getISBN13(bookisbn);
            // The tag goes on the ImageView before loading starts so that callbacks can find it
            // with findViewWithTag; once the row is rebound to another book its tag changes and
            // stale results no longer reach it.
            String coverTag = getCoverTag(isbn13);
            viewHold.cover.setTag(coverTag);
            // Any non-null return that already has a result is used at once below; other results
            // arrive later through this callback, which loads the bitmap or falls back to the
            // default cover.
            BookAdditional additional = asyncLoader.loadBookAdditional(isbn13, coverTag, true, new AsyncLoader.BookAdditionalCallback() {
                @Override
                public void additionalLoaded(BookAdditional additional, String tag) {
                    // A callback whose result is null means the book has no extra data, so the
                    // tagged view, if it is still on screen, gets the default cover.
                    if (additional.getResult() != null) {
                        setBitMap(additional, tag);
                    } else {
                        //通知没有图片
                        ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(tag);
                        if(imageViewByTag!=null){
                            imageViewByTag.setImageResource(R.drawable.cover_default);
                        }
                    }
                }
                @Override
                public void additionalfalse(String tag)
                {
                    ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(tag);
                    if(imageViewByTag!=null){
                        imageViewByTag.setImageResource(R.drawable.cover_default);
                    }
                }
            });
            // With no usable result yet, the default cover fills the view until a callback
            // replaces it.
            if (additional != null && additional.getResult()!= null) {
                setBitMap(additional, getCoverTag(isbn13));
            } else {
                viewHold.cover.setImageResource(R.drawable.cover_default);
            }

        } else {
            viewHold.cover.setImageResource(R.drawable.cover_default);
        }

    }

    /**
     * Example: ISBN-13 "9780000000002" gives the tag "9780000000002cover".
     */
    private String getCoverTag(String isbn)
    {
        return isbn + "cover";
    }

    /**
     * Does nothing unless the details include a cover URL, so a missing URL leaves whatever image
     * the view already shows.
     */
    private void setBitMap(BookAdditional additional, String coverTag) {
        if (additional != null && additional.getResult() != null && additional.getResult().getCoverUrl() != null) {
            String coverUrl = additional.getResult().getCoverUrl();
            // A bitmap returned directly is drawn below; otherwise imageLoaded later draws it into
            // whichever view still carries coverTag.
            Bitmap coverBitmap = asyncLoader.loadBitmap(coverUrl , coverTag, true, new AsyncLoader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageBitmap, String tag) {
                    ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(tag);
                    if (imageViewByTag != null) {
                        imageViewByTag.setImageBitmap(imageBitmap);
                    }
                }
                @Override
                public void imageloadedfalse(String tag) {
                    ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(tag);
                    if (imageViewByTag != null) {
                       imageViewByTag.setImageResource(R.drawable.cover_default);
                    }
                }
            });
            // Uses the last-bound holder's cover when its tag matches, and otherwise searches the
            // list; a null result means no visible row shows this book, so nothing is drawn.
            ImageView coverView = coverTag.equals(viewHold.cover.getTag()) ? viewHold.cover : (ImageView) parentView.findViewWithTag(coverTag);
            if (coverView == null) {
                return;
            }
            if (coverBitmap != null) {
                coverView.setImageBitmap(coverBitmap);
            } else {
                coverView.setImageResource(R.drawable.cover_default);
            }
        }
    }


    /**
     * Every branch except recommend, renew and the two cancel actions opens SecondActivity,
     * passing an integer under the "fragmenttype" extra and the record number under a key that
     * differs by case.
     */
    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the UserLoan set in getView for this row, so this cast holds only for the
            // buttons registered there.
            UserLoan loan = (UserLoan) v.getTag();
            switch (v.getId()) {
                case R.id.recommend:
                    doShare(loan);
                    break;
                case R.id.bookinfo:
                    // A record number of 0 counts as missing data and shows an error toast instead
                    // of opening the screen; reborrow, addCommend, doShare and cancelReservation
                    // run the same check.
                    if (loan.getBookrecno() ==0) {
                        ToastDialog toast = new ToastDialog(parentView.getContext());
                        toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
                    } else {
                        Intent bookinfointent = new Intent(parentView.getContext(), SecondActivity.class);
                        // Both flags are false, so the opened screen is told not to offer borrow
                        // or collect for this book.
                        bookinfointent.putExtra("fragmenttype",111);
                        bookinfointent.putExtra("bookId",loan.getBookrecno());
                        bookinfointent.putExtra("canBorrow",false);
                        bookinfointent.putExtra("canCollect",false);
                        parentView.getContext().startActivity(bookinfointent);
                    }
                    break;
                case R.id.renew:
                    doRenew(loan);
                    break;
                case R.id.reborrow:
                    if (loan.getBookrecno()==0) {
                        ToastDialog toast = new ToastDialog(parentView.getContext());
                        toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
                    } else {
                        Intent reBorrowintent = new Intent(parentView.getContext(), SecondActivity.class);
                        reBorrowintent.putExtra("fragmenttype", 114);
                        reBorrowintent.putExtra("Bookrecno",loan.getBookrecno());
                        parentView.getContext().startActivity(reBorrowintent);
                    }
                    break;
                case R.id.addCommend:
                    if (loan.getBookrecno()==0) {
                        ToastDialog toast = new ToastDialog(parentView.getContext());
                        toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
                    } else {
                        Intent addCommmendIntent = new Intent(parentView.getContext(), SecondActivity.class);
                        addCommmendIntent.putExtra("fragmenttype", 130);
                        addCommmendIntent.putExtra("bookrecno", loan.getBookrecno());
                        parentView.getContext().startActivity(addCommmendIntent);
                    }
                    break;
                case R.id.cancelReservation:
                    cancelReservation(loan);
                    break;
                case R.id.cancelPrelend:
                    cancelPrelend(loan);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A missing or empty barcode shows the data error toast. Otherwise a confirmation dialog names
     * the expected new due date, and only a positive answer sends the "renew" request.
     */
    private void doRenew(final UserLoan loan) {
        if (loan.getBarcode() != null && !"".equals(loan.getBarcode())) {
            final MessageDialog messageDialog = new MessageDialog(parentView.getContext());
            Date newDate = new Date();
            // The 1000L literal keeps the sum in long arithmetic: 30 days is 2,592,000,000 ms,
            // more than an int can hold. A due date of 1 March becomes 31 March.
            newDate.setTime(loan.getReturnDate().getTime() + 1000L * 60 * 60 * 24 * 30);
            messageDialog.setMessage(new MessageDialogInfo(
                            parentView.getResources().getString(R.string.reNewTitle),
                            parentView.getResources().getString(R.string.reNewMessage, ViewTools.getDate(newDate))),
                    new DialogCallBack() {
                        @Override
                        public void onPositive(Dialog dialog) {
                            messageDialog.dismiss();
                            //发起网络请求
                            progressDialog = new ProgressDialog(parentView.getContext());
                            progressDialog.setMessage(new MessageDialogInfo(dialog.getContext().getString(R.string.onLoading)));
                            Request request = new ConnRequest("renew");
                            request.addProperty(new Rdid(rdid));
                            request.addProperty(new Password(MD5Utils.encode(password)));
                            List<String> barcodeList = new ArrayList<String>();
                            barcodeList.add(loan.getBarcode());
                            request.addProperty(new BarcodeList(barcodeList));
                            // Sends a one-item barcode list; RenewCallBack reads the returned list
                            // of strings as failure messages.
                            ServiceConnect.getListString(request, new RenewCallBack(loan));
                        }

                        @Override
                        public void onNegative(Dialog dialog) {
                            messageDialog.dismiss();
                        }
                    });

        } else {
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
        }

    }

    /**
     * Sends a "bookRecommend" request whose reason field is the book title; SendShareCallBack
     * reports the outcome.
     */
    private void doShare(UserLoan loan) {
      if(loan.getBookrecno()==0){
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
       }else{
          progressDialog = new ProgressDialog(parentView.getContext());
          progressDialog.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.onLoading)));
          // Example: a record titled "Dream of the Red Chamber" sends that same text as the
          // reason.
          String reason = loan.getTitle();
          ConnRequest request = new ConnRequest();
          request.setRequestKey("bookRecommend");
          request.addProperty(new Rdid(rdid));
          String MD5password = MD5Utils.encode(password);
          request.addProperty(new Password(MD5password));
          request.addProperty(new Reason(reason));
          request.addProperty(new Bookrecno(loan.getBookrecno()));
          ServiceConnect.getStatus(request,new SendShareCallBack());

      }
    }

    /**
     * Identifies the reservation by record number; on a true reply, CancleReservationCallBack
     * removes the loan from the list.
     */
    private void cancelReservation(UserLoan loan) {
        if(loan.getBookrecno()==0){
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
        }else{
            progressDialog=new ProgressDialog(parentView.getContext());
            progressDialog.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.onLoading)));
            Request request = new ConnRequest("cancelReservation");
            request.addProperty(new Rdid(rdid));
            request.addProperty(new Password(MD5Utils.encode(password)));
            request.addProperty(new Bookrecno(loan.getBookrecno()));
            ServiceConnect.getBoolean(request , new CancleReservationCallBack(loan));
        }
    }

    /**
     * Unlike cancelReservation, this identifies the pre-lend by barcode, so it checks the barcode
     * and not the record number.
     */
    private void cancelPrelend(UserLoan loan) {
        if(loan.getBarcode() == null || "".equals(loan.getBarcode())){
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.dataError)));
         }else{
            progressDialog=new ProgressDialog(parentView.getContext());
            progressDialog.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.onLoading)));
            Request request = new ConnRequest("cancelPrelend");
            request.addProperty(new Rdid(rdid));
            request.addProperty(new Password(MD5Utils.encode(password)));
            request.addProperty(new Barcode(loan.getBarcode()));
            ServiceConnect.getBoolean(request , new CanclePrelendCallBack(loan));
        }
    }

    /**
     * A true reply removes the captured loan from the list and redraws it; a false reply or a
     * connection error shows the failure toast and keeps the row.
     */
    private class CanclePrelendCallBack extends ConnCallBack<Boolean> {
        private UserLoan loan;

        public CanclePrelendCallBack(UserLoan loan) {
            this.loan = loan;
        }

        @Override
        public void onSuccess(Boolean info, int statusCode) {
             if(info){
                 ToastDialog toast = new ToastDialog(parentView.getContext());
                 toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.canclePrelendSuccess)));
                 // List.remove(Object) uses equals, so it removes the same record object that was
                 // bound to the clicked row.
                 userLoans.remove(loan);
                 notifyDataSetChanged();
             }else{
                 ToastDialog toast = new ToastDialog(parentView.getContext());
                 toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.canclePrelendFalse)));
             }
             // Dismissed after either outcome so the loading dialog never stays open once a reply
             // arrives.
             if(progressDialog!=null){
                 progressDialog.dismiss();
                 progressDialog=null;
             }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.canclePrelendFalse)));
            if(progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }
    }

    /**
     * Same flow as the pre-lend callback, with the reservation success and failure messages.
     */
    private class CancleReservationCallBack extends ConnCallBack<Boolean>{
        private UserLoan loan;

        public CancleReservationCallBack(UserLoan loan) {
            this.loan = loan;
        }

        @Override
        public void onSuccess(Boolean info, int statusCode) {
            if(info){
                ToastDialog toast = new ToastDialog(parentView.getContext());
                toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.cancleReservationSuccess)));
                userLoans.remove(loan);
                notifyDataSetChanged();
            }else{
                ToastDialog toast = new ToastDialog(parentView.getContext());
                toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.cancleReservationFalse)));
            }
            if(progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.cancleReservationFalse)));
            if(progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }
    }

    /**
     * Keeps the loan that was renewed so a successful reply can move its due date forward in
     * place.
     */
    private class RenewCallBack extends ConnCallBack<List<String>> {
        private UserLoan loan;

        public RenewCallBack(UserLoan loan) {
            super();
            this.loan = loan;

        }

        @Override
        public void onSuccess(List<String> info, int statusCode) {

            // An empty list means success; a null or non-empty list means failure, and its entries
            // are shown to the user.
            if (info == null || info.size() != 0) {
                String title = parentView.getResources().getString(R.string.reNewFalse);
                String msg="";
                if (info != null) {
                    // Example: entries "overdue" and "limit reached" become "overdue\nlimit
                    // reached\n", which is placed into the reNewFalseMessage format string.
                    for(String str : info){
                        msg += str + "\n";
                    }
                }
                msg = parentView.getResources().getString(R.string.reNewFalseMessage,msg);
                EnsureDialog dialog = new EnsureDialog(parentView.getContext());
                dialog.setMessage(new MessageDialogInfo(title , msg), new DialogCallBack() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(Dialog dialog) {

                    }
                });
            }else{
                // The new due date is worked out locally with the same 30-day step shown in the
                // confirmation dialog, then the list is redrawn.
                Date newDate = new Date();
                newDate.setTime(loan.getReturnDate().getTime() + 1000L * 60 * 60 * 24 * 30);
                loan.setReturnDate(newDate);
                ToastDialog toast = new ToastDialog(parentView.getContext());
                toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.reNewSuccess)));
                notifyDataSetChanged();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On a connection error the dialog shows only the numeric status code as its message,
            // under the onError title.
            String msg = err.statusCode+"";
            String title = parentView.getResources().getString(R.string.onError);
            EnsureDialog dialog = new EnsureDialog(parentView.getContext());
            dialog.setMessage(new MessageDialogInfo(title, msg), new DialogCallBack() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegative(Dialog dialog) {

                }
            });
        }
    }

    /**
     * A null status or one whose isStatus is false counts as failure; a connection error shows the
     * same failure toast.
     */
    private class SendShareCallBack extends ConnCallBack<Status> {

        @Override
        public void onSuccess(Status status, int statusCode) {
            if (status == null || !status.isStatus()) {
                ToastDialog toast = new ToastDialog(parentView.getContext());
                toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.ShareFalse)));
            }else{
                ToastDialog toast = new ToastDialog(parentView.getContext());
                toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.ShareSuccess)));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            ToastDialog toast = new ToastDialog(parentView.getContext());
            toast.setMessage(new MessageDialogInfo(parentView.getResources().getString(R.string.ShareFalse)));
             if (progressDialog != null) {
                 progressDialog.dismiss();
                 progressDialog = null;
               }
        }
    }
}
