/*
 * Carries the version-check data behind getters only. Every field is a boxed type or an array, so
 * any of them may be null, and callers check versionCode, mandatory and faceThreshold before
 * unboxing them.
 */
package com.allanix.jtwx.data.model;

/**
 * version.json: 最新版本号, 是否强制更新, 下载地址, 更新说明, 以及服务器下发的设置
 */
public class VersionCheck {
    private Integer versionCode;
    private Boolean mandatory;
    private String updateURL;
    private String[] descriptions;
    private Setting setting;

    public Integer getVersionCode() {
        return versionCode;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    /**
     * Returns the stored array itself, so a caller's changes show in this object.
     */
    public String[] getDescriptions() {
        return descriptions;
    }

    public Setting getSetting() {
        return setting;
    }

    public static class Setting {
        // 人脸比对通过阈值
        private Float faceThreshold;

        public Float getFaceThreshold() {
            return faceThreshold;
        }
    }
}
