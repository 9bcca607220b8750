/*
 * Read-only transfer object with three fields and getters only, so its values can only come from
 * deserialization.
 */
package com.allanix.jtwx.bean;

import com.allanix.jtwx.data.enumeration.CourseType;

import java.io.Serializable;

/**
 * 继续教育开放地区及可选驾校（/course/getReeducationOpenAreaAndDrivingSchools 返回的 areasWithOptionDrivingSchoolsList 元素）：
 * 名称、开放地区的行政区划代码、课件分类。
 */
public class OpenAreasWithOptionDrivingSchoolsTO implements Serializable {

    private String name;
    private String openAreaCode;
    /**
     * Enum-typed, so the deserializer has to map the incoming value to one of CourseType's
     * constants.
     */
    private CourseType courseType;

    public String getName() {
        return name;
    }

    public String getOpenAreaCode() {
        return openAreaCode;
    }

    public CourseType getCourseType() {
        return courseType;
    }
}
