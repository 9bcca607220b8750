/*
 * Shows one question from the shared QuestionList.result as a page: it decodes the correct letters
 * from the answer bit mask, builds option rows for the non-empty options and lets the user pick. A
 * single pick, or the confirm button for questions with more than one correct letter, runs submit.
 * submit grades the pick as a set, stores the outcome on the Question object, keeps the local
 * wrong-question table in step and refreshes the view. The fields rightLetters, selectedLetters
 * and optionRows feed both the row marking in markOption and the answer text. The database helper
 * comes from a QuestionActivity host when there is one; otherwise it is opened lazily and closed
 * in onDestroy.
 */
package com.allanix.jtwx.question;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.QuestionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 题目分页中的一页：题干、选项列表、答案与解析、收藏按钮。
 *
 * 参数 "position" 为题目在 QuestionList.result 中的下标；"is_exam" 为 true 时是考试，作答后不显示答案，
 * 否则为练习，作答后立即标出对错并显示答案和解析。单选/判断题点选即作答，多选题选好后点“确定”作答。
 * 作答结果写回题目对象（finishAnswer 已作答，chooseResult 答对），答错的题记入本地错题集，答对则从错题集移除。
 */
public class QuestionFragment extends Fragment {

    /**
     * 选项字母，依次对应答案位 2^4(A) … 2^11(H)
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H"};
    /**
     * Bit index of option A in the answer mask; letter i is tested at bit 4 + i, so H is bit 11.
     */
    private static final int FIRST_OPTION_BIT = 4;

    private static final String KEY_OPTION = "option";
    private static final String KEY_ANSWER = "answer";

    /**
     * Blue marks correct options and the collected state, red marks a wrong pick.
     */
    private static final String COLOR_RIGHT = "#2D9DFE";
    private static final String COLOR_WRONG = "#EA1E1E";
    private static final String COLOR_NORMAL = "#333333";
    private static final String COLOR_UNCOLLECTED = "#999999";

    /**
     * Index into the shared question list, read from the arguments; it is also shown 1-based
     * before the question text.
     */
    protected int position;
    protected Question question;

    /**
     * 正确选项字母与本次选择的字母（多选题在确认前逐个累积）
     */
    private final List<String> rightLetters = new ArrayList<>();
    private final List<String> selectedLetters = new ArrayList<>();
    /**
     * Only options with text get a row, and each row carries its own letter, so a row index is not
     * a letter index when options are skipped: with A, B and D present, row 2 is D.
     */
    private final List<Map<String, Object>> optionRows = new ArrayList<>();
    /**
     * True when the answer mask holds more than one letter; this, not the judgment type, decides
     * whether picks are collected until the confirm button is pressed.
     */
    private boolean multipleChoice;

    private QuestionAdapter optionAdapter;
    private Button sureAnswer;
    private TextView answerOption;
    private TextView questionExplain;
    private LinearLayout questionExpLin;
    private Button collectionButton;
    private TextView collectionText;

