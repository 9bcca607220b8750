/*
 * Keeps one local SQLite database, db_test at version 1, holding the signed-in user, course
 * sign-ups, wrong-answer and bookmarked questions, exam results, an order number, news-module
 * access times and advertisement records. The constructor opens the database once and stores it in
 * a field that every add, delete, query and refresh method then shares. It also runs onCreate
 * itself, so every table exists before any call. Writers turn loose strings or bean objects into
 * rows. Readers walk a Cursor row by row, turn numeric text back into Integer or Long and enum
 * names back into constants, and close the cursor before returning. Some writers clear or delete
 * matching rows first so that a table keeps one current record, and the refresh methods read first
 * and then choose between insert and update.
 */
package com.allanix.jtwx.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.allanix.jtwx.bean.Achievement;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.bean.CollectionQuestion;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.SignUp;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.bean.WrongQuestion;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementCourseSubject;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Class Name: DBOpenHelper.
 *
 * 针对本地数据库db_test进行管理
 *
 * */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Log tag used by the two column-check helpers when they swallow an exception.
     */
    private final String TAG = "DBOpenHelper";

    /**
     * Shared handle opened once in the constructor; every method reads and writes through it, and
     * getReadableDatabase normally hands back a writable database unless it can only be opened
     * read-only.
     */
    private SQLiteDatabase db;

    /**
     * Injected constructor: super registers the file name db_test with no cursor factory and
     * version 1, so the helper calls onCreate for a new file and onUpgrade only if a stored
     * version is lower than 1.
     */
    @Inject
    public DBOpenHelper(Context context) {
        super(context, "db_test",null,1);
        // Opening here runs the helper's create-or-upgrade check once, at construction, instead of
        // on the first query.
        db = this.getReadableDatabase();
        // Calling onCreate again on every construction reruns each CREATE TABLE IF NOT EXISTS, so
        // a table missing from an existing file is created while existing tables and their rows
        // are left untouched.
        onCreate(db);
    }


    /**
     * 实现SQLLiteOpenHelper类的onCreate方法
     *
     * 实现了表的创建
     * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 建立用户表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS user(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "name TEXT,"+
                "token TEXT,"+
                "idcard TEXT,"+
                "phone TEXT,"+
                "gender TEXT,"+
                "leader INTEGER,"+
                "compatibility INTEGER,"+
                "headphoto TEXT)");

        /**
         * 报名信息表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS signup(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "sid TEXT,"+
                "progress TEXT,"+
                "course_id TEXT,"+
                "course_name TEXT"+
                ")");

        /**
         * 错题集表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS wrong_question(" +
                "wqid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "qid INTEGER,"+
                "answer INTEGER,"+
                "explains VARCHAR(800),"+
                "mediaType INTEGER,"+
                "optiona TEXT,"+
                "optionb TEXT,"+
                "optionc TEXT,"+
                "optiond TEXT,"+
                "optione TEXT,"+
                "optionf TEXT,"+
                "optiong TEXT,"+
                "optionh TEXT,"+
                "optionType INTEGER,"+
                "question VARCHAR(800),"+
                "questionId INTEGER,"+
                "category TEXT"+
                ")");

        /**
         * 收藏集表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS collection_question(" +
                "cqid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "qid INTEGER,"+
                "answer INTEGER,"+
                "explains VARCHAR(800),"+
                "mediaType INTEGER,"+
                "optiona TEXT,"+
                "optionb TEXT,"+
                "optionc TEXT,"+
                "optiond TEXT,"+
                "optione TEXT,"+
                "optionf TEXT,"+
                "optiong TEXT,"+
                "optionh TEXT,"+
                "optionType INTEGER,"+
                "question VARCHAR(800),"+
                "questionId INTEGER,"+
                "category TEXT"+
                ")");

        /**
         * 考试成绩表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS achievement(" +
                "acid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "result INTEGER,"+
                "resultdate TEXT,"+
                "idcard TEXT,"+
                "timetaken TEXT,"+
                "achievementtype TEXT"+
                ")");

        /**
         * 单号
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS orderT(" +
                "otid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "orderNumber TEXT"+
                ")");

        /**
         * 新闻模块访问记录表
         * */
        db.execSQL("CREATE TABLE IF NOT EXISTS news_module_access_record(" +
                "nmarid INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "idcard TEXT,"+
                "access_time TEXT"+
                ")");

        /**
         * 广告实体表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS advertisement(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "category VARCHAR(100),"+
                "subject VARCHAR(100),"+
                "img_url VARCHAR(600),"+
                "news_id INTEGER,"+
                "resource_version INTEGER,"+
                "list_order INTEGER,"+
                "function_subject VARCHAR(100)"+
                ")");

    }


    /**
     * 删除部分表，重建
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only user, signup, question, achievement and advertisement are dropped; wrong_question,
        // collection_question, orderT and news_module_access_record keep their rows across an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS signup");
        db.execSQL("DROP TABLE IF EXISTS question");
        db.execSQL("DROP TABLE IF EXISTS achievement");
        db.execSQL("DROP TABLE IF EXISTS advertisement");
        // Recreates the dropped tables empty; the IF NOT EXISTS clauses leave the surviving tables
        // as they were.
        onCreate(db);
    }

    /**
     * 本地数据库用户表中添加用户（先清空用户表）
     * */
    public void addUser(String name,String token,String idcard,String phone,
                        String gender,Integer leader,Integer compatibility,
                        String headphoto){
        // Emptying user first means the table holds at most one row, the last user added, so
        // getUserData returns zero or one element after calls made this way.
        delete();
        // Values are bound through the Object array rather than pasted into the SQL, so quotes in
        // a name are stored as text; getUserData later parses leader and compatibility with
        // Integer.parseInt, so callers are expected to pass both.
        db.execSQL("INSERT INTO user (name,token,idcard,phone,gender,leader,compatibility,headphoto) VALUES(?,?,?,?,?,?,?,?)"
                , new Object[]{name,token,idcard,phone,gender,leader,compatibility,headphoto});
    }

    /**
     * 订单号存入本地数据库（先清空订单表）
     * */
    public void addOrderNumber(String orderNumber){
        // Clearing orderT first keeps exactly one order number after this call, which
        // getOrderNumber then returns.
        deleteOrderT();
        db.execSQL("INSERT INTO orderT (orderNumber) VALUES(?)",new Object[]{orderNumber});
    }


    /**
     * 本地数据库添加报名信息（同一课程只保留一条）
     * */
    public void addSignUp(String sid, String progress, String course_id, String course_name){
        // Deleting rows with the same course_id before inserting keeps one sign-up per course; a
        // second call for course "7" replaces the first row rather than adding to it.
        db.delete("signup","course_id=?",new String[]{course_id});
        db.execSQL("INSERT INTO signup (sid,progress,course_id,course_name) VALUES(?,?,?,?)",
                new Object[]{sid,progress,course_id,course_name});
    }

    /**
     * 本地数据库添加收藏题库
     * */
    public void addCollectionQuestion(String qid,String answer,String explains,String optiona,String optionb,String optionc,
                                      String optiond,String optione,String optionf,String optiong,String optionh,
                                      String optionType,String question,String questionId,String category){
        // mediaType is not in this column list, so rows added here always leave it NULL, which is
        // why the collection readers test mediaType with isNull; nothing stops the same qid from
        // being inserted twice.
        db.execSQL("INSERT INTO collection_question (qid, answer, explains, optiona, optionb, optionc, optiond, optione, optionf, optiong, optionh, optionType, question, questionId,category) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                , new Object[]{qid,answer,explains,optiona,optionb,optionc
                ,optiond,optione,optionf,optiong,optionh,optionType,question,questionId,category});
    }


    /**
     * 本地数据库添加考试成绩表
     * */
    public void addAchievement(Integer result,String resultdate,String idcard,String timetaken,String achievementtype){
        // Every call appends a new row with a fresh acid, so getAchievementData can list them
        // newest first; result should be non-null because that reader parses it with
        // Integer.parseInt.
        db.execSQL("INSERT INTO achievement (result, resultdate, idcard, timetaken, achievementtype) VALUES(?,?,?,?,?)"
                , new Object[]{result,resultdate,idcard,timetaken,achievementtype});
    }

    /**
     * 清空用户表
     * */
    public void delete(){
        // Removes every user row; addUser relies on this to keep a single current user.
        db.execSQL("DELETE FROM user");
    }

    /**
     * 清空订单表
     * */
    public void deleteOrderT(){
        // Removes every order row; addOrderNumber calls it before inserting.
        db.execSQL("DELETE FROM orderT");
    }

    /**
     * 清空报名信息表
     * */
    public void deleteSignUp(){
        // Removes every sign-up row for all courses, unlike addSignUp, which removes one course.
        db.execSQL("DELETE FROM signup");
    }

    /**
     * 清空错题集表
     * */
    public void deleteWrongQuestion(){
        // Clears the whole wrong-answer set; the String overload deletes only one qid.
        db.execSQL("DELETE FROM wrong_question");
    }

    /**
     * 清空收藏集表
     * */
    public void deleteCollectionQuestion(){
        // Clears the whole bookmark set; the String overload deletes only one qid.
        db.execSQL("DELETE FROM collection_question");
    }

    /**
     * 修改密码
     * */
    public void updata(String password){
        // No WHERE clause, so the new value is written to every row of user.
        db.execSQL("UPDATE user SET password = ?",new Object[]{password});
    }

    /**
     * 考试题库中查找特定信息
     * */
    public ArrayList<Question> queryQuestion(){
        // Returns an empty list when the query finds no rows.
        ArrayList<Question> list=new ArrayList<>();
        //查询数据集合
        String[] columns={"qid, question"};
        // Each columns element is joined with commas into the SELECT list, so a single element
        // holding "qid, question" selects both columns.
        Cursor cursor=db.query("question",columns,null,null,null,null,null);

        while (cursor.moveToNext()){
            Question question=new Question();
            // qid is read as text and passed through Double then intValue, so "12" and "12.0" both
            // give 12, and "12.7" is truncated to 12.
            question.setQid(Double.valueOf(cursor.getString(cursor.getColumnIndex("qid"))).intValue());
            question.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            list.add(question);
        }
        // Closing the cursor before returning releases its window; the list holds plain objects
        // that no longer depend on it.
        cursor.close();
        return list;
    }

    /**
     * 用户表中查询用户信息
     * */
    public ArrayList<User> getUserData(){
        // The list is sorted by name descending; in practice it holds zero or one user because
        // addUser clears the table first.
        ArrayList<User> list = new ArrayList<User>();
        //查询数据集合
        Cursor cursor = db.query("user", null, null, null, null, null,"name DESC");

        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String token =cursor.getString(cursor.getColumnIndex("token"));
            String idcard =cursor.getString(cursor.getColumnIndex("idcard"));
            String phone =cursor.getString(cursor.getColumnIndex("phone"));
            String gender =cursor.getString(cursor.getColumnIndex("gender"));
            // leader is read back as text and parsed, so a NULL column gives getString null and
            // Integer.parseInt throws NumberFormatException.
            Integer leader =Integer.parseInt(cursor.getString(cursor.getColumnIndex("leader")));
            // compatibility follows the same rule as leader and must hold a numeric value.
            Integer compatibility =Integer.parseInt(cursor.getString(cursor.getColumnIndex("compatibility")));
            String headphoto =cursor.getString(cursor.getColumnIndex("headphoto"));

            // Argument order must match the User constructor: name, token, idcard, phone, gender,
            // leader, compatibility, headphoto.
            list.add(new User(name,token,idcard,phone,gender,leader,compatibility,headphoto));
        }
        cursor.close();
        return list;
    }

    /**
     * 订单表中查询订单号
     * */
    public String getOrderNumber(){
        // Stays null when orderT has no rows, which is what callers receive for "no order saved".
        String orderNumber = null;

        //查询数据集合
        Cursor cursor = db.query("orderT",null,null,null,null,null,null);

        // Every row overwrites the variable, so with several rows the last one read wins;
        // addOrderNumber normally leaves just one.
        while (cursor.moveToNext()){
            orderNumber = cursor.getString(cursor.getColumnIndex("orderNumber"));
        }
        cursor.close();
        return orderNumber;
    }


    /**
     * 考试成绩表中查询用户成绩信息
     * */
    public ArrayList<Achievement> getAchievementData(String idcard){
        // Only rows whose idcard equals the argument are returned, newest first by acid; an
        // unknown idcard yields an empty list.
        ArrayList<Achievement> list=new ArrayList<Achievement>();
        //查询数据集合
        Cursor cursor = db.query("achievement", null, "idcard=?", new String[]{idcard},
                null, null,"acid DESC");

        while (cursor.moveToNext()){
            // result is stored as an INTEGER column but read as text and parsed, so "85" becomes
            // 85 and a NULL result throws NumberFormatException.
            Integer result = Integer.parseInt(cursor.getString(cursor.getColumnIndex("result")));
            String resultDate =cursor.getString(cursor.getColumnIndex("resultdate"));
            // A separate name is needed because the parameter idcard is already in scope; the
            // value equals the parameter for every returned row.
            String idcard1 =cursor.getString(cursor.getColumnIndex("idcard"));
            String timetaken =cursor.getString(cursor.getColumnIndex("timetaken"));
            String achievementtype =cursor.getString(cursor.getColumnIndex("achievementtype"));

            list.add(new Achievement(result,resultDate,idcard1,timetaken,achievementtype));
        }
        cursor.close();
        return list;
    }

    /**
     * 报名信息表中查询报名信息
     * */
    public ArrayList<SignUp> querySignup(String newcourseID){
        // Because addSignUp keeps one row per course, this list normally holds zero or one SignUp
        // for the given course id.
        ArrayList<SignUp> list=new ArrayList<SignUp>();
        // As in queryQuestion, the comma-separated single string expands into four selected
        // columns.
        String[] columns={"sid, progress, course_id,course_name"};
        // sid DESC orders by the text of sid, so "9" sorts before "10" if several rows ever share
        // a course.
        Cursor cursor=db.query("signup",columns,"course_id=?",new String[]{newcourseID},
                null,null,"sid DESC");

        while (cursor.moveToNext()){
            String sid=cursor.getString(cursor.getColumnIndex("sid"));
            String progress=cursor.getString(cursor.getColumnIndex("progress"));
            String course_id=cursor.getString(cursor.getColumnIndex("course_id"));
            String course_name=cursor.getString(cursor.getColumnIndex("course_name"));

            list.add(new SignUp(sid,progress,course_id,course_name));
        }

        cursor.close();
        return list;
    }


    /**
     * 错题集中查询错误记录
     * */
    public ArrayList<WrongQuestion> queryWrongQuestion(){
        ArrayList<WrongQuestion> list=new ArrayList<WrongQuestion>();
        String[] columns={"qid, answer, explains,mediaType, optiona, optionb, optionc, optiond, optione, optionf, optiong, optionh, optionType, question, questionId,category"};
        // wqid DESC lists the newest first. qid, answer, optionType and questionId must all be
        // non-NULL numeric text, or Integer.valueOf throws NumberFormatException; mediaType may be NULL.
        Cursor cursor=db.query("wrong_question",columns,null,null,null,null,"wqid DESC");

        while (cursor.moveToNext()){
            Integer qid=Integer.valueOf(cursor.getString(cursor.getColumnIndex("qid")));
            Integer answer=Integer.valueOf(cursor.getString(cursor.getColumnIndex("answer")));
            String explains=cursor.getString(cursor.getColumnIndex("explains"));
            // isNull is checked first so a missing mediaType becomes a null Integer instead of
            // reaching Integer.valueOf; addWrongQuestion stores whatever getMediaType returns,
            // including null.
            Integer mediaType=(cursor.isNull(cursor.getColumnIndex("mediaType")) ? null : Integer.valueOf(cursor.getString(cursor.getColumnIndex("mediaType"))));
            String optiona=cursor.getString(cursor.getColumnIndex("optiona"));
            String optionb=cursor.getString(cursor.getColumnIndex("optionb"));
            String optionc=cursor.getString(cursor.getColumnIndex("optionc"));
            String optiond=cursor.getString(cursor.getColumnIndex("optiond"));
            String optione=cursor.getString(cursor.getColumnIndex("optione"));
            String optionf=cursor.getString(cursor.getColumnIndex("optionf"));
            String optiong=cursor.getString(cursor.getColumnIndex("optiong"));
            String optionh=cursor.getString(cursor.getColumnIndex("optionh"));
            Integer optionType=Integer.valueOf(cursor.getString(cursor.getColumnIndex("optionType")));
            String question=cursor.getString(cursor.getColumnIndex("question"));
            Integer questionId=Integer.valueOf(cursor.getString(cursor.getColumnIndex("questionId")));
            String category=cursor.getString(cursor.getColumnIndex("category"));
            // Arguments follow the WrongQuestion constructor order; swapping two Integer fields
            // such as answer and optionType would still compile but corrupt the object.
            list.add(new WrongQuestion(qid, answer, explains,mediaType,optiona,optionb,optionc
                    ,optiond,optione,optionf,optiong,optionh,optionType,question,questionId,category));
        }
        // The cursor is closed only after the loop finishes; an exception from Integer.valueOf
        // skips this close.
        cursor.close();
        return list;
    }


    /**
     * 收藏题集中查询试题
     * */
    public ArrayList<CollectionQuestion> queryCollectionQuestion(){
        ArrayList<CollectionQuestion> list=new ArrayList<CollectionQuestion>();
        String[] columns={"qid,answer, explains,mediaType, optiona, optionb, optionc, optiond, optione, optionf, optiong, optionh, optionType, question, questionId,category"};
        // The same order and integer-column rules as queryWrongQuestion apply, except that
        // mediaType may be NULL, with cqid DESC giving the newest first.
        Cursor cursor=db.query("collection_question",columns,null,null,null,null,"cqid DESC");

        while (cursor.moveToNext()){
            Integer qid=Integer.valueOf(cursor.getString(cursor.getColumnIndex("qid")));
            Integer answer=Integer.valueOf(cursor.getString(cursor.getColumnIndex("answer")));
            String explains=cursor.getString(cursor.getColumnIndex("explains"));
            // Rows written by addCollectionQuestion never set mediaType, so they always take the
            // null branch; rows from addCQuestion may carry a value.
            Integer mediaType=(cursor.isNull(cursor.getColumnIndex("mediaType")) ? null : Integer.valueOf(cursor.getString(cursor.getColumnIndex("mediaType"))));
            String optiona=cursor.getString(cursor.getColumnIndex("optiona"));
            String optionb=cursor.getString(cursor.getColumnIndex("optionb"));
            String optionc=cursor.getString(cursor.getColumnIndex("optionc"));
            String optiond=cursor.getString(cursor.getColumnIndex("optiond"));
            String optione=cursor.getString(cursor.getColumnIndex("optione"));
            String optionf=cursor.getString(cursor.getColumnIndex("optionf"));
            String optiong=cursor.getString(cursor.getColumnIndex("optiong"));
            String optionh=cursor.getString(cursor.getColumnIndex("optionh"));
            Integer optionType=Integer.valueOf(cursor.getString(cursor.getColumnIndex("optionType")));
            String question=cursor.getString(cursor.getColumnIndex("question"));
            Integer questionId=Integer.valueOf(cursor.getString(cursor.getColumnIndex("questionId")));
            String category=cursor.getString(cursor.getColumnIndex("category"));
            // Same field order as the WrongQuestion constructor, but building a
            // CollectionQuestion.
            list.add(new CollectionQuestion(qid, answer, explains,mediaType,optiona,optionb,optionc
                    ,optiond,optione,optionf,optiong,optionh,optionType,question,questionId,category));
        }
        // Same closing rule as the wrong-question reader.
        cursor.close();
        return list;
    }

    /**
     * 根据题库id在收藏集中查询题目记录
     * */
    public WrongQuestion queryCollectionQuestionByQid(String newqid){
        // Built from a collection_question row but returned as a WrongQuestion; stays null when no
        // row has this qid.
        WrongQuestion question=null;
        String[] columns={"qid,answer, explains,mediaType, optiona, optionb, optionc, optiond, optione, optionf, optiong, optionh, optionType, question, questionId,category"};
        // qid has INTEGER affinity, so the bound text "5" is converted to 5 before comparison and
        // matches a row stored as 5.
        Cursor cursor=db.query("collection_question",columns,"qid=?",new String[]{newqid},
                null,null,null);

        // Each matching row replaces the previous object, so if the same qid was bookmarked twice
        // the last row read is returned.
        while (cursor.moveToNext()){
            Integer qid=Integer.valueOf(cursor.getString(cursor.getColumnIndex("qid")));
            Integer answer=Integer.valueOf(cursor.getString(cursor.getColumnIndex("answer")));
            String explains=cursor.getString(cursor.getColumnIndex("explains"));
            Integer mediaType=(cursor.isNull(cursor.getColumnIndex("mediaType")) ? null : Integer.valueOf(cursor.getString(cursor.getColumnIndex("mediaType"))));
            String optiona=cursor.getString(cursor.getColumnIndex("optiona"));
            String optionb=cursor.getString(cursor.getColumnIndex("optionb"));
            String optionc=cursor.getString(cursor.getColumnIndex("optionc"));
            String optiond=cursor.getString(cursor.getColumnIndex("optiond"));
            String optione=cursor.getString(cursor.getColumnIndex("optione"));
            String optionf=cursor.getString(cursor.getColumnIndex("optionf"));
            String optiong=cursor.getString(cursor.getColumnIndex("optiong"));
            String optionh=cursor.getString(cursor.getColumnIndex("optionh"));
            Integer optionType=Integer.valueOf(cursor.getString(cursor.getColumnIndex("optionType")));
            String questionText=cursor.getString(cursor.getColumnIndex("question"));
            Integer questionId=Integer.valueOf(cursor.getString(cursor.getColumnIndex("questionId")));
            String category=cursor.getString(cursor.getColumnIndex("category"));
            // questionText holds the question string so that the local variable question can hold
            // the result object.
            question=new WrongQuestion(qid, answer, explains,mediaType,optiona,optionb,optionc
                    ,optiond,optione,optionf,optiong,optionh,optionType,questionText,questionId,category);
        }
        cursor.close();
        return question;
    }

    /**
     * 根据题库id在错题集中查询题目记录
     * */
    public WrongQuestion queryWrongQuestionByQid(String newqid){
        // Same lookup as queryCollectionQuestionByQid but against wrong_question; null means the
        // question is not in the wrong-answer set.
        WrongQuestion question=null;
        String[] columns={"qid,answer, explains,mediaType, optiona, optionb, optionc, optiond, optione, optionf, optiong, optionh, optionType, question, questionId,category"};
        // Text qid is matched against the INTEGER column in the same way, so "5" finds 5.
        Cursor cursor=db.query("wrong_question",columns,"qid=?",new String[]{newqid},
                null,null,null);

        // Duplicate qids collapse to the last row read.
        while (cursor.moveToNext()){
            Integer qid=Integer.valueOf(cursor.getString(cursor.getColumnIndex("qid")));
            Integer answer=Integer.valueOf(cursor.getString(cursor.getColumnIndex("answer")));
            String explains=cursor.getString(cursor.getColumnIndex("explains"));
            Integer mediaType=(cursor.isNull(cursor.getColumnIndex("mediaType")) ? null : Integer.valueOf(cursor.getString(cursor.getColumnIndex("mediaType"))));
            String optiona=cursor.getString(cursor.getColumnIndex("optiona"));
            String optionb=cursor.getString(cursor.getColumnIndex("optionb"));
            String optionc=cursor.getString(cursor.getColumnIndex("optionc"));
            String optiond=cursor.getString(cursor.getColumnIndex("optiond"));
            String optione=cursor.getString(cursor.getColumnIndex("optione"));
            String optionf=cursor.getString(cursor.getColumnIndex("optionf"));
            String optiong=cursor.getString(cursor.getColumnIndex("optiong"));
            String optionh=cursor.getString(cursor.getColumnIndex("optionh"));
            Integer optionType=Integer.valueOf(cursor.getString(cursor.getColumnIndex("optionType")));
            String questionText=cursor.getString(cursor.getColumnIndex("question"));
            Integer questionId=Integer.valueOf(cursor.getString(cursor.getColumnIndex("questionId")));
            String category=cursor.getString(cursor.getColumnIndex("category"));
            question=new WrongQuestion(qid, answer, explains,mediaType,optiona,optionb,optionc
                    ,optiond,optione,optionf,optiong,optionh,optionType,questionText,questionId,category);
        }
        // Closed after the loop; the returned object does not reference the cursor.
        cursor.close();
        return question;
    }

    /**
     * 根据题库qid在收藏集中删除题目记录
     * */
    public void deleteCollectionQuestion(String qid){
        // Removes every row with this qid, duplicates included; a qid that is not present deletes
        // nothing.
        db.delete("collection_question","qid=?",new String[]{qid});
    }

    /**
     * 根据题库qid在错题集中删除题目记录
     * */
    public void deleteWrongQuestion(String qid){
        // Same per-qid removal for the wrong-answer set.
        db.delete("wrong_question","qid=?",new String[]{qid});
    }

    /**
     * 根据Question实体在收藏集中添加记录
     * */
    public void addCQuestion(Question question){
        // ContentValues lets SQLite store nulls from the getters as NULL; unlike
        // addCollectionQuestion, this path also writes mediaType.
        ContentValues values = new ContentValues();

        values.put("qid",question.getQid());
        values.put("answer",question.getAnswer());
        values.put("explains",question.getExplain());
        values.put("mediaType",question.getMediaType());
        values.put("optiona",question.getOptionA());
        values.put("optionb",question.getOptionB());
        values.put("optionc",question.getOptionC());
        values.put("optiond",question.getOptionD());
        values.put("optione",question.getOptionE());
        values.put("optionf",question.getOptionF());
        values.put("optiong",question.getOptionG());
        values.put("optionh",question.getOptionH());
        values.put("optionType",question.getOptionType());
        values.put("question",question.getQuestion());
        values.put("questionId",question.getQuestionId());
        values.put("category",question.getCategory());
        // insert returns -1 on a constraint error instead of throwing, and that value is ignored
        // here, so a failed insert is silent.
        db.insert("collection_question",null,values);
    }

    /**
     * 根据Question实体在错题集中添加记录
     * */
    public void addWrongQuestion(Question question){
        // Mirrors addCQuestion field for field, so a bean added to both sets yields identical
        // column values in both tables.
        ContentValues values = new ContentValues();

        values.put("qid",question.getQid());
        values.put("answer",question.getAnswer());
        values.put("explains",question.getExplain());
        values.put("mediaType",question.getMediaType());
        values.put("optiona",question.getOptionA());
        values.put("optionb",question.getOptionB());
        values.put("optionc",question.getOptionC());
        values.put("optiond",question.getOptionD());
        values.put("optione",question.getOptionE());
        values.put("optionf",question.getOptionF());
        values.put("optiong",question.getOptionG());
        values.put("optionh",question.getOptionH());
        values.put("optionType",question.getOptionType());
        values.put("question",question.getQuestion());
        values.put("questionId",question.getQuestionId());
        values.put("category",question.getCategory());
        // No existing-row check, so calling this twice for one qid stores two rows, which
        // deleteWrongQuestion(qid) later removes together.
        db.insert("wrong_question",null,values);
    }


    /**
     * 添加用户浏览时间轴
     */
    private void addNewsModuleAccessRecord(@Nonnull String idCard, @Nonnull Date time)
    {
        // @Nonnull is not enforced at runtime, so this check is what keeps a null id from being
        // stored.
        if(idCard == null)
            return;

        ContentValues values = new ContentValues();
        values.put("idcard", idCard);
        // The text uses the same "yyyy-MM-dd HH:mm:ss" pattern that
        // queryNewsModuleAccessTimeByIdcard parses, in the default time zone; milliseconds are
        // dropped. A new formatter is made on each call because SimpleDateFormat keeps internal
        // state.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
        values.put("access_time", dateStr);

        // Called only from refreshNewsModuleAccessRecord after it finds no parseable time for this
        // idcard.
        db.insert("news_module_access_record", null, values);
    }

    /**
     * 根据身份证号更新用户浏览时间
     * 如果不存在用户浏览时间，则增加记录
     */
    public void refreshNewsModuleAccessRecord(@Nonnull String idCard, @Nonnull Date time)
    {
        // Returns without writing for a null id, whatever the annotation says.
        if(idCard == null)
            return;

        // Read-then-write: a non-null parsed time means a row exists and is updated; null leads to
        // an insert.
        Date tempTime = queryNewsModuleAccessTimeByIdcard(idCard);
        if(tempTime == null)
            addNewsModuleAccessRecord(idCard, time);
        else
        {
            ContentValues values = new ContentValues();
            // Formatted with the same pattern as the insert path so the query can parse either
            // row.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
            values.put("access_time", dateStr);

            // Updates every row with this idcard, so the stored time is the same for all of them
            // afterwards.
            db.update("news_module_access_record", values, "idcard=?", new String[]{idCard});
        }
    }

    /**
     * 在用户浏览时间轴中查询记录
     */
    public Date queryNewsModuleAccessTimeByIdcard(@Nonnull String idcard){
        // A null id short-circuits to null, which callers treat the same as "never accessed".
        if(idcard == null)
            return null;

        // Stays null when no row matches or no stored text parses.
        Date tempTime = null;
        String[] columns = {"access_time"};

        Cursor cursor = db.query("news_module_access_record", columns, "idcard=?", new String[]{idcard}, null, null, null);

        // Each parseable row overwrites tempTime, so with several rows the last one read is
        // returned.
        while (cursor.moveToNext()){

            String tempTimeStr = cursor.getString(cursor.getColumnIndex("access_time"));

            // NULL access_time values are skipped, leaving any earlier parsed value in place.
            if(tempTimeStr != null && tempTimeStr != "")
            {
                // The pattern must stay identical to the one used when writing, or every stored
                // time would fail to parse.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // On ParseException the catch leaves tempTime at its previous value, so one
                    // bad row does not erase a good one.
                    tempTime = sdf.parse(tempTimeStr);
                }
                catch(ParseException ex)
                {
                    // 无法解析的时间忽略
                }
            }
        }

        // Closed after the loop, including when parse errors were caught.
        cursor.close();
        return tempTime;
    }

    /**
     * 添加广告实体
     * @param entity  广告实体
     */
    public void addAdvertisement(Advertisement entity){
        // Writes every field except the auto key, giving the row the caller's own id.
        ContentValues values = new ContentValues();

        // Supplying id overrides AUTOINCREMENT; inserting an id that already exists fails the
        // primary key, insert returns -1 and nothing changes, which is why refreshAdvertisement
        // looks up the id first.
        values.put("id", entity.getId());
        values.put("img_url", entity.getImgUrl());
        values.put("news_id", entity.getNewsId());
        values.put("resource_version", entity.getResourceVersion());
        // Enums are stored by name(), and category must be non-null or this call throws; renaming
        // a constant makes valueOf fail for rows already written.
        values.put("category", entity.getCategory().name());
        // A null subject is not put at all, leaving the column NULL, which the readers map back to
        // null.
        if(entity.getSubject() != null) {
            values.put("subject", entity.getSubject().name());
        }
        values.put("list_order", entity.getListOrder());
        // Same rule as subject: null function subject means a NULL column.
        if(entity.getFunctionSubject() != null) {
            values.put("function_subject", entity.getFunctionSubject().name());
        }
        // Return value ignored; see addCQuestion.
        db.insert("advertisement", null, values);
    }

    /**
     * 同步广告实体（Insert或者Update）
     */
    public void refreshAdvertisement(@Nullable Advertisement advertisement) {
        // A missing object or id is ignored, since the id is the key used for the lookup and the
        // update.
        if (advertisement == null || advertisement.getId() == null) {
            return;
        }

        // getId is narrowed with intValue to fit queryAdvertisementById, so an id of 2147483648
        // becomes -2147483648 and would not match its row.
        Advertisement tmpAd = queryAdvertisementById(advertisement.getId().intValue());
        if(tmpAd == null) {
            addAdvertisement(advertisement);
        } else {
            // Updates only when the stored resource version is non-null and differs, or when the
            // function subject differs. With stored version 3 and incoming 4 the row is rewritten.
            // With 3 and 3 and the same function subject nothing is written, even if other fields
            // changed.
            if ((tmpAd.getResourceVersion() != null && !tmpAd.getResourceVersion().equals(advertisement.getResourceVersion())) || tmpAd.getFunctionSubject() != advertisement.getFunctionSubject()) {
                ContentValues values = new ContentValues();
                // img_url is written only when the incoming URL is non-null and differs, so a null
                // URL keeps the stored one.
                if(advertisement.getImgUrl() != null && !advertisement.getImgUrl().equals(tmpAd.getImgUrl())) {
                    values.put("img_url", advertisement.getImgUrl());
                }
                // news_id is always written, so an incoming null newsId clears the stored value.
                values.put("news_id", advertisement.getNewsId());
                values.put("resource_version", advertisement.getResourceVersion());
                values.put("category", advertisement.getCategory().name());
                // A null subject is skipped, so an update can change subject but never clear it
                // back to NULL.
                if(advertisement.getSubject() != null) {
                    values.put("subject", advertisement.getSubject().name());
                }
                values.put("list_order", advertisement.getListOrder());
                // Same for function_subject: a null value leaves the stored one in place, although
                // a null versus non-null difference still triggers the update above.
                if(advertisement.getFunctionSubject() != null) {
                    values.put("function_subject", advertisement.getFunctionSubject().name());
                }

                // The Long id is matched as text against the INTEGER key, which the column
                // affinity turns back into a number.
                db.update("advertisement", values, "id=?", new String[]{advertisement.getId().toString()});
            }
        }
    }

    /**
     * 广告实体表中根据id查询广告实例
     * @param id   广告实体id
     */
    public Advertisement queryAdvertisementById(@Nonnull Integer id){
        // The query runs with all columns selected; since id is the primary key the cursor holds
        // zero or one row.
        Cursor cursor = db.query("advertisement", null, "id=?", new String[]{id.toString()}, null, null, null);

        Advertisement advertisement = null;
        while (cursor.moveToNext()){
            // id is read as text and parsed into Long to match the Advertisement constructor.
            Long advertisementId = Long.valueOf(cursor.getString(cursor.getColumnIndex("id")));
            String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
            // news_id may be NULL, giving a null Long.
            Long newsId = (cursor.isNull(cursor.getColumnIndex("news_id")) ? null : Long.valueOf(cursor.getString(cursor.getColumnIndex("news_id"))));
            // resource_version is parsed without a null check, so a row with a NULL version throws
            // NumberFormatException here.
            Long resourceVersion = Long.valueOf(cursor.getString(cursor.getColumnIndex("resource_version")));
            // Enum valueOf throws IllegalArgumentException if the stored name is not a constant of
            // the enum.
            AdvertisementCategory category = AdvertisementCategory.valueOf(cursor.getString(cursor.getColumnIndex("category")));
            AdvertisementCourseSubject subject = (cursor.isNull(cursor.getColumnIndex("subject")) ? null : AdvertisementCourseSubject.valueOf(cursor.getString(cursor.getColumnIndex("subject"))));
            // list_order must be numeric text; a NULL value throws when parsed.
            Integer listOrder = Integer.valueOf(cursor.getString(cursor.getColumnIndex("list_order")));
            // NULL maps to a null function subject, the same rule addAdvertisement uses on the way
            // in.
            AdvertisementFunctionSubject functionSubject = (cursor.isNull(cursor.getColumnIndex("function_subject")) ? null : AdvertisementFunctionSubject.valueOf(cursor.getString(cursor.getColumnIndex("function_subject"))));

            advertisement = new Advertisement(advertisementId, category, subject, imgUrl, newsId, resourceVersion, listOrder, functionSubject);
        }
        cursor.close();
        // Null when no row has this id; refreshAdvertisement relies on that to choose insert.
        return advertisement;
    }

    /**
     * 广告实体表中根据id删除广告实例
     * @param id   广告实例id
     */
    public void deleteAdvertisementById(@Nonnull Integer id){
        // Deleting an id that does not exist changes nothing and raises no error.
        db.delete("advertisement", "id=?", new String[]{id.toString()});
    }

    /**
     * 根据广告实体类别，获取该类别下的广告实体集合
     * list_order字段升序
     * @param category   广告实体类别
     * @return 广告实体集合
     */
    public ArrayList<Advertisement> queryAdvertisementByCategory(@Nonnull AdvertisementCategory category) {
        ArrayList<Advertisement> advertisementList = new ArrayList<Advertisement>();
        // Matches by the enum's name() text, the same form addAdvertisement stores; rows with
        // equal list_order come back in no fixed order.
        Cursor cursor=db.query("advertisement", null, "category=?", new String[]{category.name()}, null, null, "list_order ASC");

        while (cursor.moveToNext()){
            Long advertisementId = Long.valueOf(cursor.getString(cursor.getColumnIndex("id")));
            String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
            Long newsId = (cursor.isNull(cursor.getColumnIndex("news_id")) ? null : Long.valueOf(cursor.getString(cursor.getColumnIndex("news_id"))));
            Long resourceVersion = Long.valueOf(cursor.getString(cursor.getColumnIndex("resource_version")));
            // Re-parsed from the row even though it always equals the category argument, because
            // the filter matched that exact name.
            AdvertisementCategory rowCategory = AdvertisementCategory.valueOf(cursor.getString(cursor.getColumnIndex("category")));
            AdvertisementCourseSubject subject = (cursor.isNull(cursor.getColumnIndex("subject")) ? null : AdvertisementCourseSubject.valueOf(cursor.getString(cursor.getColumnIndex("subject"))));
            Integer listOrder = Integer.valueOf(cursor.getString(cursor.getColumnIndex("list_order")));
            AdvertisementFunctionSubject functionSubject = (cursor.isNull(cursor.getColumnIndex("function_subject")) ? null : AdvertisementFunctionSubject.valueOf(cursor.getString(cursor.getColumnIndex("function_subject"))));

            // Built in the same field order as queryAdvertisementById, so both readers return
            // equal objects for the same row.
            Advertisement advertisement = new Advertisement(advertisementId, rowCategory, subject, imgUrl, newsId, resourceVersion, listOrder, functionSubject);
            advertisementList.add(advertisement);
        }
        cursor.close();
        // An empty list, never null, when the category has no rows.
        return advertisementList;
    }

    /**
     * A LIMIT 0 query returns no rows, but the cursor still lists the table's column names, so
     * getColumnIndex finds columnName when it exists; any exception, such as a missing table, is
     * logged and reported as false.
     */
    private final Boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            String query = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true ;
            }
        }
        catch (Exception e){
            Log.e(TAG, "checkColumnExists1..." + e.getMessage()) ;
        }
        finally{
            // The cursor is closed in finally so it is released whether or not the query threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close() ;
            }
        }
        return result ;
    }

    /**
     * Looks up the table's stored CREATE statement in sqlite_master and tests whether its text
     * contains columnName; LIKE ignores ASCII case, and any substring of that text counts as a
     * match.
     */
    private final Boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            // The column name is wrapped in % so it can sit anywhere in the statement; SQLite
            // rewrites that stored text on ALTER TABLE ADD, so added columns are seen too.
            cursor = db.rawQuery(sql, new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst is true only when sqlite_master has a matching entry, which answers the
            // question without reading any column.
            if (null != cursor && cursor.moveToFirst()) {
                result = true ;
            }
        }
        catch (Exception e){
            Log.e(TAG, "checkColumnExists2..." + e.getMessage()) ;
        }
        finally{
            if (cursor != null && !cursor.isClosed()) {
                cursor.close() ;
            }
        }

        return result ;
    }

    /**
     * Brings an advertisement table lacking subject or function_subject up to the onCreate layout,
     * since CREATE TABLE IF NOT EXISTS never changes an existing table; calling it again does
     * nothing once both checks pass.
     */
    public void updateTableFieldOfAdvertisementCourseSubject() {
        if (!checkColumnExists2(this.db, "advertisement", "subject")) {
            // ADD appends a nullable column, so existing rows get NULL, which the advertisement
            // readers map to a null enum.
            db.execSQL("alter table advertisement add subject VARCHAR(100)");
        }
        if (!checkColumnExists2(this.db, "advertisement", "function_subject")) {
            // Added the same way, so old rows read back with a null function subject.
            db.execSQL("alter table advertisement add function_subject VARCHAR(100)");
        }
    }

}
