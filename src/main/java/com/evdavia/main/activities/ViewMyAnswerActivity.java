/*
 * Shows a scrolling list of the quiz questions held in CourseCacheDatabase, each with the
 * student's answer and the correct one. The QuizDetail extra only supplies the title. initViews
 * loads every stored question into questions and attaches an adapter that reads that list by
 * position. For each row the adapter builds an id-to-text map from the question's answer JSON with
 * optionTexts. It then passes the selected and correct answer strings through describe, so ids
 * appear as option text.
 */
package com.evdavia.main.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.models.QuizQuestion;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CourseCacheDatabase;

/**
 * The answers of the quiz just finished, read back from the quiz rows the player stored: each
 * question with the student's answer and the correct one, marked right or wrong. Extra:
 * QuizDetail.
 */
public class ViewMyAnswerActivity extends BaseActivity {

    public QuizDetails quizDetails;
    public List<QuizQuestion> questions;
    public RecyclerView answerList;
    public TextView titleView;
    public ImageView backButton, closeButton;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_view_my_answer;
    }

    @Override
    public void getViewReferences() {
        answerList = (RecyclerView) findViewById(R.id.rv_my_answers);
        titleView = getTextView(R.id.title);
        backButton = getImageView(R.id.back);
        closeButton = getImageView(R.id.close);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        // getSerializable gives null when the key is absent; initViews checks for that before it
        // sets the title.
        quizDetails = (QuizDetails) arguments.getSerializable("QuizDetail");
    }

    @Override
    public void initViews() {
        // Without a QuizDetail extra the title keeps whatever text the layout gives it.
        if (quizDetails != null) {
            titleView.setText(quizDetails.getName());
        }
        QuizTitlePage.setBackAndClose(this, backButton, closeButton);
        // Every returned row becomes one list item. The adapter reads this field directly, so it
        // is set before the adapter is attached.
        questions = CourseCacheDatabase.getInstance(this).getQuizQuestions();
        answerList.setLayoutManager(new LinearLayoutManager(this));
        answerList.setAdapter(new AnswerAdapter());
    }

    /**
     * The option texts of a question by answer id, from its stored answer JSON. Match-the-
     * following items hold "left :: right" for both, so each side maps to its own text.
     */
    public static Map<String, String> optionTexts(String answerJson) {
        // Builds the map by splitting each answer's id and text on " :: " and pairing the pieces
        // by index. For example, answerID "L1 :: R1" with answer "Apple :: Red" maps L1 to Apple
        // and R1 to Red.
        Map<String, String> texts = new HashMap<>();
        // Any failure is logged, and the pairs gathered so far are still returned. This covers a
        // null or malformed string, a missing "answers" array, or a missing key. The map can
        // therefore be partial or empty.
        try {
            JSONArray answers = new JSONObject(answerJson).getJSONArray("answers");
            for (int i = 0; i < answers.length(); i++) {
                String[] ids = answers.getJSONObject(i).getString("answerID").split(" :: ");
                String[] values = answers.getJSONObject(i).getString("answer").split(" :: ");
                // If the two sides split into different counts, the unmatched extra pieces are
                // dropped. A repeated id keeps the text of its last occurrence.
                for (int j = 0; j < ids.length && j < values.length; j++) {
                    texts.put(ids[j], values[j]);
                }
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        return texts;
    }

    /**
     * An answer ("A,C", or "A 1,B 2" for matched pairs) with each id replaced by its option text.
     */
    public static String describe(String answer, Map<String, String> texts) {
        // A null or blank answer is shown as "-" so the row never reads empty.
        if (answer == null || answer.trim().isEmpty()) {
            return "-";
        }
        StringBuilder out = new StringBuilder();
        // Commas separate answer items, and spaces inside an item separate the ids of a matched
        // pair. For example, "A 1,B 2" with A and 1 known as Apple and Red becomes "Apple - Red, B
        // - 2".
        for (String item : answer.split(",")) {
            StringBuilder pair = new StringBuilder();
            for (String id : item.trim().split(" ")) {
                String text = texts.get(id);
                // Option text may carry HTML, so it is rendered to plain text and trimmed. An id
                // with no entry in the map is shown as it stands.
                pair.append(pair.length() > 0 ? " - " : "").append(text != null ? Html.fromHtml(text).toString().trim() : id);
            }
            out.append(out.length() > 0 ? ", " : "").append(pair);
        }
        return out.toString();
    }

    /**
     * Makes one row per entry of the outer questions list. It reads that field on every call, so
     * the field must not be null once the adapter is attached.
     */
    public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerHolder> {

        @Override
        public AnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AnswerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_answer_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AnswerHolder holder, int position) {
            QuizQuestion question = questions.get(position);
            // The option map is rebuilt from the JSON each time a row is bound; nothing is cached
            // between rows.
            Map<String, String> texts = optionTexts(question.getAnswerJson());
            // Numbering starts at 1. A null question text leaves just the number and the dot.
            holder.questionView.setText((position + 1) + ". " + (question.getQuestion() == null ? ""
                    : Html.fromHtml(question.getQuestion()).toString().trim()));
            holder.selectedView.setText("Your answer: " + describe(question.getSelectedAnswer(), texts));
            holder.correctView.setText("Correct answer: " + describe(question.getCorrectAnswer(), texts));
            // Only the student's answer is coloured. isAnswered is checked first, so an unanswered
            // question shows grey whatever isCorrect returns. Otherwise the answer is green when
            // correct and red when not.
            holder.selectedView.setTextColor(!question.isAnswered() ? Color.GRAY
                    : question.isCorrect() ? Color.rgb(0, 128, 0) : Color.RED);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        /**
         * Looks up the three text views once for each inflated row, so binding only sets their
         * text.
         */
        public class AnswerHolder extends RecyclerView.ViewHolder {
            public TextView questionView, selectedView, correctView;

            public AnswerHolder(View itemView) {
                super(itemView);
                questionView = (TextView) itemView.findViewById(R.id.answer_question);
                selectedView = (TextView) itemView.findViewById(R.id.answer_selected);
                correctView = (TextView) itemView.findViewById(R.id.answer_correct);
            }
        }
    }
}
