// Stand-in for the OCR SDK's global config: holds the environment and log switches.
package com.tencent.cloud.huiyansdkocr.tools;

public class WbCloudOcrConfig {
    private static WbCloudOcrConfig instance;
    private boolean sitEnv, enableLog;

    public static synchronized WbCloudOcrConfig getInstance() {
        if (instance == null) instance = new WbCloudOcrConfig();
        return instance;
    }

    public void setSitEnv(boolean sitEnv) { this.sitEnv = sitEnv; }
    public void setEnableLog(boolean enableLog) { this.enableLog = enableLog; }
}
