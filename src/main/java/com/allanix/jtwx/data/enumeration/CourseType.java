/*
 * Enumerates the course categories, each holding a Chinese display name and a two-digit code from
 * "01" to "26". Lookups scan values() by display name, enum identifier or code. Category tests
 * look at the shape of the enum identifier, so a new constant is grouped by how its name is
 * spelled. Conversion methods translate between these constants, the bundle category strings and
 * numeric server course IDs. The name and code fields have setters, and since each constant is a
 * single shared instance, changing them alters every later lookup in the process.
 */
package com.allanix.jtwx.data.enumeration;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件分类
 */
public enum CourseType {

    /**
     * 专项行动
     */
    SPECIALACTION("专项行动","01"),

    /**
     * 安全学习客运
     */
    SAFETYLEARNING("安全学习客运","02"),

    /**
     * 客货运继续再教育
     */
    CONTINUINGEDUCATION("客货运继续再教育","03"),

    /**
     * 出租车继续再教育
     */
    TAXI("出租车继续再教育","04"),

    /**
     * 货运从业资格考试
     */
    FREIGHT_QUALIFICATION_EXAM("货运从业资格考试","05"),

    /**
     * 客运从业资格考试
     */
    PASSENGER_TRAFFIC_QUALIFICATION_EXAM("客运从业资格考试","06"),

    /**
     * 危险品运输从业资格考试
     */
    DG_TRANSPORTATION_QUALIFICATION_EXAM("危险品运输从业资格考试","07"),

    /**
     * 出租车从业资格考试
     */
    TAXI_QUALIFICATION_EXAM("出租车从业资格考试","08"),

    /**
     * 网约车考试
     */
    ONLINE_RIDE_HAILING_EXAM("网约车考试","09"),

    /**
     * 专项行动旅客运输
     */
    SPECIALACTION_PASSENGERTRANSPORT("专项行动旅客运输","10"),

    /**
     * 专项行动货物运输
     */
    SPECIALACTION_FREIGHTTRANSPORT("专项行动货物运输","11"),

    /**
     * 专项行动危险品运输
     */
    SPECIALACTION_DANGEROUSGOODSTRANSPORT("专项行动危险品运输","12"),

    /**
     * 专项行动城市公共运输
     */
    SPECIALACTION_URBANPUBLICTRANSPORT("专项行动城市公共运输","13"),

    /**
     * 出租车初学者考试培训
     */
    TAXI_TRAINING_TEST_FOR_BEGINNERS("出租车初学者考试培训","14"),

    /**
     * 安全学习货运
     */
    FREIGHT_QUALIFICATION_SAFETYLEARNING("安全学习货运","15"),

    /**
     * 安全学习危险品
     */
    DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING("安全学习危险品","16"),

    /**
     * 两类人考试培训
     */
    SP_QUALIFICATION_EXAM("两类人考试培训","17"),

    /**
     * 危险品运输继续再教育
     */
    DG_TRANSPORTATION_CONTINUING_EDUCATION("危险品运输继续再教育","18"),

    /**
     * 岗前培训客运
     */
    PRE_JOB_TRAINING("岗前培训客运","19"),

    /**
     * 岗前培训货运
     */
    PRE_JOB_TRAINING_FREIGHT("岗前培训货运","20"),

    /**
     * 岗前培训危险品
     */
    PRE_JOB_TRAINING_DANGEROUS_GOODS("岗前培训危险品","21"),

    /**
     * 岗前培训出租车
     */
    PRE_JOB_TRAINING_TAXI("岗前培训出租车","22"),

    /**
     * 客运从业资格证学习考试
     */
    KY_CERTIFICATE_STUDY_EXAMINATION("客运从业资格证学习考试","23"),

    /**
     * 货运从业资格证学习考试
     */
    HY_CERTIFICATE_STUDY_EXAMINATION("货运从业资格证学习考试","24"),

    /**
     * 危险品从业资格证学习考试
     */
    WXP_CERTIFICATE_STUDY_EXAMINATION("危险品从业资格证学习考试","25"),

    /**
     * 安全学习出租车
     */
    SAFE_TAXI_SAFETYLEARNING("安全学习出租车","26");

    /**
     * 课件名称
     */
    private String name;

    /**
     * 课件编号
     */
    private String code;

