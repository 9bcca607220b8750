/*
 * Form input checks. The name, email and mobile checks return false for null instead of throwing;
 * the ID check is handed to IDUtils.
 */
package com.allanix.jtwx.utils;

import java.util.regex.Pattern;

/**
 * 表单输入校验：姓名、邮箱、身份证号、手机号
 */
public class AppUtils {

    /** 汉字，少数民族姓名各部分之间可用间隔号“·”分隔 */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    /** 半角字母、数字及“-”“_”“.”，仅含一个@，域名至少两段 */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._-]+@[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+$");

    /** 中国大陆11位手机号 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中文姓名：至少两个字符，只能是汉字和“·”
     */
    public static boolean isChineseName(String name) {
        // The length test adds to the pattern: "张" matches the pattern but fails here, "阿依·买买提"
        // passes, and a leading, trailing or doubled "·" fails the pattern.
        return name != null && name.length() >= 2 && CHINESE_NAME.matcher(name).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 18位居民身份证号（含出生日期和校验码校验）
     */
    public static boolean isIDCard(String idCard) {
        return IDUtils.isIDNumber(idCard);
    }

    public static boolean isMobile(String mobile) {
        // Exactly 11 digits, and the second digit is 3 to 9; spaces, dashes or a "+86" prefix make
        // it fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
