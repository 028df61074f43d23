/*
 * Runs the home screen: a swipeable deck of announcement cards, the current program's name and
 * progress ring, a status line, a program drop-down list and a footer fragment. getViewReferences
 * binds views and listeners, and initViews, which uses those fields, starts the footer, a
 * background order sync and the first program profile request. Each onResume replays the entrance
 * animations and requests the program profile again. Online, it fetches home cards; offline, it
 * shows the finish card and redraws progress from preferences. A profile reply goes through
 * applyProgramData into the shared programs list, fields and preferences, then setupProgramList
 * rebuilds the drop-down. Home cards go to a HomeCardsProcessor holding messageHandler, whose
 * message 24 rebuilds the deck from the database.
 */
package com.evdavia.main.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.HomeScreenCardResponseV2;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.evdavia.main.utilities.UIUtils;
import com.evdavia.main.utilities.contants.AppConstants;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseActivity;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ProgramListAdapter;
import com.google.gson.JsonElement;
import unnamed.HomeCardsProcessor;
import unnamed.BodyConverter;
import unnamed.CourseColumns;
import unnamed.CryptoKeys;
import unnamed.FooterFragment;
import unnamed.AppConfig;
import unnamed.CardStackAdapter;
import unnamed.CourseCacheDatabase;
import unnamed.Refreshable;
import unnamed.OnTouchCallback;

/**
 * Acts as its own Refreshable, stored in homeCallback, and as a View.OnClickListener; both refresh
 * and onClick have empty bodies.
 */
