package com.special.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu. attachToActivity moves the activity's content into this view, in front of the
 * menu's background and items, and puts this view in the window's decor view. openMenu scales the
 * content to the right to uncover the items; while the menu is open a tap on the content closes it,
 * except on ignored views (the header), whose touches reach them as usual.
 */
public class ResideMenu extends FrameLayout {

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private static final int DURATION = 250;

	private final ImageView background;
	private final LinearLayout items;
	private View viewActivity;
	private final List<View> ignoredViews = new ArrayList<View>();
	private OnMenuListener menuListener;
	private boolean shadowVisible;
	private float scaleValue = 0.5f;
	private boolean opened;
	private boolean closing;

	public ResideMenu(Context context) {
		super(context);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setGravity(Gravity.CENTER_VERTICAL);
		items.setVisibility(GONE);
		addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		viewActivity = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(viewActivity);
		decor.addView(this, 0);
	}

	public void setBackground(int imageResource) {
		background.setImageResource(imageResource);
	}

	/** The menu's background from a loaded bitmap (MainActivity's header image). */
	public void setBackground01(Bitmap bitmap) {
		background.setImageBitmap(bitmap);
	}

	public void setHeaderView(View header) {
		ignoredViews.add(header);
	}

	public void clearIgnoredViewList() {
		ignoredViews.clear();
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	/** The size of the content, 0..1, while the menu is open. */
	public void setScaleValue(float scale) {
		scaleValue = scale;
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	/** Items are listed top to bottom in the order they are added. */
	public void addMenuItem(ResideMenuItem item) {
		items.addView(item);
	}

	public boolean isOpened() {
		return opened;
	}

	public void openMenu() {
		opened = true;
		items.setVisibility(VISIBLE);
		viewActivity.setPivotX(0);
		viewActivity.setPivotY(viewActivity.getHeight() / 2f);
		viewActivity.setElevation(shadowVisible ? 24 : 0);
		viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue).translationX(getWidth() * 0.6f).setDuration(DURATION);
		if (menuListener != null)
			menuListener.openMenu();
	}

	public void closeMenu() {
		opened = false;
		items.setVisibility(GONE);
		viewActivity.animate().scaleX(1).scaleY(1).translationX(0).setDuration(DURATION);
		if (menuListener != null)
			menuListener.closeMenu();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			closing = opened && onContent(ev) && !onIgnoredView(ev);
		if (!closing)
			return super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP)
			closeMenu();
		return true;
	}

	private boolean onContent(MotionEvent ev) {
		Rect r = new Rect();
		viewActivity.getHitRect(r);
		return r.contains((int) ev.getX(), (int) ev.getY());
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect r = new Rect();
		for (View v : ignoredViews) {
			if (v != null && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY()))
				return true;
		}
		return false;
	}
}
