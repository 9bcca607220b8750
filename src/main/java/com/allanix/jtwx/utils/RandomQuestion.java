/*
 * Static holder through which code passes lists of questions, numeric data, wrong questions and
 * collected questions; each setter replaces the shared list reference, and each getter returns
 * null until its list is set.
 */
package com.allanix.jtwx.utils;

import com.allanix.jtwx.bean.CollectionQuestion;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.WrongQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * Static fields are not part of Java serialized form, so serializing an instance carries none of
 * these lists.
 */
public class RandomQuestion implements Serializable {
    public static List<Question> questions;
    public static List<Double> data;
    public static List<WrongQuestion> wrongQuestion;
    public static List<CollectionQuestion> collectionQuestion;

    public static List<Question> getQuestions() {
        return questions;
    }

    public static void setQuestions(List<Question> questions) {
        // The list is stored as given, so later changes made through the caller's reference show
        // up here too.
        RandomQuestion.questions = questions;
    }

    public static void setData(List<Double> data) {
        RandomQuestion.data = data;
    }

    public static List<Double> getData() {
        return data;
    }

    public static List<WrongQuestion> getWrongQuestion() {
        return wrongQuestion;
    }

    public static void setWrongQuestion(List<WrongQuestion> wrongQuestion) {
        RandomQuestion.wrongQuestion = wrongQuestion;
    }

    public static void setCollectionQuestion(List<CollectionQuestion> collectionQuestion) {
        RandomQuestion.collectionQuestion = collectionQuestion;
    }

    public static List<CollectionQuestion> getCollectionQuestion() {
        return collectionQuestion;
    }
}
