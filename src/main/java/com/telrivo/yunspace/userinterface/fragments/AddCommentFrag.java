/*
 * Lets the reader rate and review a book and submit the review to the server. The book record
 * number comes from the fragment arguments under BUNDLE_BOOKRECNO, and the reader id comes from
 * stored settings. onResume wires the action bar: home finishes the activity, and the menu item
 * runs doComment. doComment checks rating, title and content in that order, shows a toast for the
 * first one that is missing, and otherwise sends an addcomment request carrying a BookReview.
 * While the request runs, the menu is disabled and a progress dialog is shown; both the success
 * and the error callbacks dismiss it.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.BookReviewProperty;
import com.telrivo.yunspace.domain.BookReview;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

/**
 * @ClassName: AddCommentFrag
 * @Description: 添加书刊评论
 * 
 */
public class AddCommentFrag extends SherlockFragment implements
		ActionControl {

	/* 图形组件 */
	private View rootView;
	private RatingBar rating;
	private EditText title;
	private EditText content;

	/* 对话框 */
	private ProgressDialog progressDialog;

	/* 设置文件 */
	private String rdid;
	private String password;

	/* 书刊id */
	private Long bookrecno;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	/* 云图接口 */
	private ActionBarTool barTool;

	/* Bundle传值用的 */
	public static final String BUNDLE_BOOKRECNO = "bookrecno";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得读者id
		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		// 获得密码
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
		// 获得Bundle传值
		Bundle bundle = getArguments();
		// getArguments must be non-null, so the fragment needs arguments when it is created; a
		// missing key gives 0, the Bundle.getLong default.
		bookrecno = bundle.getLong(BUNDLE_BOOKRECNO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化Layout
		rootView = inflater.inflate(R.layout.addcomment_layout, container,
				false);

		rating = (RatingBar) rootView.findViewById(R.id.rating);
		title = (EditText) rootView.findViewById(R.id.title);
		content = (EditText) rootView.findViewById(R.id.content);

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置标题
		barTool.onResume();
		barTool.setHomeText(R.string.addComment);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

			@Override
			public boolean onClick(View view) {
				getActivity().finish();
				return false;
			}
		});
		barTool.setMenuText(R.string.submitComment);
		barTool.setMenuClickListener(new ActionBarTool.OnMenuClickListener() {

			@Override
			public boolean onClick(View view) {
				doComment();
				return true;
			}
		});
	}

	/**
	 * @Title: doComment
	 * @Description: 提交评论
	 */
	private void doComment() {
		// 评分
		float ratingNum = rating.getRating();
		// A rating of 0 means no stars were chosen, so the check stops here before looking at the
		// text fields.
		if (ratingNum != 0) {
			// 标题
			String titleText = title.getEditableText().toString();
			// Only the empty string is refused; a title made of spaces passes.
			if (titleText != null && !titleText.equals("")) {
				// 内容
				String contentText = content.getEditableText().toString();
				if (contentText != null && !contentText.equals("")) {
					// 执行评论任务
					barTool.setMenuEnable(false);
					progressDialog = new ProgressDialog(
							rootView.getContext());
					progressDialog.setMessage(new MessageDialogInfo(
							getString(R.string.onLoading)));
					// 设置请求
					Request request = new ConnRequest("addcomment");

					// The review gets the book number, reader id, title, content, a checkUp count
					// of 0, and the rating cast to int, so 3.5 stars becomes 3.
					BookReview bookReview = new BookReview();
					// 书刊id
					bookReview.setBookrecno(bookrecno);
					// 用户id
					bookReview.setRdid(rdid);
					// 标题
					bookReview.setTitle(titleText);
					// 评分
					bookReview.setRate((int) ratingNum);
					// 内容
					bookReview.setContent(contentText);
					// 设置赞成的人数
					bookReview.setCheckUp(0);
					// 添加属性
					request.addProperty(new BookReviewProperty(bookReview));
					// getBoolean reports through ConnCallBack; on success the Boolean result
					// itself is not read.
					ServiceConnect.getBoolean(request,
							new ConnCallBack<Boolean>() {

								@Override
								public void onError(CallBackFace.ConnError err) {
									// 执行失败
									barTool.setMenuEnable(true);
									// The dialog field is cleared after dismiss so that the same
									// dialog is not dismissed a second time by a later path.
									if (progressDialog != null) {
										progressDialog.dismiss();
										progressDialog = null;
									}
									// The error dialog shows err.connMessage inside the
									// CommentFalse text and leaves the page open for another try.
									EnsureDialog ensureDialog = new EnsureDialog(
											rootView.getContext());
									ensureDialog
											.setMessage(new MessageDialogInfo(
													getString(
															R.string.CommentFalse,
															err.connMessage)),
													null);
								}

								@Override
								public void onSuccess(Boolean info,
										int statusCode) {
									// 提示成功
									if (progressDialog != null) {
										progressDialog.dismiss();
										progressDialog = null;
									}
									// 显示评论成功
									ToastDialog toast = new ToastDialog(
											rootView.getContext());
									toast.setMessage(new MessageDialogInfo(
											getString(R.string.CommentSuccess)));
									// onPositive does nothing; only onNegative leaves the page, by
									// finishing the activity.
									toast.setCallBack(new DialogCallBack() {

										@Override
										public void onPositive(Dialog dialog) {

										}

										@Override
										public void onNegative(Dialog dialog) {
											getActivity().finish();
										}
									});
								}
							});
				} else {
					// 提示内容为空
					ToastDialog toast = new ToastDialog(rootView.getContext());
					toast.setMessage(new MessageDialogInfo(
							getString(R.string.CommentNoContent)));
				}
			} else {
				// 提示标题为空
				ToastDialog toast = new ToastDialog(rootView.getContext());
				toast.setMessage(new MessageDialogInfo(
						getString(R.string.CommentNoTitle)));
			}
		} else {
			// 提示评分为空
			ToastDialog toast = new ToastDialog(rootView.getContext());
			// Each rejected field ends in a toast only, so nothing is sent and the menu stays
			// enabled.
			toast.setMessage(new MessageDialogInfo(
					getString(R.string.CommentNoRating)));
		}
	}

}