    /**
     * Every constant passes both a display name and a code; the codes run in declaration order
     * from "01" to "26".
     */
    CourseType(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * 根据名称查询信息
     * @param enumName 名称
     * @return 查询结果，没有返回null
     */
    public static CourseType findByName(String enumName) {
        // Scans in declaration order and returns the first constant whose Chinese display name
        // matches exactly; a null argument simply matches nothing, since String.equals(null) is
        // false.
        for (CourseType en : CourseType.values()) {
            if (en.getName().equals(enumName)) {
                return en;
            }
        }
        return null;
    }

    /**
     * 根据枚举名称查询
     * @param enumName 名称
     * @return 查询结果，没有返回null
     */
    public static CourseType findByEnumName(String enumName) {
        // Compares against the identifier returned by name(), for example "TAXI", so it works like
        // valueOf but returns null instead of throwing on an unknown string.
        for (CourseType en : CourseType.values()) {
            if (en.name().equals(enumName)) {
                return en;
            }
        }
        return null;
    }

    /**
     * 获取名称通过编号
     * @param code 编号
     * @return 查询结果，没有返回null
     */
    public static String getName(String code) {
        // Returns the display name, not the identifier; for example "04" gives "出租车继续再教育". A null
        // code matches nothing and gives null.
        for (CourseType en : CourseType.values()) {
            if (en.getCode().equals(code)) {
                return en.name;
            }
        }
        return null;
    }

    /**
     * 是否岗前培训
     */
    public Boolean isPreJobTraining() {
        // A prefix test, so PRE_JOB_TRAINING and its _FREIGHT, _DANGEROUS_GOODS and _TAXI variants
        // all give true.
        return this.name().startsWith("PRE_JOB_TRAINING");
    }

    /**
     * 是否考试
     */
    public static Boolean isExam(CourseType courseType) {
        // A substring test, so besides the six *_EXAM constants it also matches the three
        // *_CERTIFICATE_STUDY_EXAMINATION constants, for nine in total.
        // TAXI_TRAINING_TEST_FOR_BEGINNERS gives false, and a null argument throws
        // NullPointerException.
        return courseType.name().contains("_EXAM");
    }

    /**
     * 是否岗前培训
     */
    public static Boolean isPreJobTraining(CourseType courseType) {
        return courseType.name().startsWith("PRE_JOB_TRAINING");
    }

    /**
     * 是否安全学习
     */
    public static Boolean isSafetyLearning(CourseType courseType) {
        // Delegates to the instance method, so a null argument throws NullPointerException.
        return courseType.isSafetyLearning();
    }

    /**
     * 是否继续再教育
     */
    public static Boolean isContinuingEducation(CourseType courseType) {
        return courseType.isContinuingEducation();
    }

    /**
     * 获取学习的课件类型
     */
    public static List<CourseType> getStudyType() {
        // Builds a new list on each call, holding the complement of isExam in declaration order:
        // the 17 of the 26 constants that are not exams.
        List<CourseType> array = new ArrayList<>();

        for (CourseType courseType : CourseType.values()) {
            if (!CourseType.isExam(courseType)) {
                array.add(courseType);
            }
        }

        return array;
    }

    /**
     * 获取考试的课件类型
     */
    public static List<CourseType> getExamType() {
        // A new list of the nine constants that isExam accepts, in declaration order.
        List<CourseType> array = new ArrayList<>();

        for (CourseType courseType : CourseType.values()) {
            if (CourseType.isExam(courseType)) {
                array.add(courseType);
            }
        }

        return array;
    }

    /**
     * 获取安全学习的课件类型
     */
    public static List<CourseType> getSafetyLearningType() {
        // A new list of the four constants whose identifier ends in SAFETYLEARNING, including
        // SAFE_TAXI_SAFETYLEARNING.
        List<CourseType> array = new ArrayList<>();

        for (CourseType courseType : CourseType.values()) {
            if (CourseType.isSafetyLearning(courseType)) {
                array.add(courseType);
            }
        }

        return array;
    }

    /**
     * 是否为专项行动
     */
    public Boolean isSpecialAction() {
        // The bare SPECIALACTION needs its own equality check because the prefix test includes the
        // underscore; together the two checks match five constants.
        if (this.name().equals("SPECIALACTION") || this.name().startsWith("SPECIALACTION_")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为安全学习
     */
    public Boolean isSafetyLearning() {
        // A suffix test, so SAFETYLEARNING, the freight and dangerous-goods variants and
        // SAFE_TAXI_SAFETYLEARNING all give true.
        if (this.name().endsWith("SAFETYLEARNING")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为继续再教育
     */
    public Boolean isContinuingEducation() {
        // An exact match on three identifiers; TAXI counts here because that constant is taxi
        // continuing education, not a taxi exam.
        if (this.name().equals("CONTINUINGEDUCATION") || this.name().equals("TAXI") || this.name().equals("DG_TRANSPORTATION_CONTINUING_EDUCATION")) {
            return true;
        } else {
            return false;
        }
    }

    // 课件名称
    public String getName() {
        return name;
    }

    /**
     * Changes the name on the shared enum instance, which affects findByName and getName(code)
     * everywhere afterwards.
     */
    public void setName(String name) {
        this.name = name;
    }

    // 课件编码
    public String getCode() {
        return code;
    }

    /**
     * Changes the code on the shared enum instance, which affects getName(code) lookups everywhere
     * afterwards.
     */
    public void setCode(String code) {
        this.code = code;
    }

    // 根据书包传递的category转换，可能输入参数为空
    public static CourseType convertWithBundleCategory(String category) {
        CourseType courseType = null;

        // The early return is needed because a switch on a null String throws
        // NullPointerException.
        if (category == null) {
            return null;
        }

        // Several keys do not map to what their spelling suggests: WEIXIANPIN gives the
        // dangerous-goods exam, and ZHUANXIANGWEIXIANPIN gives dangerous-goods safety learning
        // rather than a special-action type. Two keys both give SP_QUALIFICATION_EXAM.
        switch (category) {
            case "KEYUN":
                courseType = SAFETYLEARNING;
                break;
            case "HUOYUN":
                courseType = FREIGHT_QUALIFICATION_SAFETYLEARNING;
                break;
            case "WEIXIANPIN":
                courseType = DG_TRANSPORTATION_QUALIFICATION_EXAM;
                break;
            case "CHUZUCHE":
                courseType = TAXI_QUALIFICATION_EXAM;
                break;
            case "WANGYUECHE":
                courseType = ONLINE_RIDE_HAILING_EXAM;
                break;
            case "KEYUN_EXAM":
                courseType = PASSENGER_TRAFFIC_QUALIFICATION_EXAM;
                break;
            case "HUOYUN_EXAM":
                courseType = FREIGHT_QUALIFICATION_EXAM;
                break;
            case "TAXI":
                courseType = TAXI;
                break;
            case "ZHUANXIANGKEYUN":
                courseType = SPECIALACTION_PASSENGERTRANSPORT;
                break;
            case "ZHUANXIANGHUOYUN":
                courseType = SPECIALACTION_FREIGHTTRANSPORT;
                break;
            case "ZHUANXIANGWEIXIANPIN":
                courseType = DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                break;
            case "ZHUANXIANGCHENGSHIGONGJIAO":
                courseType = SPECIALACTION_URBANPUBLICTRANSPORT;
                break;
            case "PERSON_IN_CHARGE_OF_THE_ENTERPRISE":
                courseType = SP_QUALIFICATION_EXAM;
                break;
            case "SAFETY_PRODUCTION_MANAGEMENT_PERSONNEL":
                courseType = SP_QUALIFICATION_EXAM;
                break;
            default:
                courseType = null;
                break;
        }

        return courseType;
    }

    // 根据courseType参数转换为category
    public static String convertCourseTypeToCategory(CourseType category) {
        String courseType = "";

        // There is no default branch, so unlisted types such as CONTINUINGEDUCATION return the
        // empty string, not null. A null argument throws NullPointerException. Every key accepted
        // by convertWithBundleCategory round-trips to itself except
        // SAFETY_PRODUCTION_MANAGEMENT_PERSONNEL, which comes back as
        // PERSON_IN_CHARGE_OF_THE_ENTERPRISE.
        switch (category) {
            case SAFETYLEARNING:
                courseType = "KEYUN";
                break;
            case FREIGHT_QUALIFICATION_SAFETYLEARNING:
                courseType = "HUOYUN";
                break;
            case DG_TRANSPORTATION_QUALIFICATION_EXAM:
                courseType = "WEIXIANPIN";
                break;
            case TAXI:
                courseType = "TAXI";
                break;
            case ONLINE_RIDE_HAILING_EXAM:
                courseType = "WANGYUECHE";
                break;
            case TAXI_QUALIFICATION_EXAM:
                courseType = "CHUZUCHE";
                break;
            case PASSENGER_TRAFFIC_QUALIFICATION_EXAM:
                courseType = "KEYUN_EXAM";
                break;
            case FREIGHT_QUALIFICATION_EXAM:
                courseType = "HUOYUN_EXAM";
                break;
            case SPECIALACTION_PASSENGERTRANSPORT:
                courseType = "ZHUANXIANGKEYUN";
                break;
            case SPECIALACTION_FREIGHTTRANSPORT:
                courseType = "ZHUANXIANGHUOYUN";
                break;
            case DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING:
                courseType = "ZHUANXIANGWEIXIANPIN";
                break;
            case SPECIALACTION_URBANPUBLICTRANSPORT:
                courseType = "ZHUANXIANGCHENGSHIGONGJIAO";
                break;
            case SP_QUALIFICATION_EXAM:
                courseType = "PERSON_IN_CHARGE_OF_THE_ENTERPRISE";
                break;
        }

        return courseType;
    }

    /**
     * 根据课程类型，转换为服务器的CourseId
     * @param courseType 课程类型
     * @return 服务器课程ID
     */
    public static Integer convertCourseTypeToCourseId(CourseType courseType) {
        Integer courseId = null;

        // Returns null for CONTINUINGEDUCATION, DG_TRANSPORTATION_CONTINUING_EDUCATION and
        // SPECIALACTION, and for any constant with no case, such as
        // TAXI_TRAINING_TEST_FOR_BEGINNERS. A null argument throws NullPointerException.
        switch (courseType) {
            case SAFETYLEARNING:
                courseId = 27;
                break;
            case CONTINUINGEDUCATION:
                // 返回空
                break;
            // TAXI gives 30, the only ID that the reverse method
            // convertContinuingEducationCourseTypeWithCourseId maps back to the same constant.
            case TAXI:
                courseId = 30;
                break;
            case FREIGHT_QUALIFICATION_EXAM:
                courseId = 31;
                break;
            case PASSENGER_TRAFFIC_QUALIFICATION_EXAM:
                courseId = 32;
                break;
            case DG_TRANSPORTATION_QUALIFICATION_EXAM:
                courseId = 33;
                break;
            case TAXI_QUALIFICATION_EXAM:
                courseId = 34;
                break;
            case ONLINE_RIDE_HAILING_EXAM:
                courseId = 35;
                break;
            case SPECIALACTION:
                courseId = null;
                break;
            case SPECIALACTION_PASSENGERTRANSPORT:
                courseId = 36;
                break;
            case SPECIALACTION_FREIGHTTRANSPORT:
                courseId = 37;
                break;
            case SPECIALACTION_URBANPUBLICTRANSPORT:
                courseId = 39;
                break;
            case FREIGHT_QUALIFICATION_SAFETYLEARNING:
                courseId = 41;
                break;
            case SP_QUALIFICATION_EXAM:
                courseId = 43;
                break;
            case DG_TRANSPORTATION_CONTINUING_EDUCATION:
                // 返回空
                break;
            case DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING:
                courseId = 42;
                break;
            case PRE_JOB_TRAINING:
                courseId = 45;
                break;
            case PRE_JOB_TRAINING_FREIGHT:
                courseId = 46;
                break;
            case PRE_JOB_TRAINING_DANGEROUS_GOODS:
                courseId = 47;
                break;
            case PRE_JOB_TRAINING_TAXI:
                courseId = 48;
                break;
        }

        return courseId;
    }

    // 根据CourseId转换为继续再教育类型
    public static CourseType convertContinuingEducationCourseTypeWithCourseId(Integer courseId) {
        CourseType courseType = null;

        // Checked before the switch so that a null courseId returns null here, instead of throwing
        // NullPointerException when it is unboxed in the switch; any ID outside 29, 30 and 44 also
        // returns null.
        if (!Lists.newArrayList(29, 30, 44).contains(courseId)) {
            return null;
        }

        switch (courseId) {
            case 29:
                courseType = CONTINUINGEDUCATION;
                break;
            case 30:
                courseType = TAXI;
                break;
            case 44:
                courseType = DG_TRANSPORTATION_CONTINUING_EDUCATION;
                break;
        }

        return courseType;
    }
}
