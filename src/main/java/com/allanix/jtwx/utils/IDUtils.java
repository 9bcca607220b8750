package com.allanix.jtwx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码校验（GB 11643：18位，6位地址码 + 8位出生日期 + 3位顺序码 + 1位校验码）
 */
public class IDUtils {

    /** 省级行政区划代码（身份证前两位） */
    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82"));

    /** 前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和模11后对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验18位居民身份证号：格式、省份代码、出生日期和校验码，末位X不区分大小写
     */
    public static boolean isIDNumber(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idNumber.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birthday = format.parse(idNumber.substring(6, 14));
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
