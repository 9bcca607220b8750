/*
 * Holds a question result map and a total in static fields, so every instance and the class itself
 * read and write the same values.
 */
package com.allanix.jtwx.utils;

import java.util.HashMap;
import java.util.Map;

public class QuestionResultList {
    public static int total;
    public static Map<Integer,QuestionResult> questionResults = new HashMap<>();

    public void setTotal(Integer total) {
        // Passing null throws on unboxing into the int field.
        QuestionResultList.total = total;
    }

    public Integer getTotal() {
        return total;
    }

    public Map<Integer,QuestionResult> getQuestionResults() {
        return questionResults;
    }

    public void setQuestionResults(Map<Integer,QuestionResult> questionResults) {
        QuestionResultList.questionResults = questionResults;
    }
}
