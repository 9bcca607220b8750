/*
 * Maps a practice category name to two in-memory lists: the questions kept for it and its last
 * page. A name equal to a constant's name gets that constant's static lists from QuestionList. Any
 * other name gets its own pair of lists. Those lists are created empty on first request and kept
 * in two maps. Both lookups are static synchronized methods, so they lock on the class, and two
 * threads asking for a new category receive the same list.
 */
package com.allanix.jtwx.utils;

import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按题库类别(category)保存顺序练习的记录，进程内有效：
 * getQuestionList 为该类别的题目列表（题目对象带作答状态），getHistoryPage 为上次停留的页码（最多一项）。
 * 调用方直接对返回的列表 clear/add，所以每个类别始终返回同一个列表对象。
 */
public enum AnswerEnum {
    KEYUN(QuestionList.keyunResult, QuestionList.keyunPage),
    HUOYUN(QuestionList.huoyunResult, QuestionList.huoyunPage),
    KEYUN_EXAM(QuestionList.keyunExamResult, QuestionList.keyunExamPage),
    HUOYUN_EXAM(QuestionList.huoyunExamResult, QuestionList.huoyunExamPage),
    WEIXIANPIN(QuestionList.weixianpinResult, QuestionList.weixianpinPage),
    CHUZUCHE(QuestionList.chuzucheResult, QuestionList.chuzuchePage),
    WANGYUECHE(QuestionList.wangyuecheResult, QuestionList.wangyuechePage),
    TAXI(QuestionList.tcTaxiStudyResult, QuestionList.tcTaxiStudyPage),
    ZHUANXIANGKEYUN(QuestionList.keyunSequentialResult, QuestionList.keyunSequentialPage),
    ZHUANXIANGHUOYUN(QuestionList.huoyunSequentialResult, QuestionList.huoyunSequentialPage),
    ZHUANXIANGWEIXIANPIN(QuestionList.weixianpinSequentialResult, QuestionList.weixianpinSequentialPage);

    private final List<Question> questionList;
    private final List<Integer> historyPage;

    /**
     * 其他类别（两类人员、出租车初学者分类题库等）的记录
     */
    private static final Map<String, List<Question>> otherQuestionLists = new HashMap<>();
    private static final Map<String, List<Integer>> otherHistoryPages = new HashMap<>();

    AnswerEnum(List<Question> questionList, List<Integer> historyPage) {
        this.questionList = questionList;
        this.historyPage = historyPage;
    }

    /**
     * Exact, case-sensitive comparison with each constant's name. Unlike valueOf, it returns null
     * for an unknown or null name instead of throwing.
     */
    private static AnswerEnum byCategory(String category) {
        for (AnswerEnum answerEnum : values()) {
            if (answerEnum.name().equals(category)) {
                return answerEnum;
            }
        }
        return null;
    }

    public static synchronized List<Question> getQuestionList(String category) {
        AnswerEnum answerEnum = byCategory(category);
        if (answerEnum != null) {
            return answerEnum.questionList;
        }
        // Example: "TAXI" returns QuestionList.tcTaxiStudyResult, while "taxi" matches no constant
        // and gets its own list, stored under "taxi". A null category also falls through to here,
        // because HashMap accepts a null key.
        List<Question> list = otherQuestionLists.get(category);
        if (list == null) {
            list = new ArrayList<>();
            otherQuestionLists.put(category, list);
        }
        return list;
    }

    public static synchronized List<Integer> getHistoryPage(String category) {
        AnswerEnum answerEnum = byCategory(category);
        if (answerEnum != null) {
            return answerEnum.historyPage;
        }
        // The page map is separate from the question map, so asking for one list of a new category
        // does not create the other.
        List<Integer> list = otherHistoryPages.get(category);
        if (list == null) {
            list = new ArrayList<>();
            otherHistoryPages.put(category, list);
        }
        return list;
    }
}
