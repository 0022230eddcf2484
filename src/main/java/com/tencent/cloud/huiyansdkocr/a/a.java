/*
 * Configures an Android Camera for card OCR: it picks a preview size that suits the screen, sets
 * NV21 format and a focus mode, and aims focus and metering at the card framing rectangle. The
 * constructor fixes the framing rect for bank or ID cards. a(Camera.Parameters, Camera) then
 * resolves the preview size, reusing one cached in CameraGlobalDataUtils, and calls
 * b(Camera.Parameters, Camera), which writes it into the parameters, stores it in WbCloudOcrSDK
 * and applies everything to the camera.
 */
package com.tencent.cloud.huiyansdkocr.a;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("SuspiciousNameCombination")
public class a {
    private static final String TAG = "a";

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;
    /**
     * Set true only when a continuous focus mode is applied and never reset in this class;
     * volatile, so a read through a() on another thread sees the latest write.
     */
    private volatile boolean continuousFocus = false;

    private Rect framingRect;

    private CameraGlobalDataUtils cameraGlobalDataUtils;

    /**
     * The screen resolution must have non-zero x and y, because b() divides by them. The framing
     * rect depends on isBankCard.
     */
    public a(Context context, Point screenResolution, boolean isBankCard) {
        this.context = context;
        this.screenResolution = screenResolution;
        cameraGlobalDataUtils = CameraGlobalDataUtils.getInstance(context);
        if (isBankCard) {
            framingRect = cameraGlobalDataUtils.getBankFramingRect(screenResolution);
        } else {
            framingRect = cameraGlobalDataUtils.getIDCardFramingRect(screenResolution);
        }
    }

