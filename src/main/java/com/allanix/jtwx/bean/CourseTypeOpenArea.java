/*
 * Serializable pairing of a course type with the city and district codes where it is open; both
 * code lists start as empty linked lists.
 */
package com.allanix.jtwx.bean;

import com.google.common.collect.Lists;
import com.allanix.jtwx.data.enumeration.CourseType;

import java.io.Serializable;
import java.util.List;

public class CourseTypeOpenArea implements Serializable {
    public CourseType courseType;
    /**
     * These lists start empty rather than null, so callers can add or iterate at once; a setter
     * passing null undoes that.
     */
    public List<String> openCityCodes = Lists.newLinkedList();
    public List<String> openDistrictCodes = Lists.newLinkedList();

    public CourseType getCourseType() {
        return courseType;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public List<String> getOpenCityCodes() {
        return openCityCodes;
    }

    public void setOpenCityCodes(List<String> openCityCodes) {
        this.openCityCodes = openCityCodes;
    }

    public List<String> getOpenDistrictCodes() {
        return openDistrictCodes;
    }

    public void setOpenDistrictCodes(List<String> openDistrictCodes) {
        this.openDistrictCodes = openDistrictCodes;
    }

    @Override
    public String toString() {
        // Labels itself "OpenArea", not the class name.
        return "OpenArea [courseType=" + courseType
                + ", openCityCodes=" + openCityCodes
                + ", openDistrictCodes=" + openDistrictCodes + "]";
    }
}
