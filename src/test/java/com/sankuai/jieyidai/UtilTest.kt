/*
 * Checks two things: the URL that ActivityUtil.getUrl assembles, and the scan configuration that
 * the CustomConfigUtil singleton hands out only while set to landscape.
 */
package com.sankuai.jieyidai

import com.sankuai.jieyidai.tengxunyun.util.ActivityUtil
import com.sankuai.jieyidai.tengxunyun.util.CustomConfigUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun getUrlAppendsThePathAndTheQuery() {
        // The path joins the base path ahead of the query, y=2 follows the existing x=1 after an
        // &, and the #top fragment stays last.
        assertEquals("https://a.example/h5/pay?x=1&y=2#top", ActivityUtil.getUrl("https://a.example/h5?x=1#top", "/pay", "y=2"))
        // With no query in the base, y=2 opens one with a ?.
        assertEquals("https://a.example/h5/pay?y=2", ActivityUtil.getUrl("https://a.example/h5", "/pay", "y=2"))
    }

    @Test
    fun switchConfigCarriesTheLookInLandscapeOnly() {
        val util = CustomConfigUtil.getInstance()
        val config = util.switchConfig
        assertTrue(config.landscape)
        assertFalse(config.showTitleBar)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.pale_green), config.titleColor)
        assertEquals(config.titleColor, config.cardFrameColor)
        assertEquals(R.drawable.config_ocr_light_on, config.lightOnResId)
        assertEquals(R.drawable.config_ocr_light_off, config.lightOffResId)
        assertEquals(R.drawable.config_ocr_take_pictures, config.takePicturesResId)
        assertEquals(R.drawable.config_ocr_photo_album, config.imageSelectResId)
        // setLand(false) changes the shared singleton, so finally restores landscape even when the
        // assertion fails. Later tests then see the state this test began with.
        try {
            util.setLand(false)
            assertNull(util.switchConfig)
        } finally {
            util.setLand(true)
        }
    }
}
