/*
 * Shows HotBook entries with their maxHot number, title, author rendered from HTML, publication
 * date and cover. Cover URLs come ready-made from coverlinkMap, keyed by the converted ISBN with
 * its hyphens stripped, so only the bitmap is fetched through AsyncLoader. The cover ImageView
 * carries a tag built from the ISBN. A late image callback therefore finds only a view that still
 * shows the same book inside the last parent passed to getView.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.List;
import java.util.Map;

public class HotBookItemAdapter extends BaseAdapter {
	
	private  final List<HotBook> hotBooks ;
	private Map<String, String> coverlinkMap;
	private AsyncLoader asyncLoader;
	private ViewGroup parentView;
	/**
	 * Holder of the row being bound. setBitMap draws into it directly, which is only right because
	 * setBitMap runs inside getView.
	 */
	private ViewHold viewHold;

	
	public HotBookItemAdapter(List<HotBook> hotBooks ,Map<String, String> coverlinkMap) {
		this.hotBooks = hotBooks;
		this.coverlinkMap = coverlinkMap;
		asyncLoader = AsyncLoader.getAsyncloader();
	}

	@Override
	public int getCount() {
		return hotBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return hotBooks.get(position);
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
					R.layout.hotbook_item, null);
			viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.author = (TextView) convertView.findViewById(R.id.author);
			viewHold.pubdate = (TextView) convertView.findViewById(R.id.pubdate);
			viewHold.maxHot = (TextView) convertView.findViewById(R.id.maxHot);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		HotBook info = hotBooks.get(position);
		Biblios biblios = info.getBiblios();
		// maxHot is set before the Biblios check, so every row shows its number.
		viewHold.maxHot.setText(String.valueOf(info.getMaxHot()));
		if (biblios != null) {
			viewHold.title.setText(biblios.getTitle());
			// ViewTools builds HTML from the author string and Html.fromHtml parses it, so the
			// markup is rendered rather than shown as text.
			String authorHtml = ViewTools .replaceAuthor2Html(biblios.getAuthor());
			viewHold.author.setText(Html.fromHtml(authorHtml));
			
			
			viewHold.pubdate.setText(biblios.getPubdate());
			
			
			String bookisbn = biblios.getIsbn();
			bookisbn = DataTool.getISBN13(bookisbn);
			String summaryTag = getSummaryTag(bookisbn);
			// For a converted ISBN 978-7-111 the tags are 978-7-111summary and then
			// 978-7-111summarycover.
			String coverTag = getCoverTag(summaryTag);
			viewHold.cover.setTag(coverTag);
			
			
			// The map key drops the hyphens while the tag keeps them: 978-7-111 looks up 9787111.
			String isbn = bookisbn.replaceAll("-", "");
			
			// A missing or empty map skips loading. A key absent from the map yields a null URL,
			// which setBitMap also turns into the default cover.
			if (coverlinkMap != null && !coverlinkMap.isEmpty()) {
				String imageUrl = coverlinkMap.get(isbn);
				setBitMap(imageUrl, coverTag);
			} else {
				viewHold.cover.setImageResource(R.drawable.cover_default);
			}
		} else {
			viewHold.title.setText("");
			viewHold.author.setText("");
			viewHold.pubdate.setText("");
			// Clearing the tag stops a pending callback for the previous book from drawing into
			// this recycled row.
			viewHold.cover.setTag(null);
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}

		return convertView;
	}

	/**
	 * 设置图片
	 * 
	 * @param coverUrl
	 * @param coverTag
	 */
	private void setBitMap(String coverUrl, String coverTag) {
		if (coverUrl != null && !"".equals(coverUrl)) {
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
			// A bitmap returned at once is drawn now; otherwise the default shows until a callback
			// finds the view by tag.
			if (coverBitmap != null) {
				viewHold.cover.setImageBitmap(coverBitmap);
			} else {
				viewHold.cover.setImageResource(R.drawable.cover_default);
			}
		} else {
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
	}
	
	
	private String getSummaryTag(String isbn) {
		return new StringBuilder(String.valueOf(isbn)).append("summary").toString();
	}
	
	

	private String getCoverTag(String summartTag) {
		return new StringBuilder(String.valueOf(summartTag)).append("cover").toString();
	}


	final class ViewHold {
		public ImageView cover;
		public TextView title;
		public TextView author;
		public TextView pubdate;
		public TextView maxHot;
	}

}
