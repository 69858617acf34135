/*
 * FrameLayout used as a button. setClickCallback installs a click listener that first plays the
 * shared scale-down animation on this view, then passes the view to the given callback.
 */
package com.telmenia.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.gaoge.ricehappy.R;

public class ButtonView extends FrameLayout {

	private Context context = null;

	/**
	 * The two-argument constructor is the one used when the view is inflated from XML.
	 */
	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void playPressAnimation() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.btn_scale_down);
		this.startAnimation(anim);
	}

	public void setClickCallback(ClickCallback callback) {
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				playPressAnimation();
				callback.onClick(view);
			}
		});
	}

	public interface ClickCallback {
		void onClick(View view);
	}

}
