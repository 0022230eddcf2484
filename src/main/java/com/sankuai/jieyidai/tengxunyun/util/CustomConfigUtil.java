/*
 * Builds one shared OCR screen configuration with the app's pale green accent and custom icons,
 * and hands it out either directly or according to the isLand switch. The holder class creates the
 * single instance on the first getInstance call, which runs initConfig, so App.getApp() resources
 * must be available by then. Every getter returns the same CustomConfigUi object, so a change made
 * through one is seen by all.
 */
package com.sankuai.jieyidai.tengxunyun.util;

import com.sankuai.jieyidai.App;
import com.sankuai.jieyidai.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;

/**
 * OCR认证样式配置
 */
public class CustomConfigUtil {

    private static final class CustomConfigUtilHolder {
        private static final CustomConfigUtil INSTANCE = new CustomConfigUtil();
    }

    private CustomConfigUi customConfigUi;

    /**
     * Switch read only by getSwitchConfig; it starts true and is kept apart from the landscape
     * setting stored inside customConfigUi.
     */
    private boolean isLand = true;

    private CustomConfigUtil() {
        initConfig();
    }

    public static CustomConfigUtil getInstance() {
        return CustomConfigUtilHolder.INSTANCE;
    }

    private void initConfig() {
        customConfigUi = new CustomConfigUi();
        // 隐藏标题栏
        customConfigUi.setShowTitleBar(false);
        int mainColor = App.getApp().getResources().getColor(R.color.pale_green);
        // 标题颜色
        customConfigUi.setTitleColor(mainColor);
        // 扫描区域边框颜色
        customConfigUi.setCardFrameColor(mainColor);
        // 扫描结果提示颜色
        customConfigUi.setRemindConfirmColor(mainColor);
        // 结果页成功提示文字颜色
        customConfigUi.setSuccessRemindTextColor(mainColor);
        // 开闪光灯、关闪光灯icon
        customConfigUi.setLightImageResId(R.drawable.config_ocr_light_on,R.drawable.config_ocr_light_off);
       // 拍照按钮Icon
        customConfigUi.setTakePicturesResId(R.drawable.config_ocr_take_pictures);
        // 从相册选取按钮Icon
        customConfigUi.setImageSelectResId(R.drawable.config_ocr_photo_album);
        // 横竖屏幕(此处设置为横屏)
        customConfigUi.setLandscape(true);
    }

    public CustomConfigUi getCustomConfigUi(){
        return customConfigUi;
    }

    /**
     * 获取横屏配置
     */
    public CustomConfigUi getLandscapeConfig() {
        // 沿用initConfig设置的颜色和图标
        CustomConfigUi landscapeConfigUi = customConfigUi;
        // No copy is made, so this forces landscape back on for the same object that
        // getCustomConfigUi returns.
        landscapeConfigUi.setLandscape(true);
        return landscapeConfigUi;
    }

    /**
     * 横竖屏状态
     */
    public boolean isLand() {
        return isLand;
    }

    /**
     * 设置横竖屏参数
     */
    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }
    /**
     * 根据当前横竖屏状态获取特定界面配置
     * @return ci 若出现null则使用SDK默认配置
     */
    public CustomConfigUi getSwitchConfig() {
        CustomConfigUi ci;
        // With isLand false the caller gets null rather than a portrait variant of the shared
        // object.
        if (isLand) {
            // 横屏配置(相机)
            ci = getLandscapeConfig();
        } else {
            // 竖屏配置(相机)
            ci = null;
        }
        return ci;
    }

}
