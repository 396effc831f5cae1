// Stand-in for com.zhy.view.CircleMenuLayout, the round menu view of the home screen (outside code,
// served by no registry), written from HomeActivity's calls.
package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavan.hqsmartlight.R;
import com.smart.light.android.modle.Light;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its menu items in a circle around its centre child (id_circle_menu_item_center, from the
 * layout). The items are added by the first setMenuItemIconsAndTexts, one per icon.
 */
public class CircleMenuLayout extends ViewGroup {
	private final List<ImageView> mItems = new ArrayList<ImageView>();
	private OnMenuItemClickListener mListener;

	public interface OnMenuItemClickListener {
		/**
		 * mac is "" (type "", lightState 0) for a slot without a light; type is the light's
		 * control type.
		 */
		void itemClick(String mac, String type, int lightState, View view, int position);

		void itemCenterClick(View view);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
		findViewById(R.id.id_circle_menu_item_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.itemCenterClick(v);
			}
		});
	}

	/**
	 * Slot i shows icons[i] and holds the light whose isShowHomeOrder is i.
	 */
	public void setMenuItemIconsAndTexts(int[] icons, List<Light> lights) {
		if (mItems.isEmpty()) {
			for (int i = 0; i < icons.length; i++) {
				final int position = i;
				ImageView item = new ImageView(getContext());
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener == null) {
							return;
						}
						Light light = (Light) v.getTag();
						if (light == null) {
							mListener.itemClick("", "", 0, v, position);
						} else {
							mListener.itemClick(light.getMac(), String.valueOf(light.getControlType()),
									light.getState(), v, position);
						}
					}
				});
				mItems.add(item);
				addView(item);
			}
		}
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setImageResource(icons[i]);
			mItems.get(i).setTag(null);
		}
		for (Light light : lights) {
			mItems.get(light.getIsShowHomeOrder()).setTag(light);
		}
	}

	/**
	 * Takes the size it is given; the centre is a third of the smaller side across, each item a
	 * sixth.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int d = Math.min(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int spec = MeasureSpec.makeMeasureSpec(
					child.getId() == R.id.id_circle_menu_item_center ? d / 3 : d / 6, MeasureSpec.EXACTLY);
			child.measure(spec, spec);
		}
	}

	/**
	 * Item 0 sits at the top, the others follow clockwise.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		View center = findViewById(R.id.id_circle_menu_item_center);
		center.layout(cx - center.getMeasuredWidth() / 2, cy - center.getMeasuredHeight() / 2,
				cx + center.getMeasuredWidth() / 2, cy + center.getMeasuredHeight() / 2);
		for (int i = 0; i < mItems.size(); i++) {
			View item = mItems.get(i);
			int half = item.getMeasuredWidth() / 2;
			double radius = Math.min(cx, cy) - half;
			double angle = 2 * Math.PI * i / mItems.size() - Math.PI / 2;
			int x = cx + (int) (radius * Math.cos(angle));
			int y = cy + (int) (radius * Math.sin(angle));
			item.layout(x - half, y - half, x + half, y + half);
		}
	}
}
