/*
 * Caches, in static fields, the open city and district codes for the passenger and freight, taxi
 * and dangerous-goods reeducation courses, fetched with the stored user's token. loadOpenArea
 * starts loadAdvertisementInfo only while isInit is false. The request runs on the shared
 * single-thread executor, and a successful response is applied on the UI thread, where isInit and
 * all six lists are replaced together. Callers read the results through the static getters. The
 * flag and lists are separate from those in OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil, so
 * loading one does not fill the other.
 */
package com.allanix.jtwx.utils;

import android.app.Activity;

import com.allanix.jtwx.bean.ReeducationOpenArea;
import com.allanix.jtwx.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OpenAreaOfReeducationSignUpUtil implements Serializable {
    /**
     * Getters hand out the live lists and setters swap the references; nothing is copied.
     */
    public static List<String> getPassengerAndFreightOpenCityList() {
        return passengerAndFreightOpenCityList;
    }

    public static void setPassengerAndFreightOpenCityList(List<String> passengerAndFreightOpenCityList) {
        OpenAreaOfReeducationSignUpUtil.passengerAndFreightOpenCityList = passengerAndFreightOpenCityList;
    }

    public static List<String> getPassengerAndFreightOpenDistrictList() {
        return passengerAndFreightOpenDistrictList;
    }

    public static void setPassengerAndFreightOpenDistrictList(List<String> passengerAndFreightOpenDistrictList) {
        OpenAreaOfReeducationSignUpUtil.passengerAndFreightOpenDistrictList = passengerAndFreightOpenDistrictList;
    }

    public static List<String> getTaxiOpenCityList() {
        return taxiOpenCityList;
    }

    public static void setTaxiOpenCityList(List<String> taxiOpenCityList) {
        OpenAreaOfReeducationSignUpUtil.taxiOpenCityList = taxiOpenCityList;
    }

    public static List<String> getTaxiOpenDistrictList() {
        return taxiOpenDistrictList;
    }

    public static void setTaxiOpenDistrictList(List<String> taxiOpenDistrictList) {
        OpenAreaOfReeducationSignUpUtil.taxiOpenDistrictList = taxiOpenDistrictList;
    }

    public static List<String> getDangerContinueEducationOpenCityList() {
        return dangerContinueEducationOpenCityList;
    }

    public static void setDangerContinueEducationOpenCityList(List<String> dangerContinueEducationOpenCityList) {
        OpenAreaOfReeducationSignUpUtil.dangerContinueEducationOpenCityList = dangerContinueEducationOpenCityList;
    }

    public static List<String> getDangerContinueEducationDistrictList() {
        return dangerContinueEducationDistrictList;
    }

    public static void setDangerContinueEducationDistrictList(List<String> dangerContinueEducationDistrictList) {
        OpenAreaOfReeducationSignUpUtil.dangerContinueEducationDistrictList = dangerContinueEducationDistrictList;
    }

    /**
     * The lists stay empty until a load succeeds, so a lookup made earlier finds no open codes.
     */
    private static List<String> passengerAndFreightOpenCityList = new LinkedList<>();

    private static List<String> passengerAndFreightOpenDistrictList = new LinkedList<>();

    private static List<String> taxiOpenCityList = new LinkedList<>();

    private static List<String> taxiOpenDistrictList = new LinkedList<>();

    private static List<String> dangerContinueEducationOpenCityList = new LinkedList<>();

    private static List<String> dangerContinueEducationDistrictList = new LinkedList<>();

    public static Boolean isInitialize() {
        return isInit;
    }

    /**
     * Stays false after a failed, non-200 or empty response, which lets a later loadOpenArea
     * retry.
     */
    private static boolean isInit = false;


    public static void loadAdvertisementInfo(DBOpenHelper dbOpenHelper, Activity activity) {
        // The user is read on the caller's thread before queuing; with no stored user, get(0)
        // throws here.
        ArrayList<User> userData = dbOpenHelper.getUserData();
        User user = userData.get(0);

        // The request waits behind any other task on the same executor.
        ThreadUtils.singleThreadExecutor.submit(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("token", user.getToken());
            // This endpoint returns only the open areas, which are parsed straight into
            // ReeducationOpenArea.
            RestResult mapRequestResponse = HttpNet.getMapRequest(map,
                    Constant.BASEURL + "/course/getReeducationOpenArea");
            if (mapRequestResponse != null && mapRequestResponse.getStatus() == 200 &&
                    mapRequestResponse.getData() != null) {
                ReeducationOpenArea reeducationOpenArea = mapRequestResponse.getDataWithClazz(ReeducationOpenArea.class);
                // Any failed check or null parse ends the task without touching the fields.
                if (reeducationOpenArea != null) {
                    // The six lists and the flag change in one UI-thread runnable, so code on that
                    // thread sees either all old values or all new ones.
                    activity.runOnUiThread(() -> {
                        isInit = true;
                        OpenAreaOfReeducationSignUpUtil.setPassengerAndFreightOpenCityList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenCityCodes());
                        OpenAreaOfReeducationSignUpUtil.setPassengerAndFreightOpenDistrictList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenDistrictCodes());
                        OpenAreaOfReeducationSignUpUtil.setTaxiOpenCityList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenCityCodes());
                        OpenAreaOfReeducationSignUpUtil.setTaxiOpenDistrictList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenDistrictCodes());
                        OpenAreaOfReeducationSignUpUtil.setDangerContinueEducationOpenCityList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenCityCodes());
                        OpenAreaOfReeducationSignUpUtil.setDangerContinueEducationDistrictList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenDistrictCodes());
                    });

                }
            }
        });
    }


    // 尚未加载时，加载开通区域
    public static void loadOpenArea(DBOpenHelper dbOpenHelper, Activity activity) {
        // Until the first successful response is applied, each call queues a new request.
        if (!OpenAreaOfReeducationSignUpUtil.isInitialize()) {
            OpenAreaOfReeducationSignUpUtil.loadAdvertisementInfo(dbOpenHelper, activity);
        }

    }
}
