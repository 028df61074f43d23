/*
 * Shows quiz answer options as HTML rows and tracks which ones the user picks. onBindViewHolder
 * chooses each row's background from the answer's result code and the grading mode. It renders the
 * answer text, rewriting inline images to absolute URLs and loading them asynchronously, and it
 * installs a click handler. The handler keeps the selection in the static selectedIds list of
 * position strings plus selectedPosition. It writes state back into the hosting QuizPlayer: answer
 * results, answerChanged, revisitingSkipped and the check button's label. The host activity must
 * be a QuizPlayer, because both binding and clicks cast to it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.QuizPlayer;
import com.evdavia.main.models.QuizAnswer;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.utilities.SMUDEUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuizOptionsAdapter extends RecyclerView.Adapter<QuizOptionsAdapter.QuizOptionViewHolder> {

    public List<QuizAnswer> answers;
    public Activity activity;
    /**
     * Index of an option preselected during binding from a stored result, or -1 when there is
     * none; a tap that resets that option sets it back to -1.
     */
    public int selectedPosition = -1;
    public QuizDetails quizDetails;
    public HashMap<String, Drawable> imageCache = new HashMap<>();
    public String quizType;
    /**
     * Each bind sets this from that row's isFirst, so at click time it reflects whichever row was
     * bound most recently rather than the tapped row.
     */
    public Boolean firstAnswerFlag = false;
    /**
     * Static, so every adapter instance shares one list, and each constructor replaces it with a
     * new empty one. Entries are positions as strings, for example "2", and are parsed back with
     * Integer.parseInt.
     */
    public static List<String> selectedIds;

    public QuizOptionsAdapter(Activity act, List<QuizAnswer> answers ,String quizType,QuizDetails quizDetails, int pos){
        this.answers = answers;
        this.activity = act;
        this.quizType = quizType;
        selectedIds = new ArrayList<>();
        new ArrayList<>();
        this.quizDetails= quizDetails;

    }

    @Override
    public void onBindViewHolder(final QuizOptionViewHolder holder, final int position) {
        final QuizAnswer quizAnswerObj = answers.get(position);
        // First-time answers get the plain background; otherwise the row reflects a stored result
        // code.
        if(quizAnswerObj.isFirst()){
            holder.answerText.setBackgroundResource( R.drawable.quiz_option_background);
            firstAnswerFlag = true;
        }else{
            firstAnswerFlag = false;
            holder.answerText.setClickable(false);
            // Ungraded quizzes show feedback: result 1 marks the option correct, 2 marks it wrong,
            // and anything else gets the plain background.
            if(quizDetails.getEntity().getIsgraded()!=1) {
                if (quizAnswerObj.getResult() == 1){
                    holder.answerText.setBackgroundResource( R.drawable.quiz_correctoption_background);
                }else if(quizAnswerObj.getResult() == 2){
                    holder.answerText.setBackgroundResource( R.drawable.quiz_wrong_background);
                }else{
                    holder.answerText.setBackgroundResource( R.drawable.quiz_option_background);
                }
            }else{
                // Graded quizzes show no correctness; instead the previously chosen option is
                // highlighted again. Which result code counts as chosen depends on
                // isCurrentCorrect: 1 when it is true, 2 when it is false.
                boolean quizPlayerObj = ((QuizPlayer) activity).isCurrentCorrect();
                int option = quizAnswerObj.getResult();
                if ( quizPlayerObj ){
                    if(option == 1){
                        holder.answerText.setBackgroundResource( R.drawable.quiz_selectoption_background);
                        selectedPosition = position;
                        // Multi-select questions also restore the choice into selectedIds, guarded
                        // against duplicates because the same row can be bound more than once.
                        if(quizType.equalsIgnoreCase("quiz_type_mmcq") && !selectedIds.contains(position+""))
                            selectedIds.add(position+"");
                    }else{
                        holder.answerText.setBackgroundResource( R.drawable.quiz_option_background);
                    }
                }else{
                    if(option == 2){
                        holder.answerText.setBackgroundResource( R.drawable.quiz_selectoption_background);
                        selectedPosition = position;
                    }else{
                        holder.answerText.setBackgroundResource( R.drawable.quiz_option_background);
                    }
                }
            }
        }
        String html = answers.get(position).getAnswer();
        if ( html.contains("<img"))
        {
            // Relative image paths become absolute by prefixing the base URL to "/FileRepository".
            // The rewritten HTML is stored back into the answer, so later binds skip this step.
            if ( !html.contains(ServerConfig.getBaseUrl()))
                answers.get(position).setAnswer(answers.get(position).getAnswer().replace("/FileRepository",ServerConfig.getBaseUrl()+"/FileRepository"));
            // Keeps only the text before the first "style", drops its last character and closes
            // the tag. For example, '<p><img src="u" style="w"/></p>' gives '<p><img src="u" ',
            // which becomes '<p><img src="u"/></p>'.
            String htmlArray [] = answers.get(position).getAnswer().split("style");
            String fixedImg = htmlArray[0].substring(0,htmlArray[0].length()-1) + "/></p>";
            Spanned spanned = Html.fromHtml(fixedImg, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {
                    // Html.fromHtml needs a drawable right away, so a placeholder sized to its own
                    // intrinsic bounds is returned at level 0; the download later adds the real
                    // image as level 1.
                    LevelListDrawable levelListDrawable = new LevelListDrawable();
                    Drawable empty = imageCache.get(source);
                    empty = activity.getResources().getDrawable(R.drawable.clear_24);
                    levelListDrawable.addLevel(0, 0, empty);
                    levelListDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                    new ImageLoadTask().execute(source, levelListDrawable, holder.answerText);
                    return levelListDrawable;
                }
            }, null);
            holder.answerText.setText(spanned);
        }else{
            holder.answerText.setText(Html.fromHtml(html));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while the check button carries a tag, and the option logic is
                // skipped while the next question is loading.
                if(((QuizPlayer) activity).checkButton.getTag() == null) {
                    ((QuizPlayer) activity).answerChanged = true;
                    if (!((QuizPlayer) activity).isLoadingNext) {
                        if (!quizType.equalsIgnoreCase("quiz_type_mmcq")) {
                            // Single choice with an empty selectedIds: a preselected option is
                            // reset to result 0 and redrawn. A tap on that same option leaves
                            // nothing selected, so it toggles off; a tap on another option selects
                            // it. For example, with selectedPosition 2, a tap on 3 clears 2 and
                            // adds "3".
                            int prevSelectedPos = -1;
                            if (selectedIds.isEmpty()) {
                                for (int i = 0; i < answers.size(); i++) {
                                    if (selectedPosition >= 0 && i == selectedPosition) {
                                        ((QuizPlayer) activity).answers.get(selectedPosition).setResult(0);
                                        notifyItemChanged(selectedPosition);
                                        if(quizDetails.getEntity().getIsgraded()==1) {
                                            ((QuizPlayer) activity).revisitingSkipped = true;
                                        }
                                        selectedPosition = -1;
                                        prevSelectedPos = i;
                                    }
                                }
                                if(prevSelectedPos != position) {
                                    holder.answerText.setBackgroundResource(R.drawable.quiz_selectoption_background);
                                    selectedIds.add(position + "");
                                }
                            } else {
                                // A selection already exists: any preselected option is cleared
                                // first. Then the single entry in selectedIds is reset to result
                                // 0, redrawn and removed. The tapped position is added unless it
                                // was that same entry, so a second tap deselects it.
                                if (selectedPosition >= 0) {
                                    ((QuizPlayer) activity).answers.get(selectedPosition).setResult(0);
                                    notifyItemChanged(selectedPosition);
                                    if(quizDetails.getEntity().getIsgraded()==1) {
                                        ((QuizPlayer) activity).revisitingSkipped = true;
                                    }
                                    selectedPosition = -1;
                                }
                                int prevSelected = Integer.parseInt(selectedIds.get(0));
                                ((QuizPlayer) activity).answers.get(prevSelected).setResult(0);
                                notifyItemChanged(prevSelected);
                                selectedIds.remove(selectedIds.get(0));
                                holder.answerText.setBackgroundResource(R.drawable.quiz_selectoption_background);
                                if(prevSelected != position)
                                    selectedIds.add(position + "");
                            }
                        } else {
                            // Multi-select toggles membership of the tapped position; in graded
                            // mode each change also flags revisiting unless firstAnswerFlag is
                            // set.
                            if (!selectedIds.contains(position + "")) {
                                holder.answerText.setBackgroundResource(R.drawable.quiz_selectoption_background);
                                selectedIds.add(position + "");
                                if(!firstAnswerFlag && (quizDetails.getEntity().getIsgraded()==1)) {
                                    ((QuizPlayer) activity).revisitingSkipped = true;
                                }
                            } else {
                                holder.answerText.setBackgroundResource(R.drawable.quiz_option_background);
                                selectedIds.remove(position + "");
                                if(!firstAnswerFlag && (quizDetails.getEntity().getIsgraded()==1)) {
                                    ((QuizPlayer) activity).revisitingSkipped = true;
                                }
                            }
                        }
                    }
                    // Recomputed from the selection size, which replaces the true set at the start
                    // of the handler when every option ends up deselected.
                    if (selectedIds.size() > 0) {
                        ((QuizPlayer) activity).answerChanged = true;
                    } else {
                        ((QuizPlayer) activity).answerChanged = false;
                    }
                    // Returning to an earlier question (currentIndex below furthestIndex) while
                    // unattempted ones remain relabels the check button to "Update".
                    if ((QuizPlayer.currentIndex < ((QuizPlayer) activity).furthestIndex) && ((QuizPlayer) activity).hasUnattempted) {
                        ((QuizPlayer) activity).revisitingSkipped = true;
                        ((QuizPlayer) activity).checkButton.setText("Update");
                    }
                }
            }
        });
    }

    @Override
    public QuizOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rowView = layoutInflater.inflate(R.layout.layout_quiz_question_list, parent, false );
        return new QuizOptionViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public class QuizOptionViewHolder extends RecyclerView.ViewHolder {

        public TextView answerText;
        public View itemView;

        public QuizOptionViewHolder(View itemView){
        super(itemView);
        this.itemView = itemView;
        answerText = (TextView)itemView.findViewById(R.id.answer1);
        }

    }

    /**
     * Downloads one inline image off the main thread. The arguments are the URL, the placeholder
     * LevelListDrawable and the TextView showing it, in that order.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap>{

        public String url;
        public LevelListDrawable drawable;
        public TextView textView;

        @Override
        public Bitmap doInBackground(Object... args){
            url = (String) args[0];
            drawable = (LevelListDrawable) args[1];
            textView = (TextView) args[2];
            Log.d("", "doInBackground " + url);
            // Any I/O failure is printed and yields null, which leaves the placeholder in place.
            try{
                InputStream is = new URL(url).openStream();
                return BitmapFactory.decodeStream(is);
            }catch(FileNotFoundException | MalformedURLException e){
                SMUDEUtils.printStack(e);
            }catch(IOException e){
                SMUDEUtils.printStack(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap){
            Log.d("", "onPostExecute drawable " + drawable);
            Log.d("", "onPostExecute bitmap " + bitmap);
            if(bitmap != null){
                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Runs on the main thread: the bitmap becomes level 1 and the bounds take the
                // bitmap's size. Setting the same text again makes the TextView lay out its spans
                // with the new size.
                drawable.addLevel(1, 1, d);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight() );
                drawable.setLevel(1);
                textView.setText(textView.getText());
            }
        }
    }
}
