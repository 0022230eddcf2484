/*
 * Keeps the running Application in a static field assigned in onCreate, so getApp returns null
 * until that has run.
 */
package com.sankuai.jieyidai;

import android.app.Application;

/**
 * 应用入口，保存Application的引用
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
