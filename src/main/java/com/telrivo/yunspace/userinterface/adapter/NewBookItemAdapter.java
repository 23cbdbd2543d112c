/*
 * Lists new book records with a title, an HTML-formatted author, a publication date and a cover
 * image. Covers are looked up in coverlinkMap by the ISBN with hyphens removed, then fetched
 * through AsyncLoader. Each cover ImageView is tagged with an ISBN-based string, so the load
 * callback can find the matching view inside parentView. setBitMap writes to the cover in the
 * viewHold field, so it is valid only right after getView has set that field.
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
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.List;
import java.util.Map;

public class NewBookItemAdapter extends BaseAdapter {
	private  List<BookInfo> infos;
	private AsyncLoader asyncLoader;
	
	//对应图片唯一标志与url连接
	private Map<String, String> coverlinkMap;
	private ViewHold viewHold;
	/**
	 * Refreshed on every getView; the load callbacks search this view for the tagged ImageView.
	 */
	private ViewGroup parentView;
	
	public NewBookItemAdapter(List<BookInfo> infos,Map<String, String> coverlinkMap){
		this.infos = infos;
		this.coverlinkMap = coverlinkMap;
		asyncLoader = AsyncLoader.getAsyncloader();
	}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		parentView = parent;
		if(convertView == null){
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item, null);
			viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.author = (TextView) convertView.findViewById(R.id.author);
			viewHold.pubdate = (TextView) convertView.findViewById(R.id.pubdate);
			convertView.setTag(viewHold);
		}else{
			viewHold = (ViewHold) convertView.getTag();
		}
		BookInfo bookInfo = infos.get(position);
		viewHold.title.setText(bookInfo.getTitle_meta());
		String author_meta = bookInfo.getAuthor_meta();
		author_meta = ViewTools.replaceAuthor2Html(author_meta);
		viewHold.author.setText(Html.fromHtml(author_meta));
		viewHold.pubdate.setText(bookInfo.getPubdate_meta());
		String isbn = bookInfo.getIsbn_meta();
		// The converted ISBN must be non-null, because replaceAll is called on it below.
		isbn = DataTool.getISBN13(isbn);
		//summaryTag封面图片地址连接的唯一标示
		String summaryTag = getSummaryTag(isbn);
		// The tag is the ISBN followed by "summary" and then "cover"; for example,
		// "978-7-111-12345-6" becomes "978-7-111-12345-6summarycover".
		String coverTag = getCoverTag(summaryTag);
		// Set before loading, so a late callback finds this view only while it still shows this
		// book; a recycled row carries a new tag and never receives another book's cover.
		viewHold.cover.setTag(coverTag);
		
		// The map is keyed by ISBN without hyphens; for example, "978-7-111-12345-6" is looked up
		// as "9787111123456".
		isbn = isbn.replaceAll("-", "");
		if(coverlinkMap != null && !coverlinkMap.isEmpty()){
			String coverURL = coverlinkMap.get(isbn);
			setBitMap(coverURL,coverTag);
		}else{
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
		
		return convertView;
	}
	
	final class ViewHold{
		public ImageView cover;
		public TextView title;
		public TextView author;
		public TextView pubdate;
	}
	
	private void setBitMap(String coverURL,String coverTag){
		// A missing URL for this ISBN falls back to the default cover without calling the loader.
		if(coverURL == null || "".equals(coverURL)){
			viewHold.cover.setImageResource(R.drawable.cover_default);
			return;
		}
		Bitmap imageBitmap = asyncLoader.loadBitmap(coverURL,coverTag, true,new AsyncLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String Tag) {
				ImageView imageView = (ImageView) parentView.findViewWithTag(Tag);
				if(imageView != null){
					imageView.setImageBitmap(imageBitmap);
				}
			}

			@Override
			public void imageloadedfalse(String Tag) {
				ImageView imageView = (ImageView) parentView.findViewWithTag(Tag);
				if(imageView != null){
					imageView.setImageResource(R.drawable.cover_default);
				}
			}
		});
		
		// A returned bitmap is shown at once; on null the default cover stays until imageLoaded
		// replaces it, if it does.
		if(imageBitmap != null){
			viewHold.cover.setImageBitmap(imageBitmap);
		}else{
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
	}
	
	private String getCoverTag(String isbn){
		return new StringBuilder(String.valueOf(isbn)).append("cover").toString();
	}
	
	private String getSummaryTag(String isbn){
		return new StringBuilder(String.valueOf(isbn)).append("summary").toString();
	}

}
