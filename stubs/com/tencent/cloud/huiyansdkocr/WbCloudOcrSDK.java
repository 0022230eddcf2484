// Stand-in for Tencent's cloud OCR SDK (ID and bank card scan); no scan screen, server or licence behind it.
// Stand-in entry: presentCard(mode, card) puts a card (EXIDCardResult / EXBankCardResult) before the camera for the next scan of that mode.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.tencent.cloud.huiyansdkocr.a.ScanCamera;
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class WbCloudOcrSDK {
    private static WbCloudOcrSDK instance;
    private final Map<WBOCRTYPEMODE, Object> presented = new EnumMap<>(WBOCRTYPEMODE.class);
    private boolean shoudAutoFocus;
    private int previewWidth, previewHeight;
    private EXIDCardResult resultReturn;
    private EXBankCardResult bankCardResult;

    protected WbCloudOcrSDK() {}

    public static synchronized WbCloudOcrSDK getInstance() {
        if (instance == null) instance = new WbCloudOcrSDK();
        return instance;
    }

    public enum WBOCRTYPEMODE { WBOCRSDKTypeBankSide, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide }

    public interface OcrLoginListener {
        void onLoginSuccess();
        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface OcrResultListener {
        void onFinish(String code, String msg);
    }

    public static class InputData implements Serializable {
        public final String orderNo, appId, version, nonce, userId, sign;

        public InputData(String orderNo, String appId, String version, String nonce, String userId, String sign) {
            this.orderNo = orderNo; this.appId = appId; this.version = version;
            this.nonce = nonce; this.userId = userId; this.sign = sign;
        }
    }

    // Checks that every field is there; the signature itself only Tencent's server could check.
    public void init(Context context, Bundle bundle, OcrLoginListener listener) {
        InputData in = (InputData) bundle.getSerializable("inputData");
        String missing = in == null ? "inputData" : firstEmpty("orderNo", in.orderNo, "appId", in.appId,
                "version", in.version, "nonce", in.nonce, "userId", in.userId, "sign", in.sign);
        onMain(() -> {
            if (missing == null) listener.onLoginSuccess();
            else listener.onLoginFailed("-20000", missing + " is missing or empty");
        });
    }

    // The scan screen: opens the camera, sets it up as the real scan does, then takes the card presented for this mode.
    public void startActivityForOcr(Context context, OcrResultListener listener, WBOCRTYPEMODE mode) {
        // Unlike the SDK's own call, which opens its scan screen and returns, all of this runs on
        // the caller's thread. Camera.open takes the first back-facing camera, gives null when
        // there is none and throws if another app holds it. The listener is posted to the main
        // thread only after the camera is released.
        Camera camera = Camera.open();
        if (camera == null) { finish(listener, "-30001", "no camera to scan with"); return; }
        boolean bank = mode == WBOCRTYPEMODE.WBOCRSDKTypeBankSide;
        try {
            Point screen = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screen);
            ScanCamera.setUp(context, camera, screen, bank);
        } finally {
            camera.release();
        }
        Object card = take(mode);
        if (bank) bankCardResult = (EXBankCardResult) card;
        else resultReturn = (EXIDCardResult) card;
        if (card == null) finish(listener, "-30000", "scan timed out: no card in front of the camera");
        else finish(listener, "0", "scan succeeded");
    }

    public synchronized void presentCard(WBOCRTYPEMODE mode, Object card) { presented.put(mode, card); }

    private synchronized Object take(WBOCRTYPEMODE mode) { return presented.remove(mode); }

    public EXIDCardResult getResultReturn() { return resultReturn; }
    public EXBankCardResult getBankCardResult() { return bankCardResult; }
    public boolean isShoudAutoFocus() { return shoudAutoFocus; }
    public void setPreviwWidth(int width) { previewWidth = width; }
    public void setPreviewHeight(int height) { previewHeight = height; }

    private static void finish(OcrResultListener listener, String code, String msg) {
        onMain(() -> listener.onFinish(code, msg));
    }

    private static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static String firstEmpty(String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String v = namesAndValues[i + 1];
            if (v == null || v.isEmpty()) return namesAndValues[i];
        }
        return null;
    }
}
