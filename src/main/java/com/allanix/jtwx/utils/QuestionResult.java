package com.allanix.jtwx.utils;

/**
 * 顺序练习中一道题的作答结果：题号、是否答对、是否已作答。以题号为键存在 QuestionResultList.questionResults 中。
 */
public class QuestionResult {

    private int id;
    private boolean chooseResult;
    private boolean finishAnswer;

    public void setId(int id) {
        this.id = id;
    }

    public void setChooseResult(boolean chooseResult) {
        this.chooseResult = chooseResult;
    }

    public void setFinishAnswer(boolean finishAnswer) {
        this.finishAnswer = finishAnswer;
    }
}
