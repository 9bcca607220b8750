/*
 * Stand-in for the app's backend (test use only): the next questions of a category for the older
 * question pagers, written from its one caller, ui/CollectionQuestionActivity.java (question/questionList2),
 * not from any server code. It answers from the stand-in's own question rows (Store.questionRows).
 */
package stubserver;

import static stubserver.StubServer.obj;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Req;
import stubserver.QuestionBank.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PracticeApi {
    private final Store store;

    PracticeApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Endpoint> m) {
        m.put("/api/question/questionList2", this::questionList2);
    }

    // token, sequence ("11,12,…": 1-based places in the category's questions), category; a list of questions.
    private Object questionList2(Req r) {
        if (store.userByToken(r.get("token")) == null) throw new ApiError(500, 401, "登录已失效，请重新登录");
        String category = r.need("category");
        List<Row> rows = new ArrayList<>();
        for (Row q : store.questionRows) if (category.equals(q.category)) rows.add(q);
        if (rows.isEmpty()) throw new ApiError("题库不存在：" + category);
        List<Object> list = new ArrayList<>();
        for (String s : r.need("sequence").split(",")) {
            int n;
            try {
                n = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("题号异常：" + s);
            }
            if (n < 1 || n > rows.size()) continue;
            Row q = rows.get(n - 1);
            Map<String, Object> o = obj("qid", q.qid, "answer", q.answer, "optionType", q.optionType, "chapterId", q.chapterId,
                    "question", q.question, "explains", q.explains, "category", q.category, "questionId", n);
            for (int i = 0; i < 8; i++) o.put("option" + (char) ('A' + i), q.options[i] == null ? "" : q.options[i]);
            list.add(o);
        }
        return list;
    }
}
