/*
 * Shows a book's bibliographic fields and call number in text views. The starting Book and Biblios
 * come from the fragment arguments, and a local broadcast with the action bookInfoChange can later
 * replace both and redraw them. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it hears updates for the fragment's whole life. setBiblios is the single place
 * that copies data into the views.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.List;

/**
 * @ClassName: BookInfoBaseFrag
 * @Description: 显示书刊基本信息页面。
 * 
 */
public class BookInfoBaseFrag extends SherlockFragment implements ActionControl {

	/* 图形组件 */
	private View rootView;
	private TextView title_edit;
	private TextView author_edit;
	private TextView publisher_edit;
	private TextView publisherdate_edit;
	private TextView isbn13_edit;
	private TextView callno_edit;
	private TextView page_edit;
	private TextView price_edit;

	/* 封装在Bundle中的数据 */
	private Book book;
	/**
	 * May be null; when a Book is present, setBiblios replaces this value with the Book's own
	 * biblios.
	 */
	private Biblios biblios;

	/* 广播接收 */
	private BroadcastReceiver receiver;

	/* 云图接口 */
	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 获得界面传递过来的数据 */
		Bundle bundle = getArguments();
		// getArguments must be non-null; either entry may be absent and then stays null.
		book = (Book) bundle.getSerializable("book");
		biblios = (Biblios) bundle.getSerializable("biblios");
		// 接收广播
		receiver = new BroadCast();

		/* 注册书刊信息变化的广播 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("bookInfoChange");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	/**
	 * 当Fragment销毁的时候注销广播
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.bookinfo_base_layout, container,
				false);

		title_edit = (TextView) rootView.findViewById(R.id.title_edit);
		author_edit = (TextView) rootView.findViewById(R.id.author_edit);
		publisher_edit = (TextView) rootView.findViewById(R.id.publisher_edit);
		publisherdate_edit = (TextView) rootView
				.findViewById(R.id.publisherdate_edit);
		isbn13_edit = (TextView) rootView.findViewById(R.id.isbn13_edit);
		callno_edit = (TextView) rootView.findViewById(R.id.callno_edit);
		page_edit = (TextView) rootView.findViewById(R.id.page_edit);
		price_edit = (TextView) rootView.findViewById(R.id.price_edit);

		setBiblios();

		return rootView;
	}

	/**
	 * @Title: setBiblios
	 * @Description: 设置书刊数据，书刊数据不一定会有值
	 */
	public void setBiblios() {
		if (book != null) {
			// A present Book wins: its biblios overwrites the one passed separately, even when it
			// is null.
			biblios = book.getBiblios();
			List<Holding> holdList = book.getHoldings();
			// Only the first holding gives the call number; an empty or null list, or a null first
			// entry, leaves the call number text unchanged.
			if (holdList != null && holdList.size() != 0) {
				if (holdList.get(0) != null) {
					callno_edit.setText(holdList.get(0).getCallno());
				}
			}
		}
		if (biblios != null) {
			title_edit.setText(biblios.getTitle());
			author_edit.setText(biblios.getAuthor());
			publisher_edit.setText(biblios.getPublisher());
			publisherdate_edit.setText(biblios.getPubdate());
			isbn13_edit.setText(biblios.getIsbn());
			// A null getter result shows as empty text in the TextView.
			page_edit.setText(biblios.getPage());
			price_edit.setText(biblios.getPrice());
		}
	}

	/**
	 * @ClassName: BroadCast
	 * @Description: 广播接收者 收到书刊信息变化的广播后重新更新View
	 * 
	 */
	private class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter lists only bookInfoChange, so this check passes for every delivered
			// intent; the extras use the same keys as the arguments.
			if (action.equals("bookInfoChange")) {
				// 获得需要传递的信息
				book = (Book) intent.getSerializableExtra("book");
				biblios = (Biblios) intent.getSerializableExtra("biblios");
				// Redraws with the new data; when the broadcast carries no book, only the biblios
				// extra is shown.
				setBiblios();
			}
		}

	}
}
