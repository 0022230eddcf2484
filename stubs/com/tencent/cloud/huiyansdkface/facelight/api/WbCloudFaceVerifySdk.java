// Stand-in for Tencent's face verify SDK; no camera screen, server or licence key behind it.
// Its licence check refuses every licence, so login never succeeds and no face check runs.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static WbCloudFaceVerifySdk instance;

    protected WbCloudFaceVerifySdk() {}

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) instance = new WbCloudFaceVerifySdk();
        return instance;
    }

    public static class InputData implements Serializable {
        public final String faceId, orderNo, appId, version, nonce, userId, sign, keyLicence;
        public final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId; this.orderNo = orderNo; this.appId = appId; this.version = version;
            this.nonce = nonce; this.userId = userId; this.sign = sign; this.mode = mode; this.keyLicence = keyLicence;
        }
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        InputData in = (InputData) bundle.getSerializable("inputData");
        String missing = in == null ? "inputData" : firstEmpty("faceId", in.faceId, "orderNo", in.orderNo,
                "appId", in.appId, "version", in.version, "nonce", in.nonce, "userId", in.userId, "sign", in.sign,
                "mode", in.mode == null ? null : in.mode.name(), "keyLicence", in.keyLicence);
        WbFaceError error = missing != null
                ? new WbFaceError("WBFaceErrorDomainParams", "PARAMS_EMPTY", missing + " is missing or empty", missing)
                // The licence check: verifying keyLicence needs Tencent's licence key, which is not here.
                : new WbFaceError("WBFaceErrorDomainLicence", "LICENCE_INVALID", "licence is not valid",
                        "keyLicence could not be verified");
        onMain(() -> listener.onLoginFailed(error));
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.error = new WbFaceError("WBFaceErrorDomainLogin", "NOT_LOGGED_IN", "not logged in",
                "initSdk must succeed before the face check");
        // The SDK's own call opens its face check screen and reports when the user is done; here
        // no screen opens, and the error is posted at once, so onFinish runs on the main thread
        // soon after this method returns.
        onMain(() -> listener.onFinish(result));
    }

    public void release() {}

    private static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static String firstEmpty(String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String v = namesAndValues[i + 1];
            if (v == null || v.isEmpty()) return namesAndValues[i];
        }
        return null;
    }
}
