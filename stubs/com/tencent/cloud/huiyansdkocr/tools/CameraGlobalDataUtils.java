// Stand-in for the OCR SDK's camera data holder: card framing rects for the scan screen
// and the camera resolution chosen once and then reused.
package com.tencent.cloud.huiyansdkocr.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

public class CameraGlobalDataUtils {
    private static CameraGlobalDataUtils instance;
    private Point cameraResolution;

    public static synchronized CameraGlobalDataUtils getInstance(Context context) {
        if (instance == null) instance = new CameraGlobalDataUtils();
        return instance;
    }

    public Rect getBankFramingRect(Point screen) { return cardRect(screen); }
    public Rect getIDCardFramingRect(Point screen) { return cardRect(screen); }

    public Point getCameraResolution() { return cameraResolution; }
    public void setCameraResolution(Point resolution) { cameraResolution = resolution; }

    // ID and bank cards are both 85.6 x 54 mm: the largest such rect within 90% of the screen, centred.
    private static Rect cardRect(Point screen) {
        int w = Math.min(screen.x * 9 / 10, screen.y * 9 / 10 * 856 / 540);
        int h = w * 540 / 856;
        int left = (screen.x - w) / 2, top = (screen.y - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
