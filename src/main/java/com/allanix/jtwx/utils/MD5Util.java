package com.allanix.jtwx.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名: 参数排序拼接, 带密钥的MD5摘要
 */
public class MD5Util {

    // "k=v" 按字典序排序后用 & 连接
    public static String list2SortedString(List<String> list) {
        List<String> sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String s : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * HmacMD5(key, data); mode 为输出的进制, 2 表示十六进制字符串 (各处都用 2)
     */
    public static String hash(byte[] data, byte[] key, int mode) throws NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacMD5");
        try {
            mac.init(new SecretKeySpec(key, "HmacMD5"));
        } catch (InvalidKeyException e) {
            throw new NoSuchAlgorithmException(e);
        }
        byte[] digest = mac.doFinal(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
