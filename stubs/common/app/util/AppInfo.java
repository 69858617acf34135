package common.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the outside library's AppInfo: the app's version from its package info, and any
 * other key from the manifest's application meta-data.
 */
public class AppInfo {

    public static String getValue(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            if (key.equals("appVerName") || key.equals("appVerCode")) {
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                return key.equals("appVerName") ? info.versionName : String.valueOf(info.versionCode);
            }
            Bundle metaData = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