    /**
     * 宿主不是 QuestionActivity 时自己打开的本地库
     */
    private DBOpenHelper ownDBOpenHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exercises_view_page, container, false);
        // The arguments must carry a valid index into getQuestions(); a missing bundle or an
        // out-of-range index fails here.
        position = getArguments().getInt("position");
        question = getQuestions().get(position);

        TextView isSingleChoice = view.findViewById(R.id.is_single_choice);
        TextView subject = view.findViewById(R.id.subject);
        ListView listView = view.findViewById(R.id.list_view);
        sureAnswer = view.findViewById(R.id.sureAnswer);
        answerOption = view.findViewById(R.id.answerOption);
        questionExplain = view.findViewById(R.id.questionExplain);
        questionExpLin = view.findViewById(R.id.questionExpLin);
        collectionButton = view.findViewById(R.id.collectionButton);
        collectionText = view.findViewById(R.id.collectionText);

        // Cleared before filling because onCreateView can run again on the same instance when the
        // view is recreated.
        rightLetters.clear();
        rightLetters.addAll(decodeAnswer(question.getAnswer()));
        // One decoded letter, such as 32 giving [B], makes a single-choice page; 48 giving [A, B]
        // makes a multiple-choice page.
        multipleChoice = rightLetters.size() > 1;
        // Comparing from the Integer side treats a null option type as not a judgment question
        // instead of throwing.
        boolean judgment = Integer.valueOf(0).equals(question.getOptionType());
        if (judgment) {
            isSingleChoice.setText(getString(R.string.judgment_question));
        } else if (multipleChoice) {
            isSingleChoice.setText(getString(R.string.multiple_choice));
        } else {
            isSingleChoice.setText(getString(R.string.single_choice));
        }
        subject.setText((position + 1) + ". " + question.getQuestion());

        optionRows.clear();
        String[] options = {question.getOptionA(), question.getOptionB(), question.getOptionC(), question.getOptionD(),
                question.getOptionE(), question.getOptionF(), question.getOptionG(), question.getOptionH()};
        if (judgment && isEmptyOption(options[0]) && isEmptyOption(options[1])) {
            // 判断题没有选项内容时，A 为“正确”，B 为“错误”
            options[0] = getString(R.string.correct);
            options[1] = getString(R.string.wrong);
        }
        // Letters follow the array position, so the text from getOptionC always becomes letter C,
        // whatever options before it are missing.
        for (int i = 0; i < options.length; i++) {
            if (!isEmptyOption(options[i])) {
                Map<String, Object> row = new HashMap<>();
                row.put(KEY_OPTION, LETTERS[i]);
                row.put(KEY_ANSWER, options[i]);
                optionRows.add(row);
            }
        }
        // The subclass re-marks every row it hands out, so recycled row views never keep the
        // colors of another row or of an earlier state.
        optionAdapter = new QuestionAdapter(getContext(), optionRows, R.layout.activity_exercises_item,
                new String[]{KEY_OPTION, KEY_ANSWER}, new int[]{R.id.options, R.id.answers}) {
            @Override
            public View getView(int row, View convertView, ViewGroup parent) {
                View rowView = super.getView(row, convertView, parent);
                markOption(rowView, (String) optionRows.get(row).get(KEY_OPTION));
                return rowView;
            }
        };
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // Once answered, clicks are ignored, so a result cannot be changed by picking
                // again.
                if (question.isFinishAnswer()) {
                    return;
                }
                String letter = (String) optionRows.get(row).get(KEY_OPTION);
                // Multiple-choice picks toggle and only redraw, with nothing graded until confirm;
                // a single pick replaces any earlier one and grades at once.
                if (multipleChoice) {
                    if (selectedLetters.contains(letter)) {
                        selectedLetters.remove(letter);
                    } else {
                        selectedLetters.add(letter);
                    }
                    optionAdapter.notifyDataSetChanged();
                } else {
                    selectedLetters.clear();
                    selectedLetters.add(letter);
                    submit();
                }
            }
        });
        sureAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored, so confirming with nothing picked neither grades
                // the question nor marks it answered.
                if (!selectedLetters.isEmpty()) {
                    submit();
                }
            }
        });

        View.OnClickListener collectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollection();
            }
        };
        collectionButton.setOnClickListener(collectionListener);
        collectionText.setOnClickListener(collectionListener);
        // The collected flag is reloaded from the database each time the view is built, so a
        // change made elsewhere shows up here.
        question.setCollectionQuestion(getDBOpenHelper().queryCollectionQuestionByQid(String.valueOf(question.getQid())) != null);
        showCollection();

        // Called on build as well as after answering, so a question already answered in the shared
        // list shows its result when the page is revisited.
        showAnswerState();
        return view;
    }

    /**
     * 题目列表，练习与考试页面共用 QuestionList.result
     */
    protected List<Question> getQuestions() {
        return QuestionList.result;
    }

    /**
     * 考试时不显示答案与解析
     */
    protected boolean isExam() {
        return getArguments().getBoolean("is_exam", false);
    }

    /**
     * A QuestionActivity host supplies its injected helper, which this fragment never closes; any
     * other host gets a helper opened here on first use and reused by later calls.
     */
    protected DBOpenHelper getDBOpenHelper() {
        if (getActivity() instanceof QuestionActivity) {
            return ((QuestionActivity) getActivity()).mDBOpenHelper;
        }
        if (ownDBOpenHelper == null) {
            ownDBOpenHelper = new DBOpenHelper(getContext());
        }
        return ownDBOpenHelper;
    }

    /**
     * 作答后通知题目页面刷新对错统计（考试时翻到下一题）
     */
    protected void onAnswered() {
        // Runs after the result is stored, so the host reads the updated finishAnswer and
        // chooseResult; hosts of other types get no notice.
        if (getActivity() instanceof QuestionActivity) {
            ((QuestionActivity) getActivity()).onQuestionAnswered();
        }
    }

    /**
     * 判定所选答案（不计顺序），记录结果和错题
     */
    private void submit() {
        // Set comparison ignores order and repeats: picks [C, A] against answer [A, C] count as
        // right, while [A] alone does not.
        boolean right = new HashSet<>(selectedLetters).equals(new HashSet<>(rightLetters));
        // The result is written to the shared Question object, which showAnswerState, markOption
        // and the host read afterwards.
        question.setFinishAnswer(true);
        question.setChooseResult(right);

        DBOpenHelper dbOpenHelper = getDBOpenHelper();
        String qid = String.valueOf(question.getQid());
        // The lookup keeps the wrong-question table free of duplicates: a wrong answer adds the
        // question only when it is absent, a right one removes it only when present, and the other
        // two cases leave the table untouched.
        boolean inWrongQuestions = dbOpenHelper.queryWrongQuestionByQid(qid) != null;
        if (right && inWrongQuestions) {
            dbOpenHelper.deleteWrongQuestion(qid);
        } else if (!right && !inWrongQuestions) {
            dbOpenHelper.addWrongQuestion(question);
        }

        showAnswerState();
        onAnswered();
    }

    private void showAnswerState() {
        boolean answered = question.isFinishAnswer();
        boolean showAnswer = answered && !isExam();
        // The confirm button exists only while a multiple-choice question is still open.
        sureAnswer.setVisibility(multipleChoice && !answered ? View.VISIBLE : View.GONE);
        int answerVisibility = showAnswer ? View.VISIBLE : View.GONE;
        questionExpLin.setVisibility(answerVisibility);
        answerOption.setVisibility(answerVisibility);
        questionExplain.setVisibility(answerVisibility);
        if (showAnswer) {
            answerOption.setText(getString(R.string.answer) + "：" + rightAnswerText());
            questionExplain.setText(question.getExplain());
        }
        // Forces every row through markOption so the colors match the new state.
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * 按作答状态标记一行选项：练习作答后正确项蓝色、选错项红色；未作答或考试中只标出所选项
     */
    private void markOption(View rowView, String letter) {
        TextView options = rowView.findViewById(R.id.options);
        TextView answers = rowView.findViewById(R.id.answers);
        boolean selected = selectedLetters.contains(letter);
        // Color and background are reset first because the row view may be reused from another
        // option.
        answers.setTextColor(Color.parseColor(COLOR_NORMAL));
        options.setBackgroundResource(0);
        // Before answering, and in an exam even after answering, only the dark circle of a picked
        // option is shown, so no correct answer is revealed.
        if (!question.isFinishAnswer() || isExam()) {
            if (selected) {
                options.setBackgroundResource(R.drawable.button_circle_shape_dark);
            }
            return;
        }
        // In practice after answering, a right pick gets a check icon, a missed right option a
        // blue circle, a wrong pick red text with a cross, and an unpicked wrong option stays
        // plain. With answer [A, C] and picks [A, B], A is checked, B is red and C is blue.
        if (rightLetters.contains(letter)) {
            answers.setTextColor(Color.parseColor(COLOR_RIGHT));
            if (selected) {
                options.setText("");
                options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
            } else {
                options.setBackgroundResource(R.drawable.button_circle_shape_blue);
            }
        } else if (selected) {
            answers.setTextColor(Color.parseColor(COLOR_WRONG));
            options.setText("");
            options.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
        }
    }

    private void toggleCollection() {
        DBOpenHelper dbOpenHelper = getDBOpenHelper();
        // The database is updated before the flag, and showCollection then redraws from the flag.
        if (question.isCollectionQuestion()) {
            dbOpenHelper.deleteCollectionQuestion(String.valueOf(question.getQid()));
            question.setCollectionQuestion(false);
            Toast.makeText(getContext(), getString(R.string.cancel_successfully), Toast.LENGTH_SHORT).show();
        } else {
            dbOpenHelper.addCQuestion(question);
            question.setCollectionQuestion(true);
            Toast.makeText(getContext(), getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
        }
        showCollection();
    }

    private void showCollection() {
        if (question.isCollectionQuestion()) {
            collectionButton.setBackgroundResource(R.drawable.ic_far_fa_cullection_star);
            collectionText.setText(getString(R.string.already_collected));
            collectionText.setTextColor(Color.parseColor(COLOR_RIGHT));
        } else {
            collectionButton.setBackgroundResource(R.drawable.ic_far_fa_star);
            collectionText.setText(getString(R.string.collect));
            collectionText.setTextColor(Color.parseColor(COLOR_UNCOLLECTED));
        }
    }

    /**
     * 正确答案的显示文字：判断题显示选项内容（正确/错误），其余显示字母，如 "A,C"
     */
    private String rightAnswerText() {
        boolean judgment = Integer.valueOf(0).equals(question.getOptionType());
        StringBuilder text = new StringBuilder();
        // Walking optionRows rather than rightLetters keeps option order and leaves out any
        // correct letter whose option text is empty.
        for (Map<String, Object> row : optionRows) {
            if (rightLetters.contains(row.get(KEY_OPTION))) {
                if (text.length() > 0) {
                    text.append(",");
                }
                // For a judgment question with default options and answer 32, this yields the
                // wrong-answer string instead of B.
                text.append(judgment ? row.get(KEY_ANSWER) : row.get(KEY_OPTION));
            }
        }
        return text.toString();
    }

    /**
     * 把答案位拆成选项字母：16 → [A]，80 → [A, C]
     */
    private static List<String> decodeAnswer(Integer answer) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < LETTERS.length; i++) {
            // Only bits 4 to 11 are read; lower and higher bits are ignored, so 17 also decodes to
            // [A].
            if ((answer & (1 << (FIRST_OPTION_BIT + i))) != 0) {
                letters.add(LETTERS[i]);
            }
        }
        return letters;
    }

    /**
     * 空文本或字面 "null" 表示没有该选项
     */
    private static boolean isEmptyOption(String option) {
        return TextUtils.isEmpty(option) || "null".equals(option);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the helper opened by this fragment is closed; the host activity's helper is left to
        // the activity.
        if (ownDBOpenHelper != null) {
            ownDBOpenHelper.close();
        }
    }
}
