package com.allanix.jtwx.cityPicker;

import java.util.List;

/**
 * The same picker over the second area data set (Constant.XJ_CITY_DATA_TWO), used for the area
 * of the taxi drivers' course.
 */
public class JDCityPickerArea extends JDCityPicker {

    @Override
    protected List<ProvinceBean> loadProvinceList() {
        return CityListLoader.getInstance().getProListDataTwo();
    }
}
