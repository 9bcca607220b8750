package com.allanix.jtwx.cityPicker;

/**
 * District level of the picker data, filled by Gson.
 */
public class DistrictBean {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
