/*
 * Holds question lists in process-wide static fields, plus a per-instance errorCode and reason
 * pair. Each static list starts empty and is shared by every caller. A getter hands back the live
 * list, so adding to it changes what all other code sees, while a setter swaps in a new list
 * object. The Integer page lists sit beside the question lists as public static fields, and only
 * llrPage has accessors. Static fields are not part of Java serialization, so serializing an
 * instance carries only errorCode and reason.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionwyList implements Serializable {
    
    private int errorCode;
    /**
     * Public, so it can be changed directly as well as through setReason.
     */
    public String reason;
    /**
     * llrresult and llrResult further down are two separate lists, since Java names are
     * case-sensitive; getLlrresult and getLlrResult return different objects.
     */
    public static List<Questionwy> llrresult =new ArrayList<>();
    public static List<Questionwy> result =new ArrayList<>();
    public static List<Questionwy> exerciseResult =new ArrayList<>();
    public static List<Questionwy> huoyunResult =new ArrayList<>();
    public static List<Questionwy> keyunResult =new ArrayList<>();
    public static List<Questionwy> wangyuecheResult =new ArrayList<>();
    public static List<Questionwy> chuzucheResult =new ArrayList<>();
    public static List<Questionwy> weixianpinResult =new ArrayList<>();
    /**
     * The Sequential lists are distinct objects from the matching plain lists, so filling one
     * leaves its counterpart empty until it is set on its own.
     */
    public static List<Questionwy> exerciseSequentialResult =new ArrayList<>();
    public static List<Questionwy> keyunSequentialResult =new ArrayList<>();
    public static List<Questionwy> huoyunSequentialResult =new ArrayList<>();
    public static List<Questionwy> weixianpinSequentialResult =new ArrayList<>();
    public static List<Questionwy> chengshigonggongSequentialResult =new ArrayList<>();
    public static List<Questionwy> llrResult =new ArrayList<>();
    //货运
    public static List<Integer> huoyunPage = new ArrayList<>();
    //客运
    public static List<Integer> keyunPage = new ArrayList<>();
    //网约车
    public static List<Integer> wangyuechePage = new ArrayList<>();
    //出租车
    public static List<Integer> chuzuchePage = new ArrayList<>();
    //危险品
    public static List<Integer> weixianpinPage = new ArrayList<>();

    /**
     * Apart from llrPage, the page lists have no getters or setters, so other code reaches them
     * through the public field; like the question lists they start empty rather than null.
     */
    public static List<Integer> keyunSequentialPage = new ArrayList<>();
    //货运
    public static List<Integer> huoyunSequentialPage = new ArrayList<>();
    //危险品
    public static List<Integer> weixianpinSequentialPage = new ArrayList<>();
    //城市公共
    public static List<Integer> chengshigonggongSequentialPage = new ArrayList<>();

    public static List<Integer> llrPage=new ArrayList<>();


    public static List<Questionwy> getExerciseResult() {
        return exerciseResult;
    }

    /**
     * Replaces the list reference rather than copying its contents; a list obtained earlier from
     * getExerciseResult keeps pointing at the old object.
     */
    public static void setExerciseResult(List<Questionwy> exerciseResult) {
        QuestionwyList.exerciseResult = exerciseResult;
    }

    public static List<Questionwy> getExerciseSequentialResult() {
        return exerciseSequentialResult;
    }

    public static void setExerciseSequentialResult(List<Questionwy> exerciseSequentialResult) {
        QuestionwyList.exerciseSequentialResult = exerciseSequentialResult;
    }

    /**
     * The assignment goes to the static field, so calling this on one instance replaces result for
     * every instance and for static code, and the last call wins.
     */
    public void setResult(List<Questionwy> exerciseResult){
        this.result =exerciseResult;
    }
    public List<Questionwy> getResult(){
        return this.result;
    }

    /**
     * The value is stored unchanged with no range check; errorCode stays 0 until this is called.
     */
    public void setErrorCode(int error_code){
        this.errorCode =error_code;
    }
    public int getErrorCode(){
        return this.errorCode;
    }

    public void setReason(String reason){
        this.reason =reason;
    }
    public String getReason(){
        return this.reason;
    }


    public static List<Questionwy> getHuoyunResult() {
        return huoyunResult;
    }

    public static void setHuoyunResult(List<Questionwy> huoyunResult) {
        QuestionwyList.huoyunResult = huoyunResult;
    }

    public static List<Questionwy> getKeyunResult() {
        return keyunResult;
    }

    public static void setKeyunResult(List<Questionwy> keyunResult) {
        QuestionwyList.keyunResult = keyunResult;
    }

    public static List<Questionwy> getWangyuecheResult() {
        return wangyuecheResult;
    }

    public static void setWangyuecheResult(List<Questionwy> wangyuecheResult) {
        QuestionwyList.wangyuecheResult = wangyuecheResult;
    }

    public static List<Questionwy> getChuzucheResult() {
        return chuzucheResult;
    }

    public static void setChuzucheResult(List<Questionwy> chuzucheResult) {
        QuestionwyList.chuzucheResult = chuzucheResult;
    }

    public static List<Questionwy> getWeixianpinResult() {
        return weixianpinResult;
    }

    public static void setWeixianpinResult(List<Questionwy> weixianpinResult) {
        QuestionwyList.weixianpinResult = weixianpinResult;
    }

    public static List<Questionwy> getKeyunSequentialResult() {
        return keyunSequentialResult;
    }

    public static void setKeyunSequentialResult(List<Questionwy> keyunSequentialResult) {
        QuestionwyList.keyunSequentialResult = keyunSequentialResult;
    }

    public static List<Questionwy> getHuoyunSequentialResult() {
        return huoyunSequentialResult;
    }

    public static void setHuoyunSequentialResult(List<Questionwy> huoyunSequentialResult) {
        QuestionwyList.huoyunSequentialResult = huoyunSequentialResult;
    }

    public static List<Questionwy> getWeixianpinSequentialResult() {
        return weixianpinSequentialResult;
    }

    public static void setWeixianpinSequentialResult(List<Questionwy> weixianpinSequentialResult) {
        QuestionwyList.weixianpinSequentialResult = weixianpinSequentialResult;
    }

    public static List<Questionwy> getChengshigonggongSequentialResult() {
        return chengshigonggongSequentialResult;
    }

    public static void setChengshigonggongSequentialResult(List<Questionwy> chengshigonggongSequentialResult) {
        QuestionwyList.chengshigonggongSequentialResult = chengshigonggongSequentialResult;
    }

    public static List<Questionwy> getLlrresult() {
        return llrresult;
    }

    public static void setLlrresult(List<Questionwy> llrresult) {
        QuestionwyList.llrresult = llrresult;
    }

    public static List<Questionwy> getLlrResult() {
        return llrResult;
    }

    public static void setLlrResult(List<Questionwy> llrResult) {
        QuestionwyList.llrResult = llrResult;
    }


    public static List<Integer> getLlrPage() {
        return llrPage;
    }

    /**
     * Accepts null like the other setters, after which getLlrPage returns null instead of an empty
     * list.
     */
    public static void setLlrPage(List<Integer> llrPage) {
        QuestionwyList.llrPage = llrPage;
    }
}
