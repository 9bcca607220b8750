package com.allanix.jtwx.cityPicker;

import java.util.ArrayList;

/**
 * City level of the picker data. cityList holds its districts; it is empty for the county-level
 * cities under the region (ids 6590xx), which are picked without a district.
 */
public class CityBean {

    private String id;

    private String name;

    private ArrayList<DistrictBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }
}
