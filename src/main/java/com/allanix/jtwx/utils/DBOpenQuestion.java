/*
 * Manages a SQLite table of exam questions. The helper's own database is opened in the constructor
 * and receives rows through addQuestion, while every read method opens a language-specific
 * database through SQLTools.opendatabase, runs a category-filtered query and closes it again. The
 * list-returning reads differ only in their SQL (ordering by random() with a row limit of 100, 50,
 * 20 or 10, or none), and all of them go through initData, which turns each row into a Question
 * and parses numeric columns stored as text through Double. The schema version comes from
 * Constant.QUESTION_DATABASE_VERSION, and an upgrade drops and recreates the table.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.data.enumeration.Language;

import java.io.IOException;
import java.util.ArrayList;

public class DBOpenQuestion extends SQLiteOpenHelper {

    /**
     * Opened once in the constructor. addQuestion and create() use this handle; the query methods
     * never use it.
     */
    private SQLiteDatabase db;

    public DBOpenQuestion(Context context) {
        // Database file "wyquestion" with the default cursor factory. The version is compared with
        // the stored one to decide whether onUpgrade runs.
        super(context, "wyquestion", null, Constant.QUESTION_DATABASE_VERSION);
        this.db = this.getReadableDatabase();
        // Runs the CREATE again on the open handle. Because the statement uses IF NOT EXISTS,
        // repeating it is harmless, and it ensures the table exists even when the database file
        // already existed.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        create(db);
    }

    private void create(SQLiteDatabase db) {
        // cqid is the only key and is assigned automatically, so re-inserting the same qid adds a
        // duplicate row. Numeric fields are declared TEXT, which is why initData parses them back
        // through Double. SQLite does not enforce the VARCHAR lengths.
        String sql = "CREATE TABLE IF NOT EXISTS question(cqid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "qid TEXT,"
                + "answer TEXT,"
                + "chapterId TEXT,"
                + "mediaType TEXT,"
                + "explains VARCHAR(800),"
                + "optionA VARCHAR(800),"
                + "optionB TEXT,"
                + "optionC TEXT,"
                + "optionD VARCHAR(800),"
                + "optionE TEXT,"
                + "optionF TEXT,"
                + "optionG TEXT,"
                + "optionH TEXT,"
                + "optionType TEXT,"
                + "question VARCHAR(800),"
                + "questionId TEXT,"
                + "category TEXT)";
        db.execSQL(sql);
    }

    /**
     * Lets callers re-run the idempotent CREATE on the handle opened in the constructor.
     */
    public void create() {
        create(this.db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // All rows are lost. For example, moving the version from 7 to 8 leaves an empty table
        // until addQuestion refills it.
        db.execSQL("DROP TABLE IF EXISTS question");
        onCreate(db);
    }

    /**
     * 查询此类题的数量
     *
     * @param querytype
     * @param context
     * @return
     * @throws IOException
     */
    public Integer queryQuestionCount(String querytype, Context context, Language language) throws IOException {
        // Counts rows in the language-specific database, not in this helper's own db, and closes
        // that database before returning.
        SQLiteDatabase db = SQLTools.opendatabase(context, language);
        Integer qc = 0;
        Cursor cursor = db.query("question", new String[]{"qid,answer,chapterId,mediaType,explains,optionA,optionB,optionC,optionD,optionE,optionF,optionG,optionH,optionType,question,questionId,category"}, "category=? ", new String[]{querytype}, null, null, null, null);
        // Only the row count is read, so the projection does not affect the result. A category
        // with no rows yields 0.
        qc = cursor.getCount();
        cursor.close();
        db.close();
        return qc;
    }

    /**
     * 显示题目
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> queryQuestion(String type, Context context, Language language) throws IOException {
        // Returns every row of the category, with no ordering clause and no limit.
        String sql = "select * from question where category=? ";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 模拟考试 ：随机100条
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> mockQuestion(String type, Context context, Language language) throws IOException {
        // Returns up to 100 distinct rows in random order, or fewer if the category holds fewer.
        String sql = "select * from question where category=? order by random() limit 100";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 专项行动-模拟考试 ：随机50条
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> specialactionQuestion(String type, Context context, Language language) throws IOException {
        String sql = "select * from question where category=? order by random() limit 50";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 专项行动-模拟考试-2 ：随机50条，题型为2
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> llrmockExamination2(String type, Context context, Language language) throws IOException {
        // optionType has TEXT affinity, so the literal 2.0 is compared as the text '2.0'. That
        // matches what a Double 2.0 becomes when addQuestion stores it, but a row holding '2'
        // would not match.
        String sql = "select * from question where category=? and optionType=2.0 order by random() limit 50";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 专项行动-模拟考试-3 ：随机50条，题型为3
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> llrmockExamination3(String type, Context context, Language language) throws IOException {
        // Same text comparison as the type-2 query, here against '3.0'.
        String sql = "select * from question where category=? and optionType=3.0 order by random() limit 50";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 危险品运输-安全隐患排查-题库，随机20条
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> getSafeWeixianpinQuestion(String type, Context context, Language language) throws IOException {
        // Up to 20 random rows of the category.
        String sql = "select * from question where category=? order by random() limit 20";
        return initData(sql, new String[]{type}, context, language);
    }

    public ArrayList<Question> getTaxiQuestion (String type, Context context, Language language) throws IOException{
        // Up to 10 random rows of the category.
        String sql = "select * from question where category=? order by random() limit 10";
        return initData(sql, new String[]{type}, context, language);
    }

    /**
     * 按照题类随机排序
     *
     * @param s
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> randomQuestion(String s, Context context, Language language) throws IOException {
        // Shuffles the whole category with no limit, so the list can be as large as the category
        // itself.
        String sql = "select * from question where category=? order by random() ";

        return initData(sql, new String[]{s}, context, language);
    }


    /**
     * 抽考 数量100
     *
     * @param type
     * @param context
     * @return
     * @throws IOException
     */
    public ArrayList<Question> specialQuestion(String type, Context context, Language language) throws IOException {
        // Same query as mockQuestion: up to 100 random rows.
        String sql = "select * from question where category=? order by random() limit 100";
        return initData(sql, new String[]{type}, context, language);
    }


    /**
     * Binds no arguments, so the sql passed here must contain no ? placeholders.
     */
    protected static ArrayList<Question> initData(String sql, Context context, Language language) throws IOException {
        return initData(sql, null, context, language);
    }

    // 执行查询并把结果转换为题目列表，selectionArgs 为 sql 中 ? 的取值
    protected static ArrayList<Question> initData(String sql, String[] selectionArgs, Context context, Language language) throws IOException {
        SQLiteDatabase db = SQLTools.opendatabase(context, language);
        ArrayList<Question> List2 = new ArrayList<Question>();
        // A database that could not be opened yields an empty list rather than an exception.
        if (db == null) {
            return List2;
        }

        // The selection arguments are bound to the ? placeholders, so category values are never
        // spliced into the SQL text.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            Question q = new Question();
            // Numeric fields are stored as text such as "12.0", which becomes Double 12.0 and then
            // int 12. A fraction is truncated toward zero ("3.7" gives 3), and a null or
            // non-numeric value throws.
            q.setQid(Double.valueOf(cursor.getString(cursor.getColumnIndex("qid"))).intValue());
            q.setAnswer(Double.valueOf(cursor.getString(cursor.getColumnIndex("answer"))).intValue());
            q.setChapterId(Double.valueOf(cursor.getString(cursor.getColumnIndex("chapterId"))).intValue());
            q.setMediaType(Double.valueOf(cursor.getString(cursor.getColumnIndex("mediaType"))).intValue());
            // Text fields are copied as stored and may be null.
            q.setExplain(cursor.getString(cursor.getColumnIndex("explains")));
            q.setOptionA(cursor.getString(cursor.getColumnIndex("optionA")));
            q.setOptionB(cursor.getString(cursor.getColumnIndex("optionB")));
            q.setOptionC(cursor.getString(cursor.getColumnIndex("optionC")));
            q.setOptionD(cursor.getString(cursor.getColumnIndex("optionD")));
            q.setOptionE(cursor.getString(cursor.getColumnIndex("optionE")));
            q.setOptionF(cursor.getString(cursor.getColumnIndex("optionF")));
            q.setOptionG(cursor.getString(cursor.getColumnIndex("optionG")));
            q.setOptionH(cursor.getString(cursor.getColumnIndex("optionH")));
            q.setOptionType(Double.valueOf(cursor.getString(cursor.getColumnIndex("optionType"))).intValue());
            q.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
            q.setQuestionId(Double.valueOf(cursor.getString(cursor.getColumnIndex("questionId"))).intValue());
            q.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            List2.add(q);
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return List2;
    }

    /**
     * Writes to this helper's own database, not the language-specific one the queries read. Each
     * Double is stored into a TEXT column as text (2.0 becomes "2.0"), which is the form the
     * optionType filters compare against.
     */
    public void addQuestion(Double qid,
                            Double answer,
                            Double chapterId,
                            Double mediaType,
                            String explain,
                            String optionA,
                            String optionB,
                            String optionC,
                            String optionD,
                            String optionE,
                            String optionF,
                            String optionG,
                            String optionH,
                            Double OptionType,
                            String question,
                            Double questionId,
                            String category) {
        String sql = "INSERT INTO question (qid,answer,chapterId,mediaType,explains,optionA,optionB,optionC,optionD,optionE,optionF,optionG,optionH,optionType,question,questionId,category) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The argument order must match the column list one-to-one, or values land in the wrong
        // columns.
        db.execSQL(sql, new Object[]{qid, answer, chapterId, mediaType, explain, optionA, optionB, optionC, optionD, optionE, optionF, optionG, optionH, OptionType, question, questionId, category});
    }

    /**
     * 获取根据当前语言返回数据库表格名
     *
     * @param language
     * @return
     */
    @Deprecated
    private String getTableNameByLanguage(Language language) {
        // Returns "questionwy" only when the language equals UYGHUR; any other value, including
        // null, yields "question".
        if (!Language.CHINESE.equals(language) && Language.UYGHUR.equals(language)) {
            return "questionwy";
        }
        return "question";
    }
}
