package com.telmenia.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stacks full-screen panels in a FrameLayout, keyed by the layout id each panel inflates.
 */
public class DialogContainer {

    private Activity activity = null;
    private FrameLayout host = null;
    private Map<Integer,View> views = new HashMap<>();

    public DialogContainer(Activity inActivity, FrameLayout inHost)
    {
        activity = inActivity;
        host = inHost;
    }

    public void addDialog(int layoutId, View view)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        host.addView(view,params);

        views.put(layoutId,view);
    }

    /**
     * Returns false when no panel is registered under layoutId. The keyboard is hidden either way.
     */
    public boolean removeDialog(int layoutId)
    {
        // Hide the soft keyboard before the dialog is removed
        InputMethodManager imm = ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(host.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        View view = views.get(layoutId);

        if( view != null)
        {
            host.removeView(view);
            // layoutId is an int, but Map has only remove(Object), so it is boxed and removes the
            // key rather than acting as an index.
            views.remove(layoutId);
            return true;
        }

        return false;
    }

    public interface ActionCallback
    {
        public void onResult(String tag,Object value);
    }
}