    /**
     * Compares each preview size's height/width with the screen's x/y and matches preview height
     * to screen x, so sizes are treated as rotated against the screen; the returned Point is
     * (preview width, preview height).
     */
    private static Point findBestPreviewResolution(Camera.Parameters parameters, Point
            screenResolution) {
        WLogger.d(TAG, "MODEL=" + Build.MODEL);
        Point bestResolution = null;
        Camera.Size defaultSize = parameters.getPreviewSize();
        WLogger.d(TAG, "camera default resolution " + defaultSize.width + "x" + defaultSize.height);
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

        if (supportedPreviewSizes == null) {
            WLogger.w(TAG, "Device returned no supported preview sizes; using default");
            return new Point(defaultSize.width, defaultSize.height);
        }
        for (Camera.Size previewSize : supportedPreviewSizes) {
            WLogger.d(TAG, "preview-" + "SIZE width=" + previewSize.width + " height=" + previewSize.height);
        }
        // 按像素数从大到小排序
        List<Camera.Size> sortedSupportedPreviewSizes = new ArrayList<>(supportedPreviewSizes);
        // Sorts by width*height, largest first; equal-area sizes keep their reported order because
        // Collections.sort is stable, so get(0) below is the largest surviving size.
        Collections.sort(sortedSupportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;
        Iterator<Camera.Size> it = sortedSupportedPreviewSizes.iterator();

        // 去掉像素过少(小于480*320)或宽高比与屏幕相差过大的尺寸
        while (it.hasNext()) {
            Camera.Size supportedPreviewResolution = it.next();
            int realWidth = supportedPreviewResolution.width;
            int realHeight = supportedPreviewResolution.height;
            // Example: 640x240 has 153600 pixels and passes, while 480x300 has 144000 and is
            // dropped.
            if (realWidth * realHeight < 153600) {
                it.remove();
                continue;
            }
            double aspectRatio = (double) realHeight / (double) realWidth;
            // Example with a 1080x1920 screen (ratio 0.5625): 1920x1080 gives 1080/1920 = 0.5625
            // and stays, while 1280x960 gives 0.75, a gap of 0.1875, and is removed.
            if (Math.abs(aspectRatio - screenAspectRatio) > 0.15) {
                it.remove();
                continue;
            }
            // An exact rotated match returns at once; for the same 1080x1920 screen, size
            // 1920x1080 yields Point(1920, 1080) even when larger sizes survived the filters.
            if (realHeight == screenResolution.x && realWidth == screenResolution.y) {
                bestResolution = new Point(realWidth, realHeight);
                WLogger.d(TAG, "found preview resolution exactly matching screen resolutions: " + bestResolution);
                return bestResolution;
            }
        }
        if (!sortedSupportedPreviewSizes.isEmpty()) {
            Camera.Size largestSupportedPreviewResolution = sortedSupportedPreviewSizes.get(0);
            bestResolution = new Point(largestSupportedPreviewResolution.width, largestSupportedPreviewResolution.height);
            WLogger.d(TAG, "using largest suitable preview resolution: " + bestResolution);
            return bestResolution;
        }
        // 如果按screenResolution找不到合适的分辨率，则采取默认逻辑
        if (sortedSupportedPreviewSizes.isEmpty()) {
            for (Camera.Size supportedResolution : supportedPreviewSizes) {
                if (supportedResolution.width == 640 && supportedResolution.height == 480) {
                    return new Point(supportedResolution.width, supportedResolution.height);
                }
            }
        }
        bestResolution = new Point(defaultSize.width, defaultSize.height);
        WLogger.i(TAG, "No suitable preview resolutions, using default: " + bestResolution);
        return bestResolution;
    }

    /**
     * When the cache already holds a size, neither screenResolution nor parameters is consulted,
     * so a size found for one screen is reused by any later instance that gets the same
     * CameraGlobalDataUtils.
     */
    void a(Camera.Parameters parameters, Camera camera) {
        // The resolution is computed once and cached in CameraGlobalDataUtils, and later calls
        // reuse it. cameraResolution must be set before b(...) reads it.
        if (cameraGlobalDataUtils.getCameraResolution() == null) {
            cameraResolution = findBestPreviewResolution(parameters, screenResolution);
            cameraGlobalDataUtils.setCameraResolution(cameraResolution);
        } else {
            cameraResolution = cameraGlobalDataUtils.getCameraResolution();
        }
        b(parameters, camera);
    }

    /**
     * True once b(Camera.Parameters, Camera) has chosen a continuous video or picture focus mode;
     * false while only auto or fixed focus has been set.
     */
    public boolean a() {
        return continuousFocus;
    }

    public Rect b() {
        // Maps the framing rect from screen pixels to the -1000..1000 range of camera areas. With
        // a screen height of 1920, a framing top of 480 and a height of 960: top =
        // 480*2000/1920-1000 = -500, bottom = -500+1000 = 500. Integer division truncates.
        int currentRectTop = framingRect.top * 2000 / screenResolution.y - 1000;
        int currentRectLeft = framingRect.left * 2000 / screenResolution.x - 1000;
        int currentRectBottom = framingRect.height() * 2000 / screenResolution.y + currentRectTop;
        int currentRectRight = framingRect.width() * 2000 / screenResolution.x + currentRectLeft;
        // Rect takes left, top, right, bottom, so the vertical screen range fills the rect's
        // horizontal slots and the horizontal range its vertical ones; in the example above the
        // rect's left is -500 and its right is 500.
        return new Rect(currentRectTop, currentRectLeft, currentRectBottom, currentRectRight);
    }

    void b(Camera.Parameters parameters, Camera camera) {
        try {
            WLogger.d(TAG, "Setting preview size: " + cameraResolution);
            // The size goes into the parameters and is also stored as preview width and height in
            // the WbCloudOcrSDK instance.
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            WbCloudOcrSDK.getInstance().setPreviwWidth(cameraResolution.x);
            WbCloudOcrSDK.getInstance().setPreviewHeight(cameraResolution.y);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // FOCUS_MODE_AUTO is used when auto focus is requested and the device supports it, and
            // continuousFocus stays false; otherwise a mode is chosen below.
            if (WbCloudOcrSDK.getInstance().isShoudAutoFocus() && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
               //激活自动聚焦
                WLogger.d(TAG, "FOCUS_MODE_AUTOFUCUS" + WbCloudOcrSDK.getInstance().isShoudAutoFocus());
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            } else {
                //未激活自动聚焦
                if (parameters.getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    continuousFocus = true;
                    WLogger.d(TAG, "FOCUS_MODE_CONTINUOUS_VIDEO");
                } else if (parameters.getSupportedFocusModes().contains
                        (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    continuousFocus = true;
                    WLogger.d(TAG, "FOCUS_MODE_CONTINUOUS_PICTURE");
                } else if (parameters.getSupportedFocusModes().contains
                        (Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    WLogger.d(TAG, "FOCUS_MODE_AUTO");
                } else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    WLogger.d(TAG, "FOCUS_MODE_FIXED");
                }
            }
            // A device reporting zero focus areas gets no areas, and metering is set only inside
            // this branch, so such a device keeps its default metering.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> middleArea = new ArrayList<>();
                Rect rect = b();
                // One area from b() with weight 1000, the highest weight Camera.Area accepts.
                middleArea.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(middleArea);
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(middleArea);
                }
            }

            // An exception from the lookups above or from setParameters is printed and swallowed,
            // so the camera keeps its previous settings although continuousFocus may already be
            // true.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
