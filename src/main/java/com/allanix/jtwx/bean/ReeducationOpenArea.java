/*
 * Groups three CourseTypeOpenArea values, one per course category named in the field comments, as
 * a serializable bean with plain getters and setters; toString prints all three.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

public class ReeducationOpenArea implements Serializable {

    /**
     * Public as well as accessor-backed, so the fields can be set directly; any of the three may
     * be null, which toString prints as null.
     */
    public CourseTypeOpenArea passengerAndFreightOpenArea;//客运货运开放地区
    public CourseTypeOpenArea taxiOpenArea;//网约车或出租车开放地区
    public CourseTypeOpenArea dangerContinueOpenArea;//危险运输继续教育开放地区

    public CourseTypeOpenArea getPassengerAndFreightOpenArea() {
        return passengerAndFreightOpenArea;
    }

    public void setPassengerAndFreightOpenArea(CourseTypeOpenArea passengerAndFreightOpenArea) {
        this.passengerAndFreightOpenArea = passengerAndFreightOpenArea;
    }

    public CourseTypeOpenArea getTaxiOpenArea() {
        return taxiOpenArea;
    }

    public void setTaxiOpenArea(CourseTypeOpenArea taxiOpenArea) {
        this.taxiOpenArea = taxiOpenArea;
    }

    public CourseTypeOpenArea getDangerContinueOpenArea() {
        return dangerContinueOpenArea;
    }

    public void setDangerContinueOpenArea(CourseTypeOpenArea dangerContinueOpenArea) {
        this.dangerContinueOpenArea = dangerContinueOpenArea;
    }

    /**
     * Each nested value is rendered through its own toString, so the level of detail depends on
     * CourseTypeOpenArea.
     */
    @Override
    public String toString() {
        return "ReeducationOpenArea{" +
                "passengerAndFreightOpenArea=" + passengerAndFreightOpenArea +
                ", taxiOpenArea=" + taxiOpenArea +
                ", dangerContinueOpenArea=" + dangerContinueOpenArea +
                '}';
    }
}
