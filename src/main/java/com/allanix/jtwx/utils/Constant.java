/*
 * Holds app-wide constants: server base URLs built once from the optional jtwx.server system
 * property, asset file names, the question database schema version, handler message codes, the
 * face-match threshold, and ids of training courses and exams. Everything is fixed when the class
 * initialises except FACETHRESHOLD, a non-final static that any caller can reassign at run time.
 */
package com.allanix.jtwx.utils;

//app常量
public class Constant {
    // 服务器地址: 系统属性 jtwx.server (如 http://127.0.0.1:8080) 指向同一台服务器, 未设置时用原地址
    private static final String SERVER = System.getProperty("jtwx.server");
    public static final String BASEURL = (SERVER != null ? SERVER : "http://203.0.113.10:8080") + "/api";
    /**
     * Unlike BASEURL this ends in "/", so relative image paths are appended directly. When the
     * property is set, all four base URLs use the same host and port, including the file URL,
     * whose default uses a different port.
     */
    public static final String IMGBASEURL = (SERVER != null ? SERVER : "http://203.0.113.10:8080") + "/";
    // version.json 与 questionDataBaseVersion.json
    public static final String FILEBASEURL = (SERVER != null ? SERVER : "http://203.0.113.10:8089") + "/";
    // 题库下载
    public static final String DOWNLOADBASEURL = (SERVER != null ? SERVER : "https://files.example") + "/";

    public static final String CITY_DATA = "xj_area_data2.json";
    public static final String XJ_CITY_DATA = "xj_area_data.json";
    public static final String XJ_CITY_DATA_TWO = "xj_area_data_two.json";
    /**
     * Passed as the schema version of DBOpenQuestion. Raising it makes SQLiteOpenHelper run
     * onUpgrade, which drops and recreates the question table and so discards its rows.
     */
    public static final int QUESTION_DATABASE_VERSION = 7;

    public static final int SIZE = 10;
    public static final int COUNT_DOWN_BEGIN = 120;

    // 请求码CODE
    //  请求拍照
    public static final int ACTIVITY_RESULT_CAMERA = 0;

    //子线程消息常量
    //请求下一张图片
    public static final int MESSAGE_ACQUIRE_NEXT_IMAGE = 0;
    //  人脸特征比对
    public static final int MESSAGE_FACE_COMPARE = 0;
    //  人脸特征比对
    public static final int MESSAGE_FACE_COMPARE_WITH_FEATS = 1;

    //主线程消息常量
    //  监听到人脸帧
    public static final int FACE_DETECTED = 2;
    // 人脸检测
    public static final int MESSAGE_FACE_DETECT = 0;
    //初始化相机识别线程
    public static final int MESSAGE_INIT_CAMERA = 1;
    //未检测到人脸
    public static final int MESSAGE_NO_HEAD = 1;
    //刷新ui
    public static final int MESSAGE_FACE_COMPARE_RESULT = 0;
    /**
     * Shares the value 0 with several other message codes above, so which meaning applies depends
     * on the handler that receives the message.
     */
    public static final int MESSAGE_TAKE_PHOTO = 0;
    public static final int CONTINUINGEDUCATION_STUDY_TIME = 6;
    public static final int TAXI_STUDY_TIME = 6;
    // 每隔ms检测一次人脸状态
    public static final int COMPARE_INTERVAL = 5;
    // 比对通过阈值
    public static  float FACETHRESHOLD = 0.55f;
    // 申请权限
    public static final int PERMISSION_REQUEST_CAMERA = 0;

    // 安全培训
    public static final int SAFETYID = 27;
    //江苏省网约车从业资格安全培训继续教育
    public static final int CONTINUEID = 29;
    //滴滴客运从业人员开业安全培训
    public static final int TAXI = 30;

    //网约车考试
    public static final String TAXI_QUALIFICATION_EXAM = "34";

    //货运从业资格安全学习
    public static final int FREIGHT_QUALIFICATION_SAFETYLEARNING = 41;
    //客运从业人员考试
    public static final String DG_TRANSPORTATION_QUALIFICATION_EXAM = "33";
    //货物道路运输从业人员资格考试
    public static final String FREIGHT_QUALIFICATION_EXAM = "31";
    //旅客运输从业人员资格考试
    public static final String PASSENGER_TRAFFIC_QUALIFICATION_EXAM = "32";
    //客运从业资格安全学习
    public static final int DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING = 42;
    //网约车从业资格证考试
    public static final String ONLINE_RIDE_HAILING_EXAM = "35";
    //江苏省出租汽车从业资格安全学习
    public static final int SP_QUALIFICATION_EXAM = 43;
    /**
     * Exam ids are Strings (31 to 35) while learning and training ids are ints, so compare each
     * against a value of its own type.
     */
    public static final int DG_TRANSPORTATION_CONTINUING_EDUCATION = 44;
    // 上岗前培训
    public static final int PRE_JOB_TRAINING = 45;
    // 货运安全培训
    public static final int PRE_JOB_TRAINING_FREIGHT = 46;
    // 危险品运输安全培训
    public static final int PRE_JOB_TRAINING_DANGEROUS_GOODS = 47;
    // 出租汽车驾驶员上岗前安全培训
    public static final int PRE_JOB_TRAINING_TAXI = 48;


    public static final String KEY = "YOUR_KEY_HERE";

    //数组常量
    //课程种类
    public static final String[] COURSE_TYPE_LIST={
            "ysqyaqjypx",
            "jsyjxzjy",
            "cyzgkslx"
    };

    public static final int SPECIALACTION_PASSENGERTRANSPORT  = 36;  // 《运政执法人员培训课程》
    public static final int SPECIALACTION_FREIGHTTRANSPORT = 37;  // 《交通运输综合执法人员上岗培训课程》
    public static final int SPECIALACTION_DANGEROUSGOODSTRANSPORT = 38;  // 《道路运输综合执法人员上岗培训课程》
    public static final int SPECIALACTION_URBANPUBLICTRANSPORT = 39;  // 《运政执法业务培训教材》
    public static final int TAXI_TRAINING_TEST_FOR_BEGINNERS = 40;  // 出租汽车驾驶员从业资格培训考试题库
}
