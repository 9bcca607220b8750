/*
 * Process-wide store of question lists and integer lists, one of each per category, kept in static
 * fields so every part of the app reads and writes the same lists. Getters hand out the live list,
 * so mutating it changes the shared copy. Setters replace the reference and leave any list a
 * caller already holds unchanged. Only errorCode and reason belong to an instance, and since
 * static fields are not serialized, only those two travel when an instance is serialized.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionList implements Serializable {
    /**
     * llrresult and llrResult differ only in letter case and are two separate lists, each with its
     * own getter and setter.
     */
    public static List<Question> llrresult = new ArrayList<>();
    public static List<Question> result = new ArrayList<>();
    public static List<Question> exerciseResult = new ArrayList<>();
    public static List<Question> huoyunResult = new ArrayList<>();
    public static List<Question> keyunResult = new ArrayList<>();
    public static List<Question> wangyuecheResult = new ArrayList<>();
    public static List<Question> chuzucheResult = new ArrayList<>();
    public static List<Question> weixianpinResult = new ArrayList<>();
    /**
     * The sequential lists are separate from the plain category lists, so the same question can
     * sit in both.
     */
    public static List<Question> exerciseSequentialResult = new ArrayList<>();
    public static List<Question> keyunSequentialResult = new ArrayList<>();
    public static List<Question> huoyunSequentialResult = new ArrayList<>();
    public static List<Question> weixianpinSequentialResult = new ArrayList<>();
    public static List<Question> chengshigonggongSequentialResult = new ArrayList<>();
    public static List<Question> llrResult = new ArrayList<>();
    /**
     * tcTaxiStudyResult has no getter or setter in this class and is reached through the public
     * field.
     */
    public static List<Question> tcTaxiStudyResult = new ArrayList<>();
    public static List<Question> keyunExamResult = new ArrayList<>();
    public static List<Question> huoyunExamResult = new ArrayList<>();
    /**
     * Of the Integer lists, only llrPage and tcTaxiStudyPage have accessors in this class; the
     * rest are reached through the public fields.
     */
    public static List<Integer> huoyunPage = new ArrayList<>();
    public static List<Integer> keyunPage = new ArrayList<>();
    public static List<Integer> huoyunExamPage = new ArrayList<>();
    public static List<Integer> keyunExamPage = new ArrayList<>();
    public  static  List<Integer> wangyuechePage=new ArrayList<>();
    public  static  List<Integer> chuzuchePage=new ArrayList<>();
    public  static List<Integer> weixianpinPage=new ArrayList<>();
    public  static  List<Integer> keyunSequentialPage=new ArrayList<>();
    public  static  List<Integer> huoyunSequentialPage=new ArrayList<>();
    public  static  List<Integer> weixianpinSequentialPage=new ArrayList<>();
    public  static  List<Integer> chengshigonggongSequentialPage=new ArrayList<>();
    public  static  List<Integer> llrPage=new ArrayList<>();
    public  static  List<Integer> tcTaxiStudyPage=new ArrayList<>();

    /**
     * Instance state, unlike the lists; reason is public, so it can be set without setReason.
     */
    private int errorCode;
    public String reason;

    /**
     * The static accessors return or replace the shared list; no copy is made in either direction.
     */
    public static List<Question> getExerciseResult() {
        return exerciseResult;
    }

    /**
     * Accepts null, after which getExerciseResult returns null.
     */
    public static void setExerciseResult(List<Question> exerciseResult) {
        QuestionList.exerciseResult = exerciseResult;
    }

    public static List<Question> getExerciseSequentialResult() {
        return exerciseSequentialResult;
    }

    public static void setExerciseSequentialResult(List<Question> exerciseSequentialResult) {
        QuestionList.exerciseSequentialResult = exerciseSequentialResult;
    }

    /**
     * An instance method, yet it assigns the static result field, so calling it on any instance
     * replaces the list seen through every instance and by static access.
     */
    public void setResult(List<Question> result) {
        this.result = result;
    }

    /**
     * Returns the static list, not per-instance data, even though it is an instance method.
     */
    public List<Question> getResult() {
        return result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A plain int, so it reads 0 until setErrorCode is called.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public static List<Question> getHuoyunResult() {
        return huoyunResult;
    }

    public static void setHuoyunResult(List<Question> huoyunResult) {
        QuestionList.huoyunResult = huoyunResult;
    }

    public static List<Question> getKeyunResult() {
        return keyunResult;
    }

    public static void setKeyunResult(List<Question> keyunResult) {
        QuestionList.keyunResult = keyunResult;
    }

    public static List<Question> getWangyuecheResult() {
        return wangyuecheResult;
    }

    public static void setWangyuecheResult(List<Question> wangyuecheResult) {
        QuestionList.wangyuecheResult = wangyuecheResult;
    }

    public static List<Question> getChuzucheResult() {
        return chuzucheResult;
    }

    public static void setChuzucheResult(List<Question> chuzucheResult) {
        QuestionList.chuzucheResult = chuzucheResult;
    }

    public static List<Question> getWeixianpinResult() {
        return weixianpinResult;
    }

    public static void setWeixianpinResult(List<Question> weixianpinResult) {
        QuestionList.weixianpinResult = weixianpinResult;
    }

    public static List<Question> getKeyunSequentialResult() {
        return keyunSequentialResult;
    }

    public static void setKeyunSequentialResult(List<Question> keyunSequentialResult) {
        QuestionList.keyunSequentialResult = keyunSequentialResult;
    }

    public static List<Question> getHuoyunSequentialResult() {
        return huoyunSequentialResult;
    }

    public static void setHuoyunSequentialResult(List<Question> huoyunSequentialResult) {
        QuestionList.huoyunSequentialResult = huoyunSequentialResult;
    }

    public static List<Question> getWeixianpinSequentialResult() {
        return weixianpinSequentialResult;
    }

    public static void setWeixianpinSequentialResult(List<Question> weixianpinSequentialResult) {
        QuestionList.weixianpinSequentialResult = weixianpinSequentialResult;
    }

    public static List<Question> getChengshigonggongSequentialResult() {
        return chengshigonggongSequentialResult;
    }

    public static void setChengshigonggongSequentialResult(List<Question> chengshigonggongSequentialResult) {
        QuestionList.chengshigonggongSequentialResult = chengshigonggongSequentialResult;
    }

    /**
     * Getter for the lower-case-r list; getLlrResult below reads the other one.
     */
    public static List<Question> getLlrresult() {
        return llrresult;
    }

    public static void setLlrresult(List<Question> llrresult) {
        QuestionList.llrresult = llrresult;
    }

    public static List<Question> getLlrResult() {
        return llrResult;
    }

    public static void setLlrResult(List<Question> llrResult) {
        QuestionList.llrResult = llrResult;
    }

    public static List<Integer> getLlrPage() {
        return llrPage;
    }

    public static void setLlrPage(List<Integer> llrPage) {
        QuestionList.llrPage = llrPage;
    }

    public static List<Integer> getTcTaxiStudyPage() {
        return tcTaxiStudyPage;
    }

    public static void setTcTaxiStudyPage(List<Integer> tcTaxiStudyPage) {
        QuestionList.tcTaxiStudyPage = tcTaxiStudyPage;
    }

    /**
     * The exam lists are kept apart from keyunResult and huoyunResult, so filling one leaves the
     * other untouched.
     */
    public static List<Question> getKeyunExamResult() {
        return keyunExamResult;
    }

    public static void setKeyunExamResult(List<Question> keyunExamResult) {
        QuestionList.keyunExamResult = keyunExamResult;
    }

    public static List<Question> getHuoyunExamResult() {
        return huoyunExamResult;
    }

    public static void setHuoyunExamResult(List<Question> huoyunExamResult) {
        QuestionList.huoyunExamResult = huoyunExamResult;
    }
}
