// Stand-in for the OCR kit's scan screen look (there is no screen here; the values are only held).
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    public boolean showTitleBar = true, landscape;
    public int titleColor, cardFrameColor, remindConfirmColor, successRemindTextColor;
    public int lightOnResId, lightOffResId, takePicturesResId, imageSelectResId;

    public void setShowTitleBar(boolean show) { showTitleBar = show; }
    public void setTitleColor(int color) { titleColor = color; }
    public void setCardFrameColor(int color) { cardFrameColor = color; }
    public void setRemindConfirmColor(int color) { remindConfirmColor = color; }
    public void setSuccessRemindTextColor(int color) { successRemindTextColor = color; }
    public void setLightImageResId(int onResId, int offResId) { lightOnResId = onResId; lightOffResId = offResId; }
    public void setTakePicturesResId(int resId) { takePicturesResId = resId; }
    public void setImageSelectResId(int resId) { imageSelectResId = resId; }
    public void setLandscape(boolean land) { landscape = land; }
}
