package com.allanix.jtwx.utils;

import android.app.Activity;

import com.allanix.jtwx.bean.OpenAreasWithOptionDrivingSchoolsTO;
import com.allanix.jtwx.bean.ReeducationOpenArea;
import com.allanix.jtwx.bean.ReeducationOpenAreaAndDrivingSchools;
import com.allanix.jtwx.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil implements Serializable {


    public static List<String> getPassengerAndFreightOpenCityList() {
        return passengerAndFreightOpenCityList;
    }

    public static void setPassengerAndFreightOpenCityList(List<String> passengerAndFreightOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.passengerAndFreightOpenCityList = passengerAndFreightOpenCityList;
    }

    public static List<String> getPassengerAndFreightOpenDistrictList() {
        return passengerAndFreightOpenDistrictList;
    }

    public static void setPassengerAndFreightOpenDistrictList(List<String> passengerAndFreightOpenDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.passengerAndFreightOpenDistrictList = passengerAndFreightOpenDistrictList;
    }

    public static List<String> getTaxiOpenCityList() {
        return taxiOpenCityList;
    }

    public static void setTaxiOpenCityList(List<String> taxiOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.taxiOpenCityList = taxiOpenCityList;
    }

    public static List<String> getTaxiOpenDistrictList() {
        return taxiOpenDistrictList;
    }

    public static void setTaxiOpenDistrictList(List<String> taxiOpenDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.taxiOpenDistrictList = taxiOpenDistrictList;
    }

    public static List<String> getDangerContinueEducationOpenCityList() {
        return dangerContinueEducationOpenCityList;
    }

    public static void setDangerContinueEducationOpenCityList(List<String> dangerContinueEducationOpenCityList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.dangerContinueEducationOpenCityList = dangerContinueEducationOpenCityList;
    }

    public static List<String> getDangerContinueEducationDistrictList() {
        return dangerContinueEducationDistrictList;
    }

    public static void setDangerContinueEducationDistrictList(List<String> dangerContinueEducationDistrictList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.dangerContinueEducationDistrictList = dangerContinueEducationDistrictList;
    }

    public static List<OpenAreasWithOptionDrivingSchoolsTO> getOpenAreasWithOptionDrivingSchoolsList() {
        return openAreasWithOptionDrivingSchoolsList;
    }

    public static void setOpenAreasWithOptionDrivingSchoolsList(List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsList) {
        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.openAreasWithOptionDrivingSchoolsList = openAreasWithOptionDrivingSchoolsList;
    }

    private static List<String> passengerAndFreightOpenCityList = new LinkedList<>();

    private static List<String> passengerAndFreightOpenDistrictList = new LinkedList<>();

    private static List<String> taxiOpenCityList = new LinkedList<>();

    private static List<String> taxiOpenDistrictList = new LinkedList<>();

    private static List<String> dangerContinueEducationOpenCityList = new LinkedList<>();

    private static List<String> dangerContinueEducationDistrictList = new LinkedList<>();

    private static List<OpenAreasWithOptionDrivingSchoolsTO> openAreasWithOptionDrivingSchoolsList =
            new LinkedList<>();

    public static Boolean isInitialize() {
        return isInit;
    }

    private static boolean isInit = false;


    public static void loadAdvertisementInfo(DBOpenHelper dbOpenHelper, Activity activity) {
        ArrayList<User> userData = dbOpenHelper.getUserData();
        User user = userData.get(0);

        ThreadUtils.singleThreadExecutor.submit(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("token", user.getToken());
            RestResult mapRequestResponse = HttpNet.getMapRequest(map,
                    Constant.BASEURL + "/course/getReeducationOpenAreaAndDrivingSchools");
            if (mapRequestResponse != null && mapRequestResponse.getStatus() == 200 &&
                    mapRequestResponse.getData() != null) {
                ReeducationOpenAreaAndDrivingSchools dataWithClazz = mapRequestResponse.getDataWithClazz(ReeducationOpenAreaAndDrivingSchools.class);
                if (dataWithClazz != null) {
                    activity.runOnUiThread(() -> {
                        isInit = true;
                        ReeducationOpenArea reeducationOpenArea = dataWithClazz.getReeducationOpenArea();
                        List<OpenAreasWithOptionDrivingSchoolsTO> areasWithOptionDrivingSchoolsList = dataWithClazz.getAreasWithOptionDrivingSchoolsList();
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setPassengerAndFreightOpenCityList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setPassengerAndFreightOpenDistrictList(
                                reeducationOpenArea.getPassengerAndFreightOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setTaxiOpenCityList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setTaxiOpenDistrictList(
                                reeducationOpenArea.getTaxiOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setDangerContinueEducationOpenCityList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenCityCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setDangerContinueEducationDistrictList(
                                reeducationOpenArea.getDangerContinueOpenArea().getOpenDistrictCodes());
                        OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.setOpenAreasWithOptionDrivingSchoolsList(
                                areasWithOptionDrivingSchoolsList);
                    });
                }
            }
        });
    }


    // 尚未加载时，加载驾培学校与开通城市
    public static void loadOpenArea(DBOpenHelper dbOpenHelper, Activity activity) {
        if (!OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.isInitialize()) {
            OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadAdvertisementInfo(dbOpenHelper, activity);
        }

    }
}
