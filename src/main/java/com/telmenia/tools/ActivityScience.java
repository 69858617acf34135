/*
 * Shows a vertical stack of detail images for one entry. The intent's type, index and count build
 * the asset names, and each name gets its own ImageView, handed to ImageLoader with its
 * placeholder. A new intent reloads the list in the same activity.
 */
package com.telmenia.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gaoge.ricehappy.R;

public class ActivityScience extends FragmentActivity {

    private Activity activity = null;
    private int type = 0;
    private int index = 0;
    private int count = 1;
    private LinearLayout contentLayout;

    private void addDetailImage(String name) {
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each view is created in code at wrap_content size and appended, so the images appear in
        // loop order.
        ImageView imgView = new ImageView(activity);
        imgView.setLayoutParams(lparams);
        contentLayout.addView(imgView);
        ImageLoader.display(activity, imgView, name, ImageLoader.placeholder);
    }

    private void loadDetails() {
        Bundle args = getIntent().getExtras();
        type = args.getInt("type");
        index = args.getInt("index");
        count = args.getInt("count");
        contentLayout = findViewById(R.id.science_linelayout);
        // 1-based. For example, type 2, index 5 and count 3 load foods/sfc_detail_2_5_1.jpg
        // through sfc_detail_2_5_3.jpg. A count of 0, or a missing count extra, which getInt reads
        // as 0, adds no image.
        for (int i = 1; i <= count; ++i) {
            String name = String.format("foods/sfc_detail_%d_%d_%d.jpg", type, index, i);
            addDetailImage(name);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science);
        activity = this;
        loadDetails();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // loadDetails only adds views, so the previous entry's images are removed first.
        contentLayout.removeAllViews();
        loadDetails();
    }

}
