/*
 * Shows the element that follows a finished one and lets the user jump to it. onCreateView asks
 * CourseCacheDatabase for the id after elementId, loads that element, fills in its name and hides
 * GO when there is none. GO either reuses the open SummaryCardsActivity for the same module or
 * closes it and starts a new one with the next element's ids as extras; Later only dismisses.
 * elementId must be set through setElementId or setResult before the view is built, since it is
 * read there.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.models.CourseBookResponse;

/**
 * The "up next" dialog shown after a quiz result or a finished topic: it names the element that
 * follows the given one in the course (CourseCacheDatabase.getNextElementId) and shows its topic
 * on GO. One shared instance, so the screens can ask whether it is already showing.
 */
public class ScoreDialogFragment extends DialogFragment {

    /**
     * Created lazily and never cleared here, so the same fragment object, together with its last
     * elementId, is reused for every showing.
     */
    private static ScoreDialogFragment instance;

    /** The element just finished; the dialog offers the one after it. */
    public String elementId;

    public static ScoreDialogFragment getInstance() {
        if (instance == null) {
            instance = new ScoreDialogFragment();
        }
        return instance;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /** Same as setElementId: the quiz (element) whose result was just shown. */
    public void setResult(String elementId) {
        this.elementId = elementId;
    }

    public boolean isShown() {
        // All three must hold: the fragment is attached, its Dialog exists and that Dialog's
        // window is showing. Callers can use this to avoid showing the shared instance a second
        // time.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_score_next, container, false);
        CourseCacheDatabase database = CourseCacheDatabase.getInstance(getActivity());
        // A null id, meaning no following element, skips the lookup; next is then null, the name
        // is blank and GO is gone, so the click handler below never runs with a null next.
        String nextId = database.getNextElementId(elementId);
        final CourseBookResponse.Modules.Elements next = nextId == null ? null : database.findElementById(nextId);
        ((TextView) view.findViewById(R.id.next_element_name)).setText(next == null ? "" : next.getdisplayname());
        Button goButton = (Button) view.findViewById(R.id.next_go_btn);
        goButton.setVisibility(next == null ? View.GONE : View.VISIBLE);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic screen's card and material fragments are shared instances added to
                // it: the module's next topic is loaded into the same screen (an element of the
                // topic on screen needs no other), and another module's topic opens in a new
                // screen once they have left this one.
                if (getActivity() instanceof SummaryCardsActivity) {
                    SummaryCardsActivity screen = (SummaryCardsActivity) getActivity();
                    // Example: the screen shows module M, topic T. If the next element is in M and
                    // T, the dialog only closes; if it is in M under topic U, openNextTopic runs
                    // first; if it is in module N, the code falls through to close this screen and
                    // open a new one.
                    if (next.getModuleid().equals(screen.moduleId)) {
                        if (!next.getcourseTopicID().equals(screen.topicId)) {
                            screen.openNextTopic();
                        }
                        dismiss();
                        return;
                    }
                    screen.getSupportFragmentManager().beginTransaction().remove(SummaryCardFragment.getInstance())
                            .remove(StudyMaterialsFragment.getInstance()).commit();
                    screen.finish();
                }
                // Also reached from any host other than SummaryCardsActivity: the next element
                // always opens in a fresh SummaryCardsActivity carrying its topic, module,
                // community and element ids.
                Intent intent = new Intent(getActivity(), SummaryCardsActivity.class);
                intent.putExtra("content_topic_id", next.getcourseTopicID());
                intent.putExtra("module_id", next.getModuleid());
                intent.putExtra("community_id", next.getCommunityid());
                intent.putExtra("current_element_id", next.getID());
                startActivity(intent);
                dismiss();
            }
        });
        view.findViewById(R.id.next_later_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
