package com.allanix.jtwx.cityPicker;

/**
 * Result of JDCityPicker / JDCityPickerArea. district is null when the chosen city has no
 * districts.
 */
public interface OnCityItemClickListener {

    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
