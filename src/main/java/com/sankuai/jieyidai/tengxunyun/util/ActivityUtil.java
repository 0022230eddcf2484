/*
 * Holds process-wide static references to the main and download activities and a payment flag. It
 * also offers helpers that read the stored main activity, an Alipay availability check and an APK
 * install launcher, plus a URL builder that needs no activity. setMainActivity must run before
 * checkAlipayInstalled or openFile, since both use _activity directly.
 */
package com.sankuai.jieyidai.tengxunyun.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.sankuai.jieyidai.DownloadActivity;
import com.sankuai.jieyidai.MainActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 存放主Activity的引用
 */
public class ActivityUtil {
    private static MainActivity _activity;

    // 保存DownloadActivity的引用
    private static DownloadActivity _downloadActivity;

    /**
     * Plain flag with no logic of its own; it starts false and changes only through
     * setAlipayToWebPay.
     */
    private static boolean _isAlipayToWebPay = false;

    private ActivityUtil() {

    }

    public static void setMainActivity(MainActivity activity) {
        _activity = activity;
    }

    public static MainActivity getMainActivity() {
        return _activity;
    }

    public static void setDownloadActivity(DownloadActivity activity) {
        _downloadActivity = activity;
    }

    public static DownloadActivity getDownloadActivity() {
        return _downloadActivity;
    }

    public static void setAlipayToWebPay(boolean isAlipayToWebPay) {
        _isAlipayToWebPay = isAlipayToWebPay;
    }

    public static boolean getAlipayToWebPay() {
        return _isAlipayToWebPay;
    }

    /**
     * 判断是否安装支付宝
     *
     * @return true-安装支付宝
     */
    public static boolean checkAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Resolves the alipays scheme intent without launching it, and a null component means no
        // installed app handles the scheme. Throws a NullPointerException if no main activity has
        // been stored yet.
        ComponentName componentName = intent.resolveActivity(_activity.getPackageManager());
        return componentName != null;
    }

    /**
     * 安装应用
     */
    private static void openFile(Uri uri) {
        Activity activity = _activity;
        File file = new File(uri.toString());
        Intent intent = new Intent();
        // Read permission lets the receiving installer open the content URI; setFlags replaces any
        // flags, and addFlags then ORs NEW_TASK on top of it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // "com.sankuai.haoweidai.fileProvider"即是在清单文件中配置的authorities
        Uri contentUri = FileProvider.getUriForFile(activity,
                "com.sankuai.haoweidai.fileProvider", file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // 跳转
        activity.startActivity(intent);
    }

    /**
     * 在原地址的路径后追加paths，并在原有查询参数后追加queryParams
     * */
    public static String getUrl(String baseUrl, String paths, String queryParams) throws URISyntaxException {
        // Example: baseUrl "/a?x=1", paths "/b", queryParams "y=2" gives path "/a/b" and query
        // "x=1&y=2", so the result is "/a/b?x=1&y=2"; scheme, authority and fragment carry over
        // unchanged. A malformed baseUrl throws URISyntaxException.
        URI uri = new URI(baseUrl);
        String originQueryParams = uri.getQuery();
        if (originQueryParams != null) {
            // concat throws on a null queryParams here, and an empty queryParams leaves a trailing
            // '&'.
            originQueryParams = originQueryParams.concat("&").concat(queryParams);
        } else {
            originQueryParams = queryParams;
        }
        URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath() + paths, originQueryParams, uri.getFragment());
        return newUri.toString();
    }
}
