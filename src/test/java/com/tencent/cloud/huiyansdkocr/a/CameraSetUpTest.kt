/*
 * Gives class a a Robolectric camera whose shadow parameters list chosen preview sizes, focus
 * modes and area counts, then checks what ends up in those parameters. setUp installs a
 * WbCloudOcrSDK subclass with a chosen isShoudAutoFocus answer, builds a for a 1080x1920 screen,
 * calls a(parameters, camera) and returns both. reset removes that subclass after each test.
 */
package com.tencent.cloud.huiyansdkocr.a

import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.Parameters.FOCUS_MODE_AUTO
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
import android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
import android.hardware.Camera.Parameters.FOCUS_MODE_FIXED
import android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY
import com.sankuai.jieyidai.AppTest.Companion.setStatic
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The OCR scan's camera set-up on a 1080x1920 portrait screen. */
@RunWith(RobolectricTestRunner::class)
class CameraSetUpTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Puts null back into the SDK's static instance, so the subclass from setUp does not reach
     * other tests; getInstance() then builds a plain one.
     */
    @After
    fun reset() = setStatic(WbCloudOcrSDK::class.java, "instance", null)

    private fun setUp(
        sizes: List<Pair<Int, Int>> = emptyList(), focusModes: List<String> = emptyList(),
        autoFocus: Boolean = false, areas: Int = 0, default: Point = Point(640, 480)
    ): Pair<a, Camera.Parameters> {
        // Clears any cameraResolution left by an earlier set-up.
        CameraGlobalDataUtils.getInstance(context).cameraResolution = null
        setStatic(WbCloudOcrSDK::class.java, "instance", object : WbCloudOcrSDK() {
            override fun isShoudAutoFocus() = autoFocus
        })
        val camera = Camera.open()
        val parameters = camera.parameters
        shadowOf(parameters).apply {
            // Replaces the shadow's starting size list only when sizes are given; with none, the
            // shadow keeps its own.
            if (sizes.isNotEmpty()) initSupportedPreviewSizes()
            sizes.forEach { addSupportedPreviewSize(it.first, it.second) }
            setSupportedFocusModes(*focusModes.toTypedArray())
            setMaxNumFocusAreas(areas)
            setMaxNumMeteringAreas(areas)
        }
        parameters.setPreviewSize(default.x, default.y)
        val setUp = a(context, Point(1080, 1920), false)
        setUp.a(parameters, camera)
        camera.release()
        return setUp to parameters
    }

    private fun preview(vararg sizes: Pair<Int, Int>, default: Point = Point(640, 480)) =
        setUp(sizes.toList(), default = default).second.previewSize.let { Point(it.width, it.height) }

    @Test
    fun previewSizeIsTheExactMatchElseTheLargestSuitableElse640x480ElseTheDefault() {
        // The screen turned to landscape is 1920x1080, an exact match, so it is expected over the
        // larger 2560x1440.
        assertEquals(Point(1920, 1080), preview(2560 to 1440, 1920 to 1080, 1280 to 720))
        // With no exact match, 1280x720 is expected over the larger 1600x1200, which is 4:3
        // against the screen's 16:9.
        assertEquals(Point(1280, 720), preview(1600 to 1200, 1280 to 720, 960 to 540))
        // With only 4:3 sizes, the listed 640x480 is expected; without it, the preset 720x480
        // stays.
        assertEquals(Point(640, 480), preview(800 to 600, 640 to 480, 320 to 240))
        assertEquals(Point(720, 480), preview(800 to 600, 320 to 240, default = Point(720, 480)))
    }

    @Test
    fun focusModeIsAutoWhenAskedElseTheBestSupported() {
        fun focus(vararg modes: String, auto: Boolean = false) =
            setUp(focusModes = modes.toList(), autoFocus = auto).let { (setUp, parameters) -> parameters.focusMode to setUp.a() }

        // The second value is true with a continuous mode and false with AUTO or FIXED. Asked-for
        // auto focus wins only where AUTO is supported; otherwise video, then picture, then AUTO
        // is preferred.
        assertEquals(FOCUS_MODE_AUTO to false, focus(FOCUS_MODE_AUTO, FOCUS_MODE_CONTINUOUS_VIDEO, auto = true))
        assertEquals(FOCUS_MODE_CONTINUOUS_VIDEO to true, focus(FOCUS_MODE_CONTINUOUS_VIDEO, auto = true))
        assertEquals(FOCUS_MODE_CONTINUOUS_VIDEO to true, focus(FOCUS_MODE_AUTO, FOCUS_MODE_CONTINUOUS_PICTURE, FOCUS_MODE_CONTINUOUS_VIDEO))
        assertEquals(FOCUS_MODE_CONTINUOUS_PICTURE to true, focus(FOCUS_MODE_AUTO, FOCUS_MODE_CONTINUOUS_PICTURE))
        assertEquals(FOCUS_MODE_AUTO to false, focus(FOCUS_MODE_FIXED, FOCUS_MODE_AUTO))
        // Only INFINITY is listed, yet FIXED is expected.
        assertEquals(FOCUS_MODE_FIXED to false, focus(FOCUS_MODE_INFINITY))
    }

    @Test
    fun focusAndMeteringAreaAreTheFramingRectInCameraCoordinates() {
        assertNull(setUp(areas = 0).second.focusAreas)
        // The expected rect fits x*2000/size - 1000 in integer division. For example, 653 of 1920
        // gives 680 - 1000 = -320, 1266 gives 318, and 54 and 1026 of 1080 give -900 and 900.
        val parameters = setUp(areas = 1).second
        // the ID card framing rect (54, 653, 1026, 1266) on the screen, its rows and columns swapped for the sensor
        assertEquals(Rect(-320, -900, 318, 900), parameters.focusAreas.single().rect)
        // 1000 is the top of Camera.Area's 1 to 1000 weight range.
        assertEquals(1000, parameters.focusAreas.single().weight)
        assertEquals(parameters.focusAreas, parameters.meteringAreas)
    }
}
