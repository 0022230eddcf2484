// Stand-in for Tencent's OCR kit; no camera screen or recognition server behind it.
// Stand-in entry: presentToCamera(type, serverJson, image) is what the next start of that type sees (the server's answer + the image).
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class OcrSDKKit {
    private static OcrSDKKit instance;
    private final Map<OcrType, String[]> presented = new EnumMap<>(OcrType.class);
    private OcrSDKConfig config;

    protected OcrSDKKit() {}

    public static synchronized OcrSDKKit getInstance() {
        if (instance == null) instance = new OcrSDKKit();
        return instance;
    }

    public synchronized void initWithConfig(Context context, OcrSDKConfig config) { this.config = config; }

    public synchronized void presentToCamera(OcrType type, String serverJson, byte[] image) {
        presented.put(type, new String[] {serverJson, Base64.encodeToString(image, Base64.NO_WRAP)});
    }

    /**
     * In both start methods this stub ignores the activity and ui arguments, unlike the real kit,
     * which opens its camera screen from the activity, styled by ui; here the answer is whatever
     * presentToCamera last queued for that type.
     */
    public void startProcessOcr(Activity activity, OcrType type, CustomConfigUi ui, ISDKKitResultListener listener) {
        String[] shot = take(type);
        onMain(() -> {
            if (shot.length == 3) listener.onProcessSucceed(shot[0], shot[1], shot[2]);
            else listener.onProcessFailed(shot[0], shot[1], null);
        });
    }

    public <T> void startProcessOcrResultEntity(Activity activity, OcrType type, CustomConfigUi ui, Class<T> cls,
                                                ISdkOcrEntityResultListener<T> listener) {
        String[] shot = take(type);
        onMain(() -> {
            if (shot.length == 3) listener.onProcessSucceed(JSON.parseObject(shot[0], cls), shot[1]);
            else listener.onProcessFailed(shot[0], shot[1], null);
        });
    }

    // {json, base64, requestId} for what the camera saw, or {errorCode, message}.
    private synchronized String[] take(OcrType type) {
        if (config == null) return new String[] {"OCR_NOT_INITIALISED", "initWithConfig was not called"};
        String[] shot = presented.remove(type);
        if (shot == null) return new String[] {"OCR_TIMEOUT", "scan timed out: nothing in front of the camera"};
        return new String[] {shot[0], shot[1], UUID.randomUUID().toString()};
    }

    private static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
