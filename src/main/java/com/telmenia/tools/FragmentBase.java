/*
 * Base for the tab fragments. Subclasses build their view in createContentView and fill it in
 * loadData, which runs from onActivityCreated after the view exists. When rootView is set, it is
 * returned instead of a new view. Dialogs go through the DialogContainer supplied by setHelper.
 */
package com.telmenia.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment {

	protected View rootView;
	protected Context context;
	protected DialogContainer helper;

	protected abstract void loadData();
	protected abstract View createContentView();

	public void setHelper(DialogContainer helper) {
		this.helper = helper;
	}

	public void notifyHelper(int layoutId, View dialog) {
		// Without a helper, the dialog is dropped without any error.
		if (this.helper != null) {
			this.helper.addDialog(layoutId, dialog);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.rootView != null) {
			return this.rootView;
		}
		return this.createContentView();
	}
}
