/*
 * Supplies QuestionFragment with this bank's question list, the exam flag, the database helper and
 * the hook that runs after each answer.
 */
package com.allanix.jtwx.llrQuestion;

import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.question.QuestionFragment;
import com.allanix.jtwx.utils.DBOpenHelper;

import java.util.List;

/**
 * 两类人员题库的一页。与 QuestionFragment 相同的作答方式，题目取自 QuestionList.llrresult；
 * 参数 "doQuestion" 为 true 时是模拟考试（不显示答案，作答后翻到下一题）。
 */
public class LlrQuestionFragment extends QuestionFragment {

    @Override
    protected List<Question> getQuestions() {
        return QuestionList.llrresult;
    }

    @Override
    protected boolean isExam() {
        // Requires fragment arguments to be set; if the key is missing, the page counts as
        // practice mode.
        return getArguments().getBoolean("doQuestion", false);
    }

    @Override
    protected DBOpenHelper getDBOpenHelper() {
        // Works only while hosted by LlrQuestionActivity, whose injected helper it borrows.
        return ((LlrQuestionActivity) getActivity()).mDBOpenHelper;
    }

    @Override
    protected void onAnswered() {
        // Counts are refreshed before an exam moves on to the next question.
        LlrQuestionActivity.upDataRightAndError();
        if (isExam()) {
            LlrQuestionActivity.nextQuestion();
        }
    }
}
