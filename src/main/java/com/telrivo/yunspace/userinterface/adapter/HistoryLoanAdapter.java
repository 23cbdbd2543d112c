/*
 * Binds a list of Loan records to list rows showing title, cover, loan date, loan count and return
 * date, plus a panel of three buttons that is visible on at most one chosen row. Covers are
 * fetched in two steps through the shared AsyncLoader: first the book's extra data by converted
 * ISBN, then the bitmap from its cover URL. Each step may answer at once or later through a
 * callback. Late answers find their ImageView by its tag inside the last parent seen by getView,
 * so a recycled row now showing another book is left alone. Button clicks read the Loan stored in
 * the button's tag.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.ShareBookDialog;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.List;

public class HistoryLoanAdapter extends BaseAdapter {

	/**
	 * Marks onShowPosistion as showing no panel; list positions start at 0, so -1 never matches a
	 * row.
	 */
	public static final int NOSHOW = -1;
	private final List<Loan> loans;
	/**
	 * Parent from the most recent getView call. The async callbacks search it by tag and the click
	 * listener takes its Context, so both need getView to have run first.
	 */
	private ViewGroup parentView;
	private AsyncLoader asyncLoader;
	private View.OnClickListener btnClickListener;

	/**
	 * Position whose function panel is shown; since it is a single value, only one row can match
	 * at a time.
	 */
	private int onShowPosistion = NOSHOW;

	/**
	 * Holder of the row bound most recently. setBitMap reads it, so a callback that arrives later
	 * cannot rely on it matching the cover being loaded.
	 */
	private ViewHold viewHold;

	public HistoryLoanAdapter(List<Loan> loans) {
		this.loans = loans;
		asyncLoader = AsyncLoader.getAsyncloader();
		btnClickListener = new BtnClickListener();

	}

	@Override
	public int getCount() {
		return loans.size();
	}

	@Override
	public Object getItem(int position) {
		return loans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.parentView = parent;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.historyloan_item, null);
			viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.loanDate = (TextView) convertView
					.findViewById(R.id.loanDate);
			viewHold.loanCount = (TextView) convertView
					.findViewById(R.id.loanCount);
			viewHold.returnDate = (TextView) convertView
					.findViewById(R.id.returnDate);
			viewHold.recommend = (Button) convertView
					.findViewById(R.id.recommend);
			viewHold.bookinfo = (Button) convertView.findViewById(R.id.bookinfo);
			viewHold.renew = (Button) convertView
					.findViewById(R.id.renew);
			viewHold.function =  convertView.findViewById(R.id.function);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Both branches are needed because a recycled row would otherwise keep the panel
		// visibility of the position it showed before.
		if (onShowPosistion == position) {
			viewHold.function.setVisibility(View.VISIBLE);
		} else {
			viewHold.function.setVisibility(View.GONE);
		}

		Loan loan = loans.get(position);
		Context context = parent.getContext();
		viewHold.loanDate.setText(context.getString(R.string.loanDate,
				ViewTools.getDate(loan.getLoanDate())));
		viewHold.loanCount.setText(context.getString(R.string.loanCount,
				String.valueOf(loan.getLoanCount())));
		// The return date label is filled from getRegTime().
		viewHold.returnDate.setText(context.getString(R.string.returnDate,
				ViewTools.getDate(loan.getRegTime())));

		viewHold.recommend.setOnClickListener(btnClickListener);
		viewHold.renew.setOnClickListener(btnClickListener);
		viewHold.bookinfo.setOnClickListener(btnClickListener);
		// The Loan is stored on each button at every bind, so after recycling a click acts on the
		// book now shown; BtnClickListener reads it back from the tag.
		viewHold.recommend.setTag(loan);
		viewHold.renew.setTag(loan);
		viewHold.bookinfo.setTag(loan);

		Biblios biblios = loan.getBiblios();
		if (biblios != null) {
			viewHold.title.setText(biblios.getTitle());
			String bookisbn = biblios.getIsbn();
			bookisbn = DataTool.getISBN13(bookisbn);
			// The tag marks which book this ImageView is waiting for: a converted ISBN of
			// 9787111111111 gives the tag 9787111111111cover.
			String coverTag = getCoverTag(bookisbn);
			viewHold.cover.setTag(coverTag);

			// A non-null return that has a result is used right away below; otherwise the default
			// cover shows and the callback may fill the cover in later, finding the view by tag.
			BookAdditional additional = asyncLoader.loadBookAdditional(bookisbn,
					coverTag, true, new AsyncLoader.BookAdditionalCallback() {

						@Override
						public void additionalLoaded(
								BookAdditional additional, String Tag) {
							// A reply without a result has no cover URL to follow, so the default
							// picture is shown instead.
							if (additional.getResult() != null) {
								setBitMap(additional, Tag);
							} else {
								ImageView imageViewByTag = (ImageView) parentView
										.findViewWithTag(Tag);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageResource(R.drawable.cover_default);
								}
							}
						}

						@Override
						public void additionalfalse(String coverTag) {
							ImageView imageViewByTag = (ImageView) parentView
									.findViewWithTag(coverTag);
							if (imageViewByTag != null) {
								imageViewByTag
										.setImageResource(R.drawable.cover_default);
							}
						}

					});

			// This builds the same tag as coverTag, so setBitMap matches viewHold.cover directly
			// instead of searching the parent.
			if (additional != null && additional.getResult() != null) {
				setBitMap(additional, getCoverTag(bookisbn));
			} else {
				viewHold.cover.setImageResource(R.drawable.cover_default);
			}
		} else {
			// Without Biblios there is no ISBN, so no load starts and the default cover replaces
			// whatever picture the recycled row had.
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}

		return convertView;
	}
	
	
	public int getOnShowPosistion() {
		return onShowPosistion;
	}

	/**
	 * Only stores the position and does not notify; the change shows once the adapter is
	 * refreshed. Pass NOSHOW to hide every panel.
	 */
	public void setOnShowPosistion(int onShowPosistion) {
		this.onShowPosistion = onShowPosistion;
	}


	/**
	 * String.valueOf turns a null ISBN into "null", so the tag becomes nullcover instead of
	 * throwing.
	 */
	private String getCoverTag(String isbn) {
		return new StringBuilder(String.valueOf(isbn)).append("cover").toString();
	}

	/**
	 * 设置图片
	 * 
	 * @param additional
	 * @param coverTag
	 */
	private void setBitMap(BookAdditional additional, String coverTag) {
		// Without a result or cover URL this does nothing, leaving whatever image the view already
		// has.
		if (additional != null && additional.getResult() != null
				&& additional.getResult().getCoverUrl() != null) {
			String coverUrl = additional.getResult().getCoverUrl();
			// A bitmap may come back at once; otherwise the callbacks later set it, or the
			// default, on whichever view still carries the tag.
			Bitmap coverBitmap = asyncLoader.loadBitmap(coverUrl, coverTag,
					true, new AsyncLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap, String Tag) {

							ImageView imageViewByTag = (ImageView) parentView
									.findViewWithTag(Tag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageBitmap);
							}

						}

						@Override
						public void imageloadedfalse(String Tag) {
							ImageView imageViewByTag = (ImageView) parentView
									.findViewWithTag(Tag);
							if (imageViewByTag != null) {
								imageViewByTag
										.setImageResource(R.drawable.cover_default);
							}

						}

					});

			// When called from a callback, viewHold may belong to another row, so the tag
			// comparison decides between it and a search of the parent. A null view means no row
			// shows this book any more, and nothing is drawn.
			ImageView coverView = coverTag.equals(viewHold.cover.getTag()) ? viewHold.cover
					: (ImageView) parentView.findViewWithTag(coverTag);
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
	
	
	class ViewHold {
		public ImageView cover;
		public TextView title;
		public TextView loanDate;
		public TextView loanCount;
		public TextView returnDate;
		public Button recommend;
		public Button bookinfo;
		public Button renew;
		public View function;
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The view id picks the action.
			Loan loan = (Loan) v.getTag();
			switch (v.getId()) {
			case R.id.recommend:
				ShareBookDialog shareBookDialog = new ShareBookDialog(parentView.getContext(), null, null, loan.getBiblios());
				shareBookDialog.show();
				break;
			case R.id.bookinfo:
				Intent bookinfointent = new Intent(parentView.getContext(),
						SecondActivity.class);
				// Opens SecondActivity with the fragmenttype value 111 and the row's Biblios under
				// the key biblios.
				bookinfointent.putExtra("fragmenttype", 111);
				bookinfointent.putExtra("biblios", loan.getBiblios());
				parentView.getContext().startActivity(bookinfointent);
				break;

			case R.id.renew:
				Intent renewintent = new Intent(parentView.getContext(),
						SecondActivity.class);
				// The renew screen gets fragmenttype 114 and the loan's barcode, stored under the
				// key Bookrecno.
				renewintent.putExtra("fragmenttype", 114);
				renewintent.putExtra("Bookrecno", loan.getBarcode());
				parentView.getContext().startActivity(renewintent);
				break;

			default:
				break;
			}
		}

	}

}
