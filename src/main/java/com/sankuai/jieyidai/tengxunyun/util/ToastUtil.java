/*
 * Shows short messages through one lazily created Toast bound to the application context, and
 * reuses it on later calls by replacing its text.
 */
package com.sankuai.jieyidai.tengxunyun.util;

import android.widget.Toast;

import com.sankuai.jieyidai.App;

/**
 * 复用同一个Toast显示提示。
 */
public class ToastUtil {
    private static Toast toast;
    private static Toast mToastView;

    private ToastUtil() {

    }

    public static void show(CharSequence message) {
        try {

            if (toast == null) {
                toast = Toast.makeText(App.getApp(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
