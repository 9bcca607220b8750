/*
 * Blocking course lookup against the server. It converts the course type to a course id, sends the
 * id with the token of the locally stored user, and unwraps the response data as a map.
 */
package com.allanix.jtwx.utils;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口的公共调用
 */
public class ApiInterfaceUtils {

    /**
     * 按课程类型（及出租车继续教育的套餐subject）同步查询课程
     *
     * @return 课程信息 { courseType, price, cid, discription }；该类型没有课程或请求失败时返回null
     */
    public static LinkedTreeMap<String, Object> getCourseByType(CourseType courseType, Integer subject) {
        Integer courseId = CourseType.convertCourseTypeToCourseId(courseType);
        // Course types without a course id return here, before the database or the network is
        // touched.
        if (courseId == null) {
            return null;
        }
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        // Only the first stored user is used, so at least one user row must exist before this is
        // called.
        User user = dbOpenHelper.getUserData().get(0);
        Map<String, Object> param = new HashMap<>();
        param.put("token", user.getToken());
        param.put("courseId", courseId);
        // 为空时不发送
        param.put("subject", subject);
        RestResult restResult = HttpNet.getMapRequest(param, Constant.BASEURL + "/course/get");
        // The status must be exactly 200 and data must be non-null; any other response, or a null
        // result, gives null.
        if (restResult != null && restResult.getStatus() == 200 && restResult.getData() != null) {
            return (LinkedTreeMap<String, Object>) restResult.getData();
        }
        return null;
    }
}
