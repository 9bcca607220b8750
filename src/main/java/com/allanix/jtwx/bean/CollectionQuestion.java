/*
 * Row type of the local collection table, built from one constructor call that hands each of the
 * sixteen columns to the Question setter it inherits.
 */
package com.allanix.jtwx.bean;

/**
 * 本地收藏集表 collection_question 的一行。
 *
 * 收藏集与错题集(wrong_question)两张表结构相同，DBOpenHelper 按题库id查询收藏集时也返回 WrongQuestion，
 * 练习页面又把查询结果当作 CollectionQuestion 或 Question 使用，所以这里的行类型都以 Question 为基类。
 */
public class CollectionQuestion extends Question {

    /**
     * Arguments are mapped in order onto the Question setters, and explains goes to the explain
     * field. No chapterId is passed, so that field stays null for rows built here.
     */
    public CollectionQuestion(Integer qid, Integer answer, String explains, Integer mediaType,
                              String optiona, String optionb, String optionc, String optiond,
                              String optione, String optionf, String optiong, String optionh,
                              Integer optionType, String question, Integer questionId, String category) {
        setQid(qid);
        setAnswer(answer);
        setExplain(explains);
        setMediaType(mediaType);
        setOptionA(optiona);
        setOptionB(optionb);
        setOptionC(optionc);
        setOptionD(optiond);
        setOptionE(optione);
        setOptionF(optionf);
        setOptionG(optiong);
        setOptionH(optionh);
        setOptionType(optionType);
        setQuestion(question);
        setQuestionId(questionId);
        setCategory(category);
    }

    /**
     * 表中的解析列名为 explains
     */
    public String getExplains() {
        // Returns the inherited explain value, since no separate field exists for it.
        return getExplain();
    }
}
