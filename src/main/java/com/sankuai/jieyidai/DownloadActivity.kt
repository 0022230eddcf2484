/*
 * Screen opened for a package download. On creation it registers itself with ActivityUtil, then
 * has the main activity's bridge start downloading the url extra. It needs MainActivity to have
 * registered first, and the !! throws when the intent has no url extra.
 */
package com.sankuai.jieyidai

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sankuai.jieyidai.tengxunyun.util.ActivityUtil

/**
 * 下载安装包：通过页面的sankuaiApp下载，页面可收到进度并可取消
 */
class DownloadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.setDownloadActivity(this)
        ActivityUtil.getMainActivity().androidInterface.startDownload(intent.getStringExtra("url")!!)
    }
}
