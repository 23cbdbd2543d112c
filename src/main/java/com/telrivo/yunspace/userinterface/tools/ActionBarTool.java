/*
 * Wraps a SherlockFragmentActivity's support action bar with an inflated custom layout that holds
 * a left home button with an icon, a title, a right menu button, and a container that can replace
 * that default row with a caller's view. The constructor installs the layout, then initView looks
 * up the child views and routes both buttons' clicks to one inner listener. That listener first
 * offers each click to the per-screen home or menu listener and, unless that listener returns
 * true, passes it on to the ActionCallBack given at construction. onResume resets the title,
 * listeners, button visibility and custom view, so each screen sets its own state after calling
 * it.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.interfaces.ActivityKeyDownListener;

public class ActionBarTool {
	
	private Button action_left;
	
	private ImageView action_icon;
	
	private TextView action_title;
	
	private Button action_right;
	
	/**
	 * Holds a caller's view; while it shows one, defaultAction is GONE, and removeCustomView
	 * reverses both.
	 */
	private RelativeLayout addAction;
	
	
	private ActivityKeyDownListener activityKeyDownListener;
	
	private ActionBar actionBar;
	
	private View actionBarRoot;
	
	private View defaultAction;
	
	private ActionCallBack callBack;
	
	/**
	 * Per-screen listeners; a non-null value also makes the matching button visible and null hides
	 * it, as the setters show.
	 */
	private OnMenuClickListener menuClickListener;
	
	private OnHomeClickListener homeClickListener;
	
	/**
	 * callBack may be null, in which case clicks reach only the per-screen listeners; initView
	 * must run after actionBarRoot is inflated because it searches that view.
	 */
	public ActionBarTool(SherlockFragmentActivity activity,ActionCallBack callBack){
		this.callBack = callBack;
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		actionBarRoot = activity.getLayoutInflater().inflate(R.layout.action, null);
		actionBar = activity.getSupportActionBar();
		actionBar.setCustomView(actionBarRoot, lp);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Leaves only the custom view as a display option, so the layout's own buttons and title
		// are what the bar shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		initView();
	}
	
	/**
	 * One shared BtnClickListener serves both buttons and tells them apart by view id.
	 */
	private void initView(){
		action_left = (Button) actionBarRoot.findViewById(R.id.action_left);
		action_icon = (ImageView) actionBarRoot.findViewById(R.id.action_icon);
		action_title = (TextView) actionBarRoot.findViewById(R.id.action_title);
		action_right = (Button) actionBarRoot.findViewById(R.id.action_right);
		defaultAction = actionBarRoot.findViewById(R.id.defaultAction);
		addAction = (RelativeLayout) actionBarRoot.findViewById(R.id.addAction);
		
		BtnClickListener onClickListener = new BtnClickListener();
		action_left.setOnClickListener(onClickListener);
		action_right.setOnClickListener(onClickListener);
	}

	
	
	/**
	 * Resets the shared bar to a blank state: empty title, bar shown, default row back in place.
	 * The buttons are made VISIBLE first, but the null listeners set below hide them again, so the
	 * left button, icon and right button end INVISIBLE until the resuming screen sets its own
	 * listeners.
	 */
	public void onResume(){
		action_title.setText("");
		action_left.setVisibility(View.VISIBLE);
		action_icon.setVisibility(View.VISIBLE);
		action_right.setVisibility(View.VISIBLE);
		showActionBar();
		hideMenu();
		setMenuClickListener(null);
		setHomeClickListener(null);
		removeCustomView();
	}
	
	public void setTitle(String str) {
		action_title.setText(str);
	}
	public void setTitle(int resid) {
		action_title.setText(resid);
	}

	/**
	 * Only the left button gets the new background; action_icon keeps its image.
	 */
	public void setHomeDreawable(int resid) {
		ViewTools.changeBackgroundResource(action_left, resid);
	}
	
	public void setMenuDreawable(int resid) {
		ViewTools.changeBackgroundResource(action_right, resid);
	}

	public void setMenuText(String str) {
		action_right.setText(str);
	}
	public void setMenuText(int resid) {
		action_right.setText(resid);
	}
	
	public void setMenuEnable(boolean enabled) {
		action_right.setEnabled(enabled);
	}
	
	/**
	 * Enables or disables the left button and its icon together without changing their visibility.
	 */
	public void setHomeEnable(boolean enabled) {
		action_left.setEnabled(enabled);
		action_icon.setEnabled(enabled);
	}
	
	public void setHomeText(String str) {
		action_left.setText(str);
	}
	
	public void setHomeText(int resid) {
		action_left.setText(resid);
	}

	public int getNavigationMode() {
		return actionBar.getNavigationMode();
	}

	public void setNavigationMode(int mode) {
		actionBar.setNavigationMode(mode);
	}
	

	/**
	 * A non-null listener shows the right button; null makes it INVISIBLE, which keeps its space
	 * in the layout, unlike GONE. Calling showMenu after passing null shows a button whose clicks
	 * go only to callBack.
	 */
	public void setMenuClickListener(OnMenuClickListener onClickListener) {
		this.menuClickListener = onClickListener;
		if(menuClickListener!=null){
			action_right.setVisibility(View.VISIBLE);
		} else {
			action_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Both the left button and the icon follow whether a listener is set.
	 */
	public void setHomeClickListener(OnHomeClickListener onClickListener) {
		this.homeClickListener = onClickListener;
		if(homeClickListener!=null){
			action_left.setVisibility(View.VISIBLE);
			action_icon.setVisibility(View.VISIBLE);
		} else {
			action_left.setVisibility(View.INVISIBLE);
			action_icon.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Fills the container in both directions.
	 */
	public void setCustomView(View customView) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setCustomView(customView,lp);
	}
	/**
	 * Any earlier child is removed first, so the container holds at most one view; getCustomView
	 * relies on that by reading child 0.
	 */
	public void setCustomView(View customView,ViewGroup.LayoutParams lp) {
		addAction.removeAllViews();
		addAction.addView(customView, lp);
		addAction.setVisibility(View.VISIBLE);
		defaultAction.setVisibility(View.GONE);
	}

	/**
	 * Returns null when no custom view is set.
	 */
	public View getCustomView() {
		return addAction.getChildCount()!=0?addAction.getChildAt(0):null;
	}
	
	/**
	 * Brings back the default row and empties the container; when nothing was added, only the
	 * visibility changes.
	 */
	public void removeCustomView(){
		defaultAction.setVisibility(View.VISIBLE);
		addAction.removeAllViews();
		addAction.setVisibility(View.GONE);
	}
	
	public void showMenu(){
		action_right.setVisibility(View.VISIBLE);
	}
	
	public void hideMenu(){
		action_right.setVisibility(View.INVISIBLE);
	}
	
	public void hideActionBar(){
		actionBar.hide();
	}
	
	public void showActionBar(){
		actionBar.show();
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	public ActivityKeyDownListener getActivityKeyDownListener() {
		return activityKeyDownListener;
	}

	public void setActivityKeyDownListener(ActivityKeyDownListener activityKeyDownListener) {
		this.activityKeyDownListener = activityKeyDownListener;
	}
	
	/**
	 * Example: if homeClickListener returns false, callClick stays true and callBack.homeOnClick
	 * runs as well; if it returns true, callBack is skipped; with no listener set, the click goes
	 * straight to callBack.
	 */
	private class BtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.action_left:
				// a listener returning true consumes the click
				boolean callClick = true;
				if(homeClickListener!=null){
					callClick = !homeClickListener.onClick(v);
				}
				if(callClick && callBack!=null){
					callBack.homeOnClick(v);
				}
				break;
			case R.id.action_right:
				// callClick was declared in the action_left case; the whole switch body is one
				// scope, so this case assigns it again instead of declaring it.
				callClick = true;
				if(menuClickListener!=null){
					callClick = !menuClickListener.onClick(v);
				}
				if(callClick && callBack!=null){
					callBack.menuOnClick(v);
				}
				break;
			}
		}
		
	}
	
	/**
	 * Fallback receiver fixed at construction, reached only when no per-screen listener consumed
	 * the click.
	 */
	public interface ActionCallBack{
		void homeOnClick(View view);
		void menuOnClick(View view);
	}
	
	/**
	 * Set per screen through setHomeClickListener and cleared again by onResume.
	 */
	public interface OnHomeClickListener{
		public boolean onClick(View view);
	}
	public interface OnMenuClickListener{
		public boolean onClick(View view);
	}
}
