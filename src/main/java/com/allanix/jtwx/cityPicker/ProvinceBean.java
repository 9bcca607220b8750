package com.allanix.jtwx.cityPicker;

import java.util.ArrayList;

/**
 * Province level of the picker data (Constant.XJ_CITY_DATA / XJ_CITY_DATA_TWO), filled by Gson.
 */
public class ProvinceBean {

    private String id;

    private String name;

    private ArrayList<CityBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }
}
