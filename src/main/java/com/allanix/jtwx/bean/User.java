/*
 * Holds one user's profile fields per instance, while the signature bytes, a signature flag, a
 * test requirement flag and infoStatus live in static fields shared by the whole process. The
 * constructor fills every instance field except password, which stays null until setPassword is
 * called. Static fields are skipped by Java serialization, so a serialized User carries only the
 * instance fields.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

public class User implements Serializable {

    private String name;
    private String password;
    private String token;
    private String idcard;
    private String phone;
    private String gender;
    /**
     * Boxed Integer rather than int, so leader and compatibility can be null when the constructor
     * receives null.
     */
    private Integer leader;
    private Integer compatibility;
    private String headphoto;
    /**
     * Static, so there is one value for all User objects, yet toString prints it alongside each
     * instance's own fields.
     */
    public static String infoStatus;
    //记录我的签名
    public static byte[] myAutograph;
    //记录签名盒的签名
    public static byte[] qianming;
    /**
     * Defaults to false until setIsQianMing runs; its getter is named isIsQianMing.
     */
    public static boolean isQianMing;
    //是否必须参加安全学习测试
    public static boolean mustSafeLearningTest;

    /**
     * Takes no password argument, and token comes between name and idcard, unlike the field order,
     * so callers must match this parameter order exactly.
     */
    public User(String name, String token, String idcard, String phone, String gender, Integer leader, Integer compatibility, String headphoto) {
        this.name = name;
        this.token = token;
        this.idcard = idcard;
        this.phone = phone;
        this.gender = gender;
        this.leader = leader;
        this.compatibility = compatibility;
        this.headphoto = headphoto;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public Integer getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(Integer compatibility) {
        this.compatibility = compatibility;
    }

    public Integer getLeader() {
        return leader;
    }

    public void setLeader(Integer leader) {
        this.leader = leader;
    }

    public static byte[] getMyAutograph() {
        return myAutograph;
    }

    public static void setMyAutograph(byte[] myAutograph) {
        User.myAutograph = myAutograph;
    }

    public static byte[] getQianming() {
        return qianming;
    }

    public static void setQianming(byte[] qianming) {
        User.qianming = qianming;
    }

    public static boolean isIsQianMing() {
        return isQianMing;
    }

    public static void setIsQianMing(boolean isQianMing) {
        User.isQianMing = isQianMing;
    }

    public static boolean isMustSafeLearningTest() {
        return mustSafeLearningTest;
    }

    public static void setMustSafeLearningTest(boolean mustSafeLearningTest) {
        User.mustSafeLearningTest = mustSafeLearningTest;
    }

    public static String getInfoStatus() {
        return infoStatus;
    }

    public static void setInfoStatus(String infoStatus) {
        User.infoStatus = infoStatus;
    }

    /**
     * A null field prints as the text null inside its quotes.
     */
    @Override
    public String toString() {
        return "User{" +
                "name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", idcard='" + idcard + '\'' +
                ", phone='" + phone + '\'' +
                ", gender='" + gender + '\'' +
                ", leader=" + leader +
                ", compatibility=" + compatibility +
                ", headphoto='" + headphoto + '\'' +
                ", infoStatus='" + infoStatus + '\'' +
                '}';
    }
}
