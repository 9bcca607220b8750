/*
 * Carries one question row together with the answering state of the current session. The row
 * columns are boxed or String, so a missing column reads as null, while the three state flags are
 * primitives that start false. Because the class is Serializable, the flags travel with the row
 * whenever it is serialized.
 */
package com.allanix.jtwx.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 题库中的一道题（question表的一行），同时记录本次练习/考试中的作答状态。
 *
 * answer 按位存放正确选项：A=16(2^4)，B=32，C=64 … H=2048；判断题(optionType 0)中 16 为“正确”、32 为“错误”。
 * question 题干在题库中为 DES 加密文本，调用方解密后再放回 setQuestion。
 */
public class Question implements Serializable {

    private Integer qid;
    /**
     * Bit mask built by the rule above. A question whose answer is A and C holds 16 + 64 = 80, and
     * answer & 16 is non-zero exactly when A is correct.
     */
    private Integer answer;
    private Integer chapterId;
    private Integer mediaType;
    /**
     * Gson reads either an "explain" or an "explains" key into this field, so the server form and
     * the table's column name both fill it. When serializing, Gson writes "explain".
     */
    @SerializedName(value = "explain", alternate = "explains")
    private String explain;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String optionF;
    private String optionG;
    private String optionH;
    private Integer optionType;
    /**
     * Holds whatever text the caller last set, encrypted or decrypted; the bean does not record
     * which one it is.
     */
    private String question;
    private Integer questionId;
    private String category;

    /**
     * 作答状态：finishAnswer 表示已作答，chooseResult 表示答对，collectionQuestion 表示已收藏
     */
    private boolean chooseResult;
    /**
     * While finishAnswer is false, a false chooseResult cannot tell an unanswered question from a
     * wrongly answered one, so callers have to read both flags together.
     */
    private boolean finishAnswer;
    private boolean collectionQuestion;

    /**
     * Empty constructor for Gson, which fills the fields by reflection; subclasses set them
     * through the setters instead.
     */
    public Question() {
    }

    public Integer getQid() {
        return qid;
    }

    public void setQid(Integer qid) {
        this.qid = qid;
    }

    /**
     * Null when no answer was set. Unboxing it straight into an int would throw a
     * NullPointerException.
     */
    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionF() {
        return optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public String getOptionG() {
        return optionG;
    }

    public void setOptionG(String optionG) {
        this.optionG = optionG;
    }

    public String getOptionH() {
        return optionH;
    }

    public void setOptionH(String optionH) {
        this.optionH = optionH;
    }

    /**
     * Boxed value: compare it with an int or with equals, because == between two Integer objects
     * compares references.
     */
    public Integer getOptionType() {
        return optionType;
    }

    public void setOptionType(Integer optionType) {
        this.optionType = optionType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isChooseResult() {
        return chooseResult;
    }

    public void setChooseResult(boolean chooseResult) {
        this.chooseResult = chooseResult;
    }

    public boolean isFinishAnswer() {
        return finishAnswer;
    }

    public void setFinishAnswer(boolean finishAnswer) {
        this.finishAnswer = finishAnswer;
    }

    public boolean isCollectionQuestion() {
        return collectionQuestion;
    }

    public void setCollectionQuestion(boolean collectionQuestion) {
        this.collectionQuestion = collectionQuestion;
    }
}