public class HomeScreenActivity extends BaseActivity implements Refreshable, View.OnClickListener {
    public TextView statusText, progressText, programNameText;
    public LinearLayout footerLayout;
    public SwipeDeck cardDeck;
    /**
     * Rounded progress from the latest program reply or list selection, also saved as
     * PREF_SELECTED_PROGRESS_VALUE; setupProgramList redraws the ring from it.
     */
    public long progressValue;
    public ImageView profileImage, profileBadge, footerMoreIcon, burgerProfileImage, progressBarImage, footerHomeIcon, footerLearnIcon, footerQuizIcon, backgroundImage;
    public Toolbar toolbar;
    public LinearLayout programListLayout, dashboardLayout, menuLayout, profileWrapper;
    public RelativeLayout burgerMenuLayout, progressCircleWrapper, signInLayout;
    public RecyclerView programRecycler;
    public String programId, programName, userName, userEmail;
    /**
     * One map per program of the last profile reply, keys in reply order; getProgramNames lists
     * them in the same order, so adapter position i is programs.get(i) for applyProgramAt.
     */
    public List<Map<String, String>> programs = new ArrayList<>();
    public CircleProgressBar progressBar;
    /**
     * Only the "performance" key of a reply sets it; updateProgress uses it with the progress to
     * choose the ring colour, so before any reply the colour is computed with 0.
     */
    public float performance = 0.0f;
    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, the main
     * thread, so loadCardStack touches the deck on the UI thread.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 24 reloads the card deck from the local database
            if(msg.what==24)
                loadCardStack();
        }
    };
    public Refreshable homeCallback;

    /**
     * One decelerate curve shared by every entrance animation in playEntranceAnimations.
     */
    public static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    public static Shader cardShader = null;

    /**
     * Starts programId as an empty string so openLearn's blank check has a value before any reply
     * arrives.
     */
    public HomeScreenActivity() {
        programId = "";
    }

    public String getProgramName() {
        return programName;
    }

    @Override
    public void extractArguments(Bundle extras) {
    }

    @Override
    public int getDefaultLayout() {
        if (ViewConfiguration.get(this).hasPermanentMenuKey())
            return R.layout.activity_home_screen;
        return R.layout.activity_home_screenv2;
    }

    @Override
    public void getViewReferences() {
        SMUDEUtils.FreeMemory();

        signInLayout =(RelativeLayout)findViewById(R.id.rl_sign_in);
        cardDeck = findViewById(R.id.home_screen_swipe_deck);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBarImage = findViewById(R.id.iv_prog_bar);
        programNameText = findViewById(R.id.program);
        statusText = findViewById(R.id.txtStatus);
        progressText = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.cp_progress);

        programListLayout = findViewById(R.id.prog_list);
        // The recycler lives inside the drop-down container; the container starts hidden and only
        // toggleProgramList or onBackPressed change its visibility.
        programRecycler = programListLayout.findViewById(R.id.rv_dropdown_program);
        programListLayout.setVisibility(View.GONE);
        profileImage = findViewById(R.id.profile_image);
        footerMoreIcon = findViewById(R.id.iv_footer_more);
        footerHomeIcon = findViewById(R.id.iv_footer_home);
        footerLearnIcon = findViewById(R.id.iv_footer_learn);
        footerQuizIcon = findViewById(R.id.iv_footer_quiz);
        footerLayout = findViewById(R.id.layout_action_footer);
        footerLayout = findViewById(R.id.layout_action_footer);
        backgroundImage = findViewById(R.id.iv_background_home);
        dashboardLayout = findViewById(R.id.ll_DashBoardLayout);
        menuLayout = findViewById(R.id.ll_MenuLayout);
        profileWrapper = findViewById(R.id.profile_wrapper);
        progressCircleWrapper = findViewById(R.id.progress_circle_wrapper);

        // This listener is replaced by the anonymous one set below, so a tap on the profile image
        // opens the user profile and never reaches onClick.
        profileImage.setOnClickListener(this);
        // The program name opens and closes the program list.
        programNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleProgramList();
            }
        });
        // Draws an empty ring at 0 before data arrives; if a start date is already stored, it also
        // sets the status text from the database.
        updateProgress(0);
        burgerMenuLayout = findViewById(R.id.burger_menu);
        burgerProfileImage = burgerMenuLayout.findViewById(R.id.profile_img_bug);

        // Tapping the progress image opens the burger menu, which does nothing when no program id
        // is stored.
        progressBarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBurgerMenu();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile();
            }
        });
    }



    @Override
    public void initViews() {
        // The footer fragment is told current_view 1 and is placed into footerLayout's container,
        // which is why footerLayout must be bound first.
        Bundle footerBundle = new Bundle();
        footerBundle.putInt("current_view", 1);
        FooterFragment fragment = new FooterFragment();
        replaceFragment(fragment, footerBundle, footerLayout.getId());
        // The pending-order sync runs on its own thread to keep database work off the UI thread;
        // any exception resets PREF_IS_PAYMENT_UPDATING to false so the flag is not left set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CourseCacheDatabase.getInstance(HomeScreenActivity.this).syncPendingOrders();
                } catch (Exception ex) {
                    Logger.d("SMUDE", "Trasaction check exception:" + ex);
                    SharedPreferencesUtil.savePreferencesBoolean(SMUDEApp.getInstance(), AppConstants.PREF_IS_PAYMENT_UPDATING, false);
                }
            }
        }).start();
        statusText.setVisibility(View.VISIBLE);
        progressCircleWrapper.setVisibility(View.VISIBLE);

        loadUserDetails();
        cardDeck.bringToFront();
        homeCallback = this;
        // This default line stays until updateProgress finds a stored start date and replaces it
        // with a string from the database.
        statusText.setText(Html.fromHtml("You are progressing <i><b>great</b></i>, Keep going"));
        setSupportActionBar(toolbar);

        setupSwipeCallbacks();
        // The reply is handled later on the Retrofit callback, on the main thread, so programId,
        // programName and progress are not set yet when initViews returns.
        loadProgramProfile();


        // All three touch callbacks on the root view have empty bodies.
        getRootView().setOnTouchListener(new OnTouchCallback(this) {
            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }


            @Override
            public void onTouchCancel() {

            }
        });


        // Any Exception from loading the profile image is dropped so start-up continues.
        try {
            refreshProfileImage();
        } catch (Exception ex) {
        }
        // The deck gets the finish card at once so it is never empty while home cards load.
        showFinishCard();

        onInitComplete();

    }

    /**
     * Final, empty hook called as initViews' last step.
     */
    public final void onInitComplete(){
    }


    @Override
    public void onBackPressed() {
        if (programListLayout.getVisibility() == View.VISIBLE)
            programListLayout.setVisibility(View.GONE);
        else {
            finish();
        }
    }

    /**
     * A null call is skipped, and a failure is ignored, so the deck keeps what it shows, the
     * finish card at first. On a reply the body goes to a HomeCardsProcessor holding
     * messageHandler.
     */
    public final void loadHomeCards() {
        String userId = SMUDEUtils.getLoginName(this);
        String emailId = SMUDEUtils.getEmailId(this);

        final Call<JsonElement> callConfigs = SMUDEApi.getInstance().getHomeScreenCardsV2(userId);
        if (callConfigs != null) {
            callConfigs.enqueue(new Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        HomeCardsProcessor processor = new HomeCardsProcessor(HomeScreenActivity.this, messageHandler);
                        processor.process(response.body());
                    } catch (Exception ex) {
                        SMUDEUtils.printStack(ex);
                    }
                }
            });
        }
    }

    /**
     * Builds names in the order of programs so positions line up with applyProgramAt; a map
     * lacking the PROGRAM_NAME key contributes a null entry.
     */
    public final List<String> getProgramNames() {
        List<String> programNames = new ArrayList<>();
        for (int i = 0, size = programs.size(); i < size; i++)
            programNames.add(programs.get(i).get(AppConstants.PROGRAM_NAME));
        return programNames;
    }

    /**
     * On a reply, applyProgramData runs before setupProgramList so the adapter sees the new names.
     * A null body makes toString throw, which is caught, so neither step runs and the old list
     * stays.
     */
    public final void loadProgramProfile() {
        String userId = SMUDEUtils.getLoginName(this);
        final Call<JsonElement> callConfigs = SMUDEApi.getInstance().getProgramProfile(userId, "0");
        if (callConfigs != null) {
            callConfigs.enqueue(new Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        applyProgramData(response.body().toString());
                        setupProgramList();
                    } catch (Exception ex) {
                        SMUDEUtils.printStack(ex);
                    }
                }
            });
        }
    }

    /**
     * Only GONE opens the list; VISIBLE, and also INVISIBLE, switch it to GONE.
     */
    public void toggleProgramList() {
        int vis = programListLayout.getVisibility();
        programListLayout.setVisibility((vis == View.GONE) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each row's user name and email are run through a BodyConverter built with CryptoKeys.key.
     * The loop overwrites the fields per row, so with several rows the last one wins; an unusable
     * cursor leaves the previous values. The cursor is closed in finally even when a row fails.
     */
    public final void loadUserDetails() {
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            BodyConverter converter = new BodyConverter(CryptoKeys.key);
            try {
                if (CursorUtils.isCursorUsable(cursor)) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        userName = converter.convert(CursorUtils.getString(cursor, CourseColumns.USER_NAME));
                        userEmail = converter.convert(CursorUtils.getString(cursor, CourseColumns.USER_EMAIL));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ex) {
                SMUDEUtils.printStack(ex);
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
    }

    /**
     * Runs after applyProgramData, so it builds a new adapter from the current names each time.
     * Progress is redrawn from progressValue, and user details and the profile image are
     * refreshed.
     */
    public final void setupProgramList() {

        programRecycler.setHasFixedSize(true);
        programRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleProgramList();
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        programRecycler.setLayoutManager(mLayoutManager);
        ProgramListAdapter mAdapter = new ProgramListAdapter(this, getProgramNames());
        programRecycler.setAdapter(mAdapter);
        updateProgress((int) progressValue);
        loadUserDetails();
        SMUDEUtils.getProfileImage(this, profileImage, profileBadge, userName, userEmail);
    }


    /**
     * Every element goes into the program list; only the first one sets the current program, and
     * a field is saved only when its key is
     * present, so absent keys keep earlier stored values. An empty array only empties the list. Parsing
     * runs top to bottom: if "progress" is not numeric, the NumberFormatException is caught here,
     * performance is skipped, and the id, name and start date already saved stay saved.
     */
    public final void applyProgramData(String programdata) {
        try {
            // Parsing comes before programs.clear, so text that is not a JSON array throws here
            // and leaves the previous list untouched.
            JSONArray jArray = new JSONArray(programdata);
            // Every program of the reply, each as its fields' texts, for the program list.
            programs.clear();
            for (int i = 0; i < jArray.length(); i++) {
                Map<String, String> program = new LinkedHashMap<>();
                for (Iterator<String> keys = jArray.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // org.json's getString turns non-string values into text, so a number 42.6
                    // becomes "42.6" and a nested object its JSON text; applyProgramAt handles
                    // both forms.
                    program.put(key, jArray.getJSONObject(i).getString(key));
                }
                programs.add(program);
            }
            if (jArray.length() > 0) {
                JSONObject prog = jArray.getJSONObject(0);
                if (prog.has("programid")) {
                    programId = prog.getString("programid");
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, programId);
                }
                if (prog.has("programName")) {
                    programName = prog.getString("programName");
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
                    programNameText.setText(programName);
                }
                if (prog.has("programEnrolledDate")) {
                    String startDate = prog.getString("programEnrolledDate");
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_PROG_START_DATE, startDate);
                }
                if (prog.has("progress")) {
                    // A progress of "42.6" rounds to 43; it is drawn at once and saved as the text
                    // "43".
                    String progress = String.valueOf(Math.round(Double.parseDouble(prog.getString("progress"))));
                    progress = prog.getString("progress");
                    progressValue = Math.round(Double.parseDouble(progress));
                    updateProgress(progressValue);
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, "" + progressValue);
                }
                if (prog.has("performance")) {
                    String perf = prog.getString("performance");
                    // Saved twice: under PREF_PROGRAM_PERFORMANCE through the application context
                    // and under PREF_SELECTED_PERFORMANCE_VALUE, which loadSavedProgress reads.
                    // The ring drawn in the progress block above used the earlier performance
                    // value.
                    performance = (float) Double.parseDouble(perf);
                    SharedPreferencesUtil.savePreferences(SMUDEApp.getInstance(), AppConstants.PREF_PROGRAM_PERFORMANCE, "" + performance);
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, "" + performance);

                }

            }
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
            Log.e("EXXCEEPTION:", ex.toString());
        }
    }

    public SwipeDeck getCardDeck() {
        return cardDeck;
    }

    /**
     * Called after a swipe to paint the new top card white; it expects every deck card view to be
     * a CardView, and an empty deck returning null is skipped.
     */
    public void resetTopCardColor() {
        View card = cardDeck.getTopCard();
        if (card != null)
            ((androidx.cardview.widget.CardView) card).setCardBackgroundColor(Color.WHITE);
    }

    /**
     * Swipes either way repaint the new top card, and running out of cards puts the finish card
     * back; down, up and click events do nothing.
     */
    public final void setupSwipeCallbacks() {
        cardDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }

            @Override
            public void cardClicked(int position) {

            }

            @Override
            public void cardSwipedLeft(int position) {
                resetTopCardColor();
            }

            @Override
            public void cardsDepleted() {
                showFinishCard();
            }

            @Override
            public void cardSwipedRight(int position) {
                resetTopCardColor();
            }
        });
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        playEntranceAnimations();
        CourseCacheDatabase.getInstance(this).seedFeedbackMessages();

        loadProgramProfile();
        try {
            loadUserDetails();
            refreshProfileImage();
        } catch (Exception ex) {
        }
        // Online, the deck keeps its current cards until message 24 arrives. Offline, it shows the
        // finish card and the ring is redrawn from the last saved progress and performance.
        if (SMUDEUtils.isNetworkAvailable(getApplicationContext()) == true) {
            loadHomeCards();
        } else {
            showFinishCard();
            loadSavedProgress();
        }
        // getIntent returns the latest intent, because onNewIntent calls setIntent. Its
        // notification extras are removed once handled, so each dialog is shown only once.
        Intent intent = getIntent();
        if (intent != null) {
            handleNotificationIntent(intent);
            intent.removeExtra("notify_title");
            intent.removeExtra("notify_message");
        }
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * A dialog appears only when both title and message are present; a missing extra or a null
     * bundle shows nothing.
     */
    public void handleNotificationIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String notifytitle = null, message = null;
            if (extras.containsKey("notify_title"))
                notifytitle = extras.getString("notify_title", null);
            if (extras.containsKey("notify_message"))
                message = extras.getString("notify_message", null);
            if (notifytitle != null && message != null)
                showNotificationDialog(notifytitle, message);
        }
    }

    /**
     * Reads PREF_CURRENT_PROGRAM_ID, a key this class only reads; a blank or absent value makes
     * the tap do nothing.
     */
    public final void openBurgerMenu() {
        if (AppConfig.analyticsEnabled)
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_USER_PROFILE, "userProfileClickAction");
        // With no stored program id the tap does nothing.
        final String progId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, null);
        if (!StringUtil.isBlank(progId)) {
            Bundle bundle = new Bundle();
            bundle.putString("prog_id", progId);
            Intent intent = new Intent(this, BurgerMenu.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Runs on each onResume, so every return replays the entrance. Dashboard slides in from 400dp
     * above, deck and footer from 400dp below, each over 1000ms; the footer starts after 200ms,
     * the others after 400ms. Fades follow: profile and progress at 900ms, menu at 1000ms, status
     * at 1200ms.
     */
    public final void playEntranceAnimations() {

        final int distance = 400;
        int ondisplay = 1000;

        // Top layout
        dashboardLayout.setTranslationY(-UIUtils.dpToPx(distance));
        // These translations have no start call; a ViewPropertyAnimator starts on its own on the
        // next frame.
        dashboardLayout.animate()
                .translationY(0)
                .setDuration(ondisplay)
                .setStartDelay(400)
                .setInterpolator(DECELERATE_INTERPOLATOR);
        // Card Deck Animation
        cardDeck.setTranslationY(UIUtils.dpToPx(distance));
        cardDeck.animate().translationY(0)
                .setDuration(ondisplay)
                .setStartDelay(400)
                .setInterpolator(DECELERATE_INTERPOLATOR);
        // Footer Layout
        footerLayout.setTranslationY(UIUtils.dpToPx(distance));
        footerLayout.animate().translationY(0)
                .setDuration(ondisplay)
                .setStartDelay(200)
                .setInterpolator(DECELERATE_INTERPOLATOR);
        menuLayout.setAlpha(0);
        profileWrapper.setAlpha(0f);
        progressCircleWrapper.setAlpha(0f);
        statusText.setAlpha(0f);

        menuLayout.animate().alpha(1).setDuration(1000).setStartDelay(1000).setInterpolator(DECELERATE_INTERPOLATOR).start();
        profileWrapper.animate().alpha(1f).setDuration(1000).setStartDelay(900).setInterpolator(DECELERATE_INTERPOLATOR).start();
        progressCircleWrapper.animate().alpha(1f).setDuration(1000).setStartDelay(900).setInterpolator(DECELERATE_INTERPOLATOR).start();
        statusText.animate().alpha(1f).setDuration(1000).setStartDelay(1200).setInterpolator(DECELERATE_INTERPOLATOR).start();
    }


    /**
     * The card leaves the deck at once over 800ms, before the server hears of it; the read
     * report's reply and failure are both ignored, so a failed report is not retried.
     */
    public void swipeRightAnnouncement(String cardId) {
        if (AppConfig.analyticsEnabled)
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_MESSAGES, "cardReadClickAction");
        cardDeck.swipeTopCardRight(800);
        String userId = SMUDEUtils.getLoginName(this);
        final Call<JsonElement> callConfigs = SMUDEApi.getInstance().getAnnnouncementRead(userId, cardId);
        if (callConfigs != null) {
            callConfigs.enqueue(new Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                }
            });
        }

    }

    /**
     * Left swipes send the same read request as right swipes, but log no analytics event.
     */
    public void swipeLeftAnnouncement(String cardId) {
        cardDeck.swipeTopCardLeft(800);
        String userId = SMUDEUtils.getLoginName(this);
        final Call<JsonElement> callConfigs = SMUDEApi.getInstance().getAnnnouncementRead(userId, cardId);
        if (callConfigs != null) {
            callConfigs.enqueue(new Callback<JsonElement>() {
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                }
            });
        }
    }


    /**
     * The ring starts at 270 degrees, the top, and its colour comes from performance and this
     * progress. The string default "null" marks no stored start date, and then only the ring and
     * number change. With a date, progress is adjusted by it, mapped to a range, and the range and
     * colour pick the status string. Any exception is printed and the remaining steps are skipped.
     */
    public void updateProgress(long prog) {

        try {
            progressBar.setProgress(prog);
            progressBar.setRoundEdgeProgress(false);
            progressBar.setStartPositionInDegrees(270);
            progressBar.setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(performance, prog));
            progressText.setText(Html.fromHtml("" + prog));
            String startDate = SharedPreferencesUtil.readPreferences(HomeScreenActivity.this, AppConstants.PREF_PROG_START_DATE, "null");
            if (startDate.equalsIgnoreCase("null"))
                return; //No data to manipulate
            double newProgress = SMUDEUtils.getNewProgressValueForProgress(startDate, (int) prog);
            int range = SMUDEUtils.getRangeForProgress((int) newProgress);
            statusText.setText(Html.fromHtml(CourseCacheDatabase.getInstance(HomeScreenActivity.this).getStringByIndices(range, SMUDEUtils.getColorValueForPerformanceV2(performance, prog))));


        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
    }

    /**
     * Mirrors updateProgress but reads progress and performance from preferences into locals,
     * leaving the fields unchanged. Defaults of "0" cover absent values; with no catch here, a
     * stored value that is not numeric throws to onResume.
     */
    public void loadSavedProgress() {
        long prog = Long.parseLong(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, "0"));
        float performance = (float) Double.parseDouble(SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_SELECTED_PERFORMANCE_VALUE, "0"));
        progressBar.setProgress(prog);
        progressBar.setRoundEdgeProgress(false);
        progressBar.setStartPositionInDegrees(270);
        progressBar.setProgressColor(SMUDEUtils.getColorValueForPerformanceV2(performance, prog));
        progressText.setText(Html.fromHtml("" + prog));
        String startDate = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_PROG_START_DATE, "null");
        if (startDate.equalsIgnoreCase("null"))
            return; //No data to manipulate
        double newProgress = SMUDEUtils.getNewProgressValueForProgress(startDate, (int) prog);
        int range = SMUDEUtils.getRangeForProgress((int) newProgress);
        statusText.setText(Html.fromHtml(CourseCacheDatabase.getInstance(HomeScreenActivity.this).getStringByIndices(range, SMUDEUtils.getColorValueForPerformanceV2(performance, prog))));

    }

    /**
     * Only unread cards from the database are shown, through a new adapter that replaces the deck;
     * with none, the finish card takes their place.
     */
    public void loadCardStack() {
        List<HomeScreenCardResponseV2> cards = CourseCacheDatabase.getInstance(this).getUnreadHomeScreenCards();
        if (cards.size() > 0) {
            CardStackAdapter adapter = new CardStackAdapter(cards, this);
            cardDeck.setAdapter(adapter);
        } else showFinishCard();
    }

    /**
     * The OK listener is attached after show; the button belongs to the inflated layout, so the
     * order does not matter for dismissing.
     */
    public final void showNotificationDialog(String title, String message) {
        final View alertLayout = getLayoutInflater().inflate(R.layout.layout_alert_notification, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertLayout);
        TextView alert_title = (TextView) alertLayout.findViewById(R.id.alert_title);
        TextView alert_message = (TextView) alertLayout.findViewById(R.id.alert_message);
        alert_title.setText(title);
        alert_message.setText(message);
        Button ok_button = (Button) alertLayout.findViewById(R.id.alert_ok_btton);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stored values in the course database are cleared each time the activity is destroyed.
        CourseCacheDatabase.getInstance(this).clearStoredValues();
    }

    /**
     * Only OutOfMemoryError is caught, so image loading cannot crash the screen that way; other
     * exceptions reach the caller, which is why initViews and onResume wrap this call.
     */
    public void refreshProfileImage() {
        try {
            SMUDEUtils.getProfileImage(this, profileImage, profileBadge, userName, userEmail);
        } catch (OutOfMemoryError e) {
        }
    }
    /*
     * This method navigates to the section page activity
     */
    public void openLearn() {
        try {
            SMUDEUtils.pushUserDetailsToCrashanalytics();
        } catch (Exception ex) {
            SMUDEUtils.printStack(ex);
        }
        if (AppConfig.analyticsEnabled)
            SMUDEUtils.myEventForLearn(this, ApiConstants.EVENT_NAME_LEARN, AppConstants.PREF_CURRENT_PROGRAM_ID, "courseProfileClickAction");

        // Offline, the id from the last reply or selection is replaced by the cached
        // PREF_CURRENT_PROGRAM_ID, defaulting to empty; a blank id opens nothing.
        if (!SMUDEUtils.isNetworkAvailable(this)) {
            // Need to get from cache
            programId = SharedPreferencesUtil.readPreferences(this, AppConstants.PREF_CURRENT_PROGRAM_ID, "");
        }
        if (!StringUtil.isBlank(programId)) {
            final Bundle bundle = new Bundle();
            bundle.putString("prog_id", programId);
            final Intent intent = new Intent(this, SectionPageActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /*
     * This method navigates to User Profile activity
     */

    public void openUserProfile() {
        if (AppConfig.analyticsEnabled)
            SMUDEUtils.myEventForFooterAndBurgerMenuItems(this, ApiConstants.EVENT_NAME_USER_PROFILE, "userProfileClickAction");
        startActivity(new Intent(this, UserProfileActivity.class));
    }

    /**
     * The index comes from the program list and must be within programs. Entries are visited in
     * reply order, and the name preference is written in both branches, so the name entry, when
     * present, gives the final saved name. For "progress", the value is drawn and saved as a
     * rounded number.
     */
    public void applyProgramAt(int index) {
        Map<String, String> appProgram = programs.get(index);
        for (Map.Entry<String, String> entry : appProgram.entrySet()) {
            if (entry.getKey().equalsIgnoreCase("programid")) {
                programId = entry.getValue();
                SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
                SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_ID, programId);
            } else if (entry.getKey().equalsIgnoreCase(AppConstants.PROGRAM_NAME)) {
                programName = entry.getValue();
                SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRAM_NAME, programName);
                programNameText.setText(programName);
            }
            if (entry.getKey().equalsIgnoreCase("progress")) {
                try {
                    // The "progress" entry holds a number text ("42.6", the v4 reply) or JSON object
                    // text with its own "progress" field ({"progress":"42.6"}); both give 43. Any
                    // parse failure is ignored, and the progress and ring stay as they were.
                    String progress = entry.getValue().trim().startsWith("{")
                            ? new JSONObject(entry.getValue()).getString("progress") : entry.getValue();
                    progressValue = Math.round(Double.parseDouble(progress));
                    updateProgress((int) progressValue);
                    SharedPreferencesUtil.savePreferences(this, AppConstants.PREF_SELECTED_PROGRESS_VALUE, "" + progressValue);
                    updateProgress((int) progressValue);
                } catch (Exception ex) {
                }
            }
        }
    }

    /*
     * This method shows a single static finish card, which carries no data.
     */
    public void showFinishCard() {
        // Builds a one-card list with category "finish_card" and no attachment, and replaces the
        // deck's adapter with it, discarding any cards shown before.
        List<HomeScreenCardResponseV2> cardResponseV2List = new ArrayList<>();
        HomeScreenCardResponseV2 card = new HomeScreenCardResponseV2();
        card.sethasAttachment(false);
        card.setCategory("finish_card");
        cardResponseV2List.add(card);
        if (cardResponseV2List.size() > 0) {
            CardStackAdapter adapter = new CardStackAdapter(cardResponseV2List, this);
            cardDeck.setAdapter(adapter);
        }
    }
}
