/*
 * Builds a four-item bottom bar as a BaseFragment: getDefaultLayout inflates it, getViewReferences
 * finds the four items, extractArguments stores which screen is current, and initViews attaches
 * the click listener and marks that item. initViews reads the value extractArguments stored, so it
 * must run after it. Each tap starts the matching activity from the hosting activity, and Learn
 * goes through openLearn, which depends on the stored program id. A lazily created shared instance
 * sits in a static field beside any instances that screens make themselves.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.HomeScreenActivity;
import com.evdavia.main.activities.QuizMyExamSectionPopularActivity;
import com.evdavia.main.activities.SearchActivity;
import com.evdavia.main.activities.SectionPageActivity;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.contants.AppConstants;

import libs.edunxt.com.activityhandler.BaseFragment;

/**
 * The bottom bar many screens put into their layout_action_footer: Home (the dashboard), Learn
 * (the program's section page), Quiz (the quiz courses) and Search. The argument "current_view"
 * marks the icon of the screen the bar sits on: 1 Home, 2 Learn. Screens may use their own
 * instance or the shared one (getInstance).
 */
public class FooterFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_CURRENT_VIEW = "current_view";
    public static final int VIEW_HOME = 1;
    public static final int VIEW_LEARN = 2;

    /**
     * Created on the first getInstance call and then kept in this static field, so every caller of
     * getInstance gets the same fragment.
     */
    private static FooterFragment instance;

    public int currentView = VIEW_HOME;
    public View homeItem, learnItem, quizItem, searchItem;

    public static FooterFragment getInstance() {
        if (instance == null) {
            instance = new FooterFragment();
        }
        return instance;
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_footer, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        homeItem = view.findViewById(R.id.footer_home);
        learnItem = view.findViewById(R.id.footer_learn);
        quizItem = view.findViewById(R.id.footer_quiz);
        searchItem = view.findViewById(R.id.footer_search);
    }

    @Override
    public void extractArguments(Bundle arguments) {
        // Without the argument the bar marks Home; a value other than 1 or 2 marks neither item.
        currentView = arguments.getInt(ARG_CURRENT_VIEW, VIEW_HOME);
    }

    @Override
    public void initViews() {
        homeItem.setOnClickListener(this);
        learnItem.setOnClickListener(this);
        quizItem.setOnClickListener(this);
        searchItem.setOnClickListener(this);
        homeItem.setSelected(currentView == VIEW_HOME);
        learnItem.setSelected(currentView == VIEW_LEARN);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // A tap can arrive after the fragment has been detached, when getActivity gives null; the
        // tap is then ignored.
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.footer_home:
                Intent home = new Intent(activity, HomeScreenActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing dashboard by finishing the
                // screens above it, and reuses it instead of stacking a new copy.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(home);
                break;
            case R.id.footer_learn:
                openLearn(activity);
                break;
            case R.id.footer_quiz:
                activity.startActivity(new Intent(activity, QuizMyExamSectionPopularActivity.class));
                break;
            case R.id.footer_search:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /** The dashboard opens Learn itself; elsewhere the section page of the stored program opens. */
    public void openLearn(Activity activity) {
        if (activity instanceof HomeScreenActivity) {
            ((HomeScreenActivity) activity).openLearn();
            return;
        }
        String programId = SharedPreferencesUtil.readPreferences(activity, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        // With no stored program id the tap does nothing.
        if (!TextUtils.isEmpty(programId)) {
            Intent learn = new Intent(activity, SectionPageActivity.class);
            learn.putExtra("prog_id", programId);
            activity.startActivity(learn);
        }
    }
}
