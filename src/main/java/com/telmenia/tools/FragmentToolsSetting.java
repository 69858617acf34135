/*
 * Builds the settings screen: it shows a user ID line and the app version, and wires three tapped
 * images to the service URL, a feedback activity and the privacy URL. Both URLs are read from
 * AppConfig when the view is created and stored in fields that the click handlers read later.
 */
package com.telmenia.tools;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import common.app.util.AppInfo;
import common.utils.config.AppConfig;

import com.gaoge.ricehappy.R;

public class FragmentToolsSetting extends FragmentBase {

    private String privacyUrl = "";
    private String serviceUrl = "";

    @Override
    protected void loadData() {

    }

    @Override
    protected View createContentView() {

        Log.e("问题分析","FragmentMain initView");
        // Read here, before the listeners below exist, so any click sees the configured values
        // rather than the initial field values.
        privacyUrl = AppConfig.getString(context, "privacyUrl");
        serviceUrl = AppConfig.getString(context,"serviceUrl");

        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_tools_setting,null,false);

        TextView tvUserID = rootView.findViewById(R.id.tools_setting_userid);
        TextView tvVersion = rootView.findViewById(R.id.tools_setting_version);

        // %06d pads to six digits, so 22222 shows as 022222.
        tvUserID.setText(String.format("用户ID:%06d",22222));
        tvVersion.setText("版本:" + AppInfo.getValue(context, "appVerName"));

        ImageView item1 = rootView.findViewById(R.id.tools_setting_item1);
        ImageView item2 = rootView.findViewById(R.id.tools_setting_item2);
        ImageView item3 = rootView.findViewById(R.id.tools_setting_item3);

        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(serviceUrl);
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The feedback screen opens as its own activity, unlike the URL items, which leave
                // the app.
                Intent intent = new Intent(context,ActivityFeedback.class);
                startActivity(intent);
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(privacyUrl);
            }
        });

        return rootView;
    }

    private void openUrl(String url)
    {
        // ACTION_VIEW lets the system choose an app for the URI; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

}
