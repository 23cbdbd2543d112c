/*
 * Pages through a list of image addresses, with one full-size ImageView per page. Views are
 * created on demand and kept in a list indexed like the addresses, so a page gets the same view
 * each time it is instantiated, and destroyItem removes that same view. Each image comes from the
 * shared AsyncLoader: a bitmap returned at once is shown directly, and otherwise the default cover
 * shows until the callback finds the view again by its address tag.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页展示图片库适配器;
 *
 */
public class IndexGalleryAdapter extends PagerAdapter {
	
private  AsyncLoader asyncLoader;
	
private   List<String> pics;
private  List<ImageView> views;
private ViewGroup parentView;

public IndexGalleryAdapter(List<String> pics) {
	super();
	this.pics = pics;
	this.views = new ArrayList<ImageView>();
	this.asyncLoader = AsyncLoader.getAsyncloader();
}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		this.parentView=container;
		
		int viewsSize=views.size();
		int picsSize=pics.size();
		// Grows the view list to match the addresses, for example from 2 views to 5 when three
		// addresses were added. The list never shrinks.
		if (picsSize>viewsSize) {
			for(int i=viewsSize;i<picsSize;i++){
				ImageView	imageView = new ImageView(container.getContext());
			    imageView.setBackgroundColor(Color.BLUE);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(lp);
				views.add(imageView);
			}
		}
		
        ImageView imageView=views.get(position);
		// A view that is still attached from an earlier call is not added again, because a view
		// can have only one parent.
		if (imageView.getParent() == null) {
			container.addView(imageView);
		}
		
		
		String pic=pics.get(position);
		// The address serves as both the load key and the tag, so the callback can find this view
		// while it is still in the pager.
		imageView.setTag(pic);
		Bitmap bitmap = asyncLoader.loadBitmap(
				pic,pic,true,
				new AsyncLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String Tag) {
						ImageView imageViewByTag = (ImageView)parentView.findViewWithTag(Tag);
				        if(imageViewByTag!=null){
				        	imageViewByTag.setImageBitmap(imageBitmap);
				        }
					}

					@Override
					public void imageloadedfalse(String Tag) {
						ImageView imageViewByTag = (ImageView)parentView.findViewWithTag(Tag);
				        if(imageViewByTag!=null){
				        	imageViewByTag.setImageResource(R.drawable.cover_default);
				        }
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		else{
			imageView.setImageResource(R.drawable.cover_default);
		}

		return imageView;
	}


}
