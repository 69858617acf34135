package common.utils.config;

import android.content.Context;

import common.app.util.AppInfo;

/**
 * Stand-in for the outside library's AppConfig: settings are the manifest's application meta-data.
 */
public class AppConfig {

    public static String getString(Context context, String key) {
        return AppInfo.getValue(context, key);
    }
}
