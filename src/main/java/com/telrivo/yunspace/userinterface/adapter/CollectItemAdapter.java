/*
 * Binds a list of Biblios to book rows showing title, author rendered from HTML, publication date
 * and a cover. Rows are recycled through a ViewHold stored in each view's tag. Covers are looked
 * up in coverlinkMap by ISBN without hyphens and fetched through the shared AsyncLoader. Late
 * results find their row again by searching the last parent for the ImageView tagged with the raw
 * ISBN.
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
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.List;
import java.util.Map;

public class CollectItemAdapter extends BaseAdapter {

	private final List<Biblios> biblioses;
	/**
	 * Holder of the row currently being bound; setBitMap relies on getView having set it just
	 * before the call.
	 */
	private ViewHold viewHold;
	/**
	 * Cover URLs keyed by ISBN with hyphens stripped; a null or empty map means every row shows
	 * the default cover.
	 */
	private Map<String, String> coverlinkMap;
	/**
	 * Last list passed to getView; the load callbacks search it by tag because the row that asked
	 * may since have been recycled.
	 */
	private View parentView;
	private AsyncLoader asyncLoader;

	public CollectItemAdapter(List<Biblios> biblioses, Map<String, String> coverlinkMap) {
		this.biblioses = biblioses;
		this.coverlinkMap = coverlinkMap;
		asyncLoader = AsyncLoader.getAsyncloader();
	}

	@Override
	public int getCount() {
		return biblioses.size();
	}

	@Override
	public Object getItem(int position) {
		return biblioses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		parentView = parent;
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item, null);
			viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.author = (TextView) convertView.findViewById(R.id.author);
			viewHold.pubdate = (TextView) convertView.findViewById(R.id.pubdate);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Biblios biblios = biblioses.get(position);
		viewHold.title.setText(biblios.getTitle());
		String authorHtml = ViewTools.replaceAuthor2Html(biblios.getAuthor());
		viewHold.author.setText(Html.fromHtml(authorHtml));
		viewHold.pubdate.setText(biblios.getPubdate());

		// cover
		String bookisbn = biblios.getIsbn();
		if (bookisbn != null) {
			// The tag keeps the hyphenated ISBN while the map key drops the hyphens, e.g.
			// "978-7-111" is tagged as is but looked up as "9787111".
			viewHold.cover.setTag(bookisbn);
			String isbn = bookisbn.replaceAll("-", "");
			if (coverlinkMap != null && !coverlinkMap.isEmpty()) {
				String imageUrl = coverlinkMap.get(isbn);
				setBitMap(imageUrl, bookisbn);
			} else {
				viewHold.cover.setImageResource(R.drawable.cover_default);
			}
		} else {
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}

		return convertView;
	}

	final class ViewHold {

		public TextView author;
		public ImageView cover;
		public TextView pubdate;
		public TextView title;
	}

	/**
	 * Shows the bitmap at once when the loader returns one. A null return shows the default cover
	 * until a callback, if one runs, updates whichever view then carries the tag.
	 */
	private void setBitMap(String coverUrl, String coverTag) {
		if (coverUrl != null && !"".equals(coverUrl)) {
			Bitmap coverBitmap = asyncLoader.loadBitmap(coverUrl, coverTag, true, new AsyncLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageBitmap, String Tag) {
					ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(Tag);
					// A null result means no row in the list still carries this ISBN, so nothing
					// is updated.
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageBitmap);
					}
				}

				@Override
				public void imageloadedfalse(String Tag) {
					ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(Tag);
					if (imageViewByTag != null) {
						imageViewByTag.setImageResource(R.drawable.cover_default);
					}
				}
			});
			if (coverBitmap != null) {
				viewHold.cover.setImageBitmap(coverBitmap);
			} else {
				viewHold.cover.setImageResource(R.drawable.cover_default);
			}
		} else {
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
	}

}
