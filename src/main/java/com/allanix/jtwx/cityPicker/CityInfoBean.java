package com.allanix.jtwx.cityPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the bundled area data (Constant.CITY_DATA): a city with its districts in cityList,
 * or a district (whose cityList is empty). Filled by Gson from the asset.
 */
public class CityInfoBean {

    private String id;

    private String name;

    private ArrayList<CityInfoBean> cityList = new ArrayList<>();

    public CityInfoBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    /**
     * The first entry of list whose name equals cityName, or null.
     */
    public static CityInfoBean findCity(List<CityInfoBean> list, String cityName) {
        for (CityInfoBean cityInfoBean : list) {
            if (cityInfoBean.getName().equals(cityName)) {
                return cityInfoBean;
            }
        }
        return null;
    }

    /**
     * The first entry of list whose id equals cityId, or null.
     */
    public static CityInfoBean findCityById(List<CityInfoBean> list, String cityId) {
        for (CityInfoBean cityInfoBean : list) {
            if (cityInfoBean.getId().equals(cityId)) {
                return cityInfoBean;
            }
        }
        return null;
    }
}
