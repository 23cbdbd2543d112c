/*
 * Lists a user's saved resource bookmarks, each row with the item name and an icon. Each icon path
 * is joined with the "PlaceAPILocation" root from ConnectInfo through the coverDefultUrl string
 * resource, then fetched by AsyncLoader. Each ImageView is tagged from the item name, so the load
 * callback can find it inside parentView. setBitMap draws into the viewHold field, so it is valid
 * only right after getView has set that field.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnectInfo;
import com.telrivo.yunspace.domain.IrmsBookMark;

import java.util.List;

public class UserIRMSCollectAdapter extends BaseAdapter {
	private AsyncLoader asyncLoader;
	private List<IrmsBookMark> datas;
	private ViewHold viewHold;
	/**
	 * Refreshed on each getView; the callbacks search it for the ImageView that carries a given
	 * tag.
	 */
	private ViewGroup parentView;

	public UserIRMSCollectAdapter(List<IrmsBookMark> irmsBookMarks) {
		this.datas = irmsBookMarks;
		asyncLoader = AsyncLoader.getAsyncloader();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			// Passing parent with attachToRoot false gives the row its parent's layout parameters
			// without adding the row to it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.userirmscollect_item, parent, false);
			viewHold.cover = (ImageView) convertView.findViewById(R.id.cover);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		IrmsBookMark irmsBookMark = datas.get(position);
		viewHold.title.setText(irmsBookMark.getItemName());
		// For example, an item named "Atlas" gets the tag "Atlascover"; a null name gives
		// "nullcover" through String.valueOf.
		String coverTag = getCoverTag(irmsBookMark.getItemName());
		viewHold.cover.setTag(coverTag);

		String icon = irmsBookMark.getIcon();

		// An empty or missing icon shows the default cover and never reaches the loader.
		if (icon != null && !"".equals(icon)) {
			String urlRoot = ConnectInfo.getConnectInfo().getURLAddress("PlaceAPILocation");
			// The format string receives the root URL and the icon path as its two arguments.
			icon = parent.getContext().getString(R.string.coverDefultUrl,urlRoot,icon);
			setBitMap(icon, coverTag);
		} else {
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}

		return convertView;
	}

	final class ViewHold {
		public ImageView cover;
		public TextView title;
	}

	private void setBitMap(String iconURL, String tag) {
		if (iconURL == null || "".equals(iconURL)) {
			viewHold.cover.setImageResource(R.drawable.cover_default);
			return;
		}

		Bitmap imageBitmap = asyncLoader.loadBitmap(iconURL, tag, true,
				new AsyncLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String tag) {
						// The view is looked up by tag at callback time, so a row recycled for
						// another bookmark no longer matches and keeps its own image.
						ImageView findViewWithTag = (ImageView) parentView
								.findViewWithTag(tag);
						if (findViewWithTag != null) {
							findViewWithTag.setImageBitmap(imageBitmap);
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
		// A returned bitmap is drawn at once; on null the default cover stays until a callback
		// replaces it.
		if (imageBitmap != null) {
			viewHold.cover.setImageBitmap(imageBitmap);
		} else {
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
	}

	private String getCoverTag(String itemName) {
		return new StringBuilder(String.valueOf(itemName)).append("cover").toString();
	}
}
