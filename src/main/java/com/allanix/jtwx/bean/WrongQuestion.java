/*
 * Row of the wrong-answer table, which has the same sixteen columns as the collection table.
 */
package com.allanix.jtwx.bean;

/**
 * 本地错题集表 wrong_question 的一行（列与收藏集表相同）。
 */
public class WrongQuestion extends CollectionQuestion {

    public WrongQuestion(Integer qid, Integer answer, String explains, Integer mediaType,
                         String optiona, String optionb, String optionc, String optiond,
                         String optione, String optionf, String optiong, String optionh,
                         Integer optionType, String question, Integer questionId, String category) {
        // Passes all sixteen arguments through in the same order, so any change to the parent's
        // parameter list has to be repeated here.
        super(qid, answer, explains, mediaType, optiona, optionb, optionc, optiond,
                optione, optionf, optiong, optionh, optionType, question, questionId, category);
    }
}
