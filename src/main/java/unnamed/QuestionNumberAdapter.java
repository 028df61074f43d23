/*
 * Draws one numbered cell per quiz question and sends taps back to QuizPlayer. A cell's background
 * shows its state, with the current question taking priority over skipped, and skipped over
 * attempted. Two pieces of QuizPlayer state are used: the static currentIndex, copied into
 * selectedIndex by refreshSelection and checked again on tap, and getFurthestIndex, which limits
 * which cells can be tapped.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizPlayer;
import com.evdavia.main.models.QuizQuestion;

import java.util.List;

/**
 * The quiz player's row of question numbers. The current question is marked, attempted ones are
 * coloured (skipped ones differently), and a tap on a question already reached opens it through
 * QuizPlayer.onQuestionNumberClicked.
 */
public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.NumberHolder> {

    public QuizPlayer quizPlayer;
    public List<QuizQuestion> questions;
    /**
     * The index drawn as current. It is changed only by the constructor and refreshSelection, so
     * it can fall behind QuizPlayer.currentIndex until refreshSelection is called.
     */
    public int selectedIndex;

    public QuestionNumberAdapter(QuizPlayer quizPlayer, List<QuizQuestion> questions, int selectedIndex) {
        this.quizPlayer = quizPlayer;
        this.questions = questions;
        this.selectedIndex = selectedIndex;
    }

    /** Redraws the numbers after the current question or a question's state changed. */
    public void refreshSelection() {
        selectedIndex = QuizPlayer.currentIndex;
        // Every cell is rebound because a change of current question affects two cells, and
        // attempted or skipped marks may have changed elsewhere.
        notifyDataSetChanged();
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NumberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_number_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NumberHolder holder, final int position) {
        QuizQuestion question = questions.get(position);
        // Numbers start at 1, so position 0 shows "1".
        holder.numberView.setText(String.valueOf(position + 1));
        // The order of these checks decides the colour: a question that is both current and
        // skipped shows the selected background, and one that is skipped and also flagged
        // attempted shows as skipped.
        if (position == selectedIndex) {
            holder.numberView.setBackgroundResource(R.drawable.quiz_selectoption_background_small);
        } else if (question.isSkipped()) {
            holder.numberView.setBackgroundResource(R.drawable.quiz_wrong_background_small);
        } else if (question.isIsattempted()) {
            holder.numberView.setBackgroundResource(R.drawable.quiz_correctoption_background_small);
        } else {
            holder.numberView.setBackgroundResource(R.drawable.quiz_option_background);
        }
        // Set on every bind because the same color is used whatever the background.
        holder.numberView.setTextColor(Color.BLACK);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only questions the player has already fetched can be opened.
                if (position <= quizPlayer.getFurthestIndex() && position != QuizPlayer.currentIndex) {
                    quizPlayer.onQuestionNumberClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The question list must not be null.
        return questions.size();
    }

    public class NumberHolder extends RecyclerView.ViewHolder {
        public TextView numberView;

        public NumberHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.question_number);
        }
    }
}
