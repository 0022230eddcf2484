// Stand-in helper for the OCR scan screen: runs the app's camera set-up `a` on an open camera
// (a's set-up method is package-private, hence this class in its package).
package com.tencent.cloud.huiyansdkocr.a;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

public class ScanCamera {
    public static void setUp(Context context, Camera camera, Point screen, boolean bankCard) {
        new a(context, screen, bankCard).a(camera.getParameters(), camera);
    }
}
