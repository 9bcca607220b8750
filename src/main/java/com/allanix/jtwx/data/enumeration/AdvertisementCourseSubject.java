/*
 * Enumerates advertisement themes tied to course categories, each with a Chinese display name.
 * Callers turn a CourseType into a theme through convertWithBundleCourseType, which folds several
 * course types into one theme. ALL is never returned by that conversion; it exists only as a value
 * callers can pick directly.
 */
package com.allanix.jtwx.data.enumeration;

public enum AdvertisementCourseSubject {

    /**
     * 全部
     */
    ALL("全部"),
    /**
     * 安全学习课件主题广告
     */
    SAFETY_LEARNING("安全学习课件主题广告"),
    /**
     * 客运和货运继续再教育课件主题广告
     */
    FREIGHT_AND_PASSENGER_TRAFFIC_CONTINUING_EDUCATION("客运和货运继续再教育课件主题广告"),
    /**
     * 出租车继续再教育课件主题广告
     */
    TAXI_CONTINUING_EDUCATION("出租车继续再教育课件主题广告"),
    /**
     * 危险品运输继续再教育课件主题广告
     */
    DG_TRANSPORTATION_CONTINUING_EDUCATION("危险品运输继续再教育课件主题广告"),
    /**
     * 考试练习初学者主题广告
     */
    EXAM_PRACTICE_BEGINNER("考试练习初学者主题广告"),
    /**
     * 岗前培训主题广告
     */
    PRE_JOB_TRAINING("岗前培训主题广告");

    /**
     * Set once in the constructor; there is no setter, so each constant's display name is fixed.
     */
    private String subjectName;

    /**
     * 名称
     */
    AdvertisementCourseSubject(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    // 根据课件类型转换为广告主题，没有对应主题时返回null
    public static AdvertisementCourseSubject convertWithBundleCourseType(CourseType category) {
        // Overwritten on every branch, so the initial null only matters for readability.
        AdvertisementCourseSubject subject = null;

        // The argument must not be null, because a switch on a null enum reference throws
        // NullPointerException before any case is checked.
        switch (category) {
            // The three safety-learning course types (passenger, freight and dangerous goods) all
            // share one theme.
            case SAFETYLEARNING:
                subject = SAFETY_LEARNING;
                break;
            case FREIGHT_QUALIFICATION_SAFETYLEARNING:
                subject = SAFETY_LEARNING;
                break;
            case DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING:
                subject = SAFETY_LEARNING;
                break;
            // Each continuing-education course type maps to its own theme, so passenger/freight,
            // taxi and dangerous-goods ads stay separate.
            case CONTINUINGEDUCATION:
                subject = FREIGHT_AND_PASSENGER_TRAFFIC_CONTINUING_EDUCATION;
                break;
            case TAXI:
                subject = TAXI_CONTINUING_EDUCATION;
                break;
            case DG_TRANSPORTATION_CONTINUING_EDUCATION:
                subject = DG_TRANSPORTATION_CONTINUING_EDUCATION;
                break;
            // Six exam or beginner-training course types collapse into the single beginner
            // exam-practice theme.
            case FREIGHT_QUALIFICATION_EXAM:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            case PASSENGER_TRAFFIC_QUALIFICATION_EXAM:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            case TAXI_QUALIFICATION_EXAM:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            case DG_TRANSPORTATION_QUALIFICATION_EXAM:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            case ONLINE_RIDE_HAILING_EXAM:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            case TAXI_TRAINING_TEST_FOR_BEGINNERS:
                subject = EXAM_PRACTICE_BEGINNER;
                break;
            // The passenger, freight and dangerous-goods pre-job training types share one theme.
            case PRE_JOB_TRAINING:
                subject = PRE_JOB_TRAINING;
                break;
            case PRE_JOB_TRAINING_FREIGHT:
                subject = PRE_JOB_TRAINING;
                break;
            case PRE_JOB_TRAINING_DANGEROUS_GOODS:
                subject = PRE_JOB_TRAINING;
                break;
            // Reached by any type without a case, for example SPECIALACTION or
            // SP_QUALIFICATION_EXAM, both of which give null.
            default:
                subject = null;
        }

        return subject;
    }
}
