package com.allanix.jtwx.cityPicker;

/**
 * Settings of JDCityPicker / JDCityPickerArea: which levels the user picks.
 */
public class JDCityConfig {

    /** PRO_CITY_DIS: province, then city, then district (when the city has districts). */
    public enum ShowType {
        PRO_CITY_DIS
    }

    private ShowType showType;

    private JDCityConfig(Builder builder) {
        this.showType = builder.showType;
    }

    public ShowType getShowType() {
        return showType;
    }

    public static class Builder {

        private ShowType showType = ShowType.PRO_CITY_DIS;

        public Builder() {
        }

        public JDCityConfig build() {
            return new JDCityConfig(this);
        }
    }
}
