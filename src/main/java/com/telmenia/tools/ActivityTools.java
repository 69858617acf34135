/*
 * Main screen with three tabs. setupTabs builds one fragment per tab and hands each a
 * DialogContainer over a full-screen overlay layer. It wires three tab backgrounds to selectTab,
 * which swaps the fragment into the content frame and repaints the tab icons. onCreate then
 * publishes the instance used by postToast, initialises image loading and saved data, configures
 * and starts LogReporter from app values, and keeps the screen on. Back or home must be pressed
 * twice within 1.5 seconds to reach the default handling.
 */
package com.telmenia.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import common.app.util.AppInfo;

import com.gaoge.ricehappy.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityTools extends FragmentActivity {

	/**
	 * Static and assigned in onCreate after setupTabs. postToast relies on it, so a toast needs
	 * onCreate to have run.
	 */
	private static ActivityTools instance;
	private final String tag = ActivityTools.class.getName();
	/**
	 * Both icon arrays are indexed by tab position and need one entry per tab.
	 */
	private final int[] selectedIcons = {
			R.drawable.home_tab_1_on,
			R.drawable.home_tab_2_on,
			R.drawable.home_tab_3_on
	};
	private final int[] normalIcons = {
			R.drawable.home_tab_1_off,
			R.drawable.home_tab_2_off,
			R.drawable.home_tab_3_off
	};
	private DialogContainer toolsHelper = null;
	private FrameLayout contentFrame = null;
	private int currentTab = -1;
	private List<FragmentBase> tabFragments = new ArrayList<FragmentBase>();
	private List<ImageView> tabIcons = new ArrayList<ImageView>();
	private ArrayList<Class<?>> subTypes = new ArrayList<Class<?>>();
	private long lastBackPressTime = 0;

	private void setupPlaceholder() {
	}
	
	private void setupTabs() {
		setContentView(R.layout.activity_tools);
		// Added to root_parent after the inflated layout, so the FrameLayout draws it above the
		// tabs and content.
		FrameLayout dialogLayout = new FrameLayout(this);
		dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
		((FrameLayout) findViewById(R.id.root_parent)).addView(dialogLayout);
		this.toolsHelper = new DialogContainer(this, dialogLayout);
		this.contentFrame = findViewById(R.id.tools_framelayout);
		// create the fragments
		this.tabFragments.add(new FragmentToolsMain());
		this.tabFragments.add(new FragmentToolsWish());
		this.tabFragments.add(new FragmentToolsSetting());
		// Each fragment gets the helper before it is first shown, so its notifyHelper calls can
		// reach the overlay.
		for (FragmentBase fragment : this.tabFragments) {
			fragment.setHelper(this.toolsHelper);
		}
		// collect tab icons
		ImageView tabBtn1 = findViewById(R.id.tools_tab_1);
		ImageView tabBtn2 = findViewById(R.id.tools_tab_2);
		ImageView tabBtn3 = findViewById(R.id.tools_tab_3);
		this.tabIcons.add(tabBtn1);
		this.tabIcons.add(tabBtn2);
		this.tabIcons.add(tabBtn3);
		// tab button background touch events
		FrameLayout tabBg1 = findViewById(R.id.tools_tab_bg1);
		FrameLayout tabBg2 = findViewById(R.id.tools_tab_bg2);
		FrameLayout tabBg3 = findViewById(R.id.tools_tab_bg3);
		tabBg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(0);
			}
		});
		tabBg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(1);
			}
		});
		tabBg3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectTab(2);
			}
		});
		selectTab(0);
	}

	private void postToast(String msg) {
		instance.runOnUiThread(() ->
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show()
		);
	}

	private void selectTab(int index) {
		// currentTab starts at -1, so the first selectTab(0) commits; tapping the tab already
		// shown does nothing.
		if (currentTab == index) return;
		currentTab = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		FragmentBase fragment = this.tabFragments.get(index);
		// replace removes whatever fragment the frame currently holds before adding this one.
		transaction.replace(this.contentFrame.getId(), fragment).commit();
		for (int i = 0; i < this.tabIcons.size(); ++i) {
			int iconId = i == index ? selectedIcons[i] : normalIcons[i];
			this.tabIcons.get(i).setImageResource(iconId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "ActivityTools onCreate");
		setupTabs();
		instance = this;
		ImageLoader.initialize(this);
		SavingsStore.load(this);
		setupPlaceholder();
		String appVerName = AppInfo.getValue(this, "appVerName");
		String appVerCode = AppInfo.getValue(this, "appVerCode");
		String logUrl = AppInfo.getValue(this, "logUrl");
		// The port and API path are appended to the app's logUrl value.
		LogReporter.url = logUrl + ":8004/api/logs/put";
		LogReporter.mode = 0;
		// The version string joins the version name and version code with a dot.
		LogReporter.version = appVerName + "." + appVerCode;
		LogReporter.start();
		LogReporter.log("A");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// Example: the first press finds lastBackPressTime at 0, far more than 1500 ms ago, so
			// it shows the toast and consumes the key. A second press 800 ms later falls through
			// to the default handling. The timestamp is updated only on a consumed press.
			long tms = System.currentTimeMillis();
			if (tms - lastBackPressTime > 1500) {
				lastBackPressTime = tms;
				postToast("再按一次退出应用");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
