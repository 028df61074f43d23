/*
 * Shows one content element as a swipeable deck of summary cards, tracks how far the reader got,
 * and shows like, dislike and view counts for that element. contentId must be set through
 * setContentId before the views are initialised, because almost every step looks the element up by
 * that key in CourseCacheDatabase. initViews registers the swipe callbacks and loads the deck
 * through animateToLastRead, which can replay swipes to resume at the last read card. Every swipe
 * or click then goes through onCardPositionChanged, which raises the progress bar and stores the
 * position. Like and dislike clicks post annotations through SMUDEApi, and the apply*Response
 * methods repaint the counts and icons from the asynchronous reply.
 */
package unnamed;

import com.google.gson.JsonElement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most flows cast the host activity to SummaryCardsActivity; with any other host those steps throw
 * and end in the surrounding catch blocks.
 */
public class SummaryCardFragment extends BaseFragment implements View.OnClickListener {
    public FrameLayout shareLayout;
    public LinearLayout likeandLL1,likeddislikeLL;
    public ImageView imagelike,imagedislike;
    public TextView txtlikeCount,txtdislikeCount,txttotalviewCoun;
    /**
     * contentId is the lookup key for the cache database; elementId is the element's ID and is
     * used as the key when the last position is saved; completedCount holds the stored progress
     * value as a string.
     */
    public String contentId = null, elementId, completedCount;
    /**
     * One shared instance is held statically and handed out by getInstance.
     */
    public static SummaryCardFragment instance = null;
    public CircleProgressBar progressBar;
    /**
     * True means the next tap on the like icon sends "L" (like); false means it sends "N" to
     * withdraw it. dislikeEnabled works the same way with "D".
     */
    public boolean likeEnabled = true;
    public boolean dislikeEnabled = true;
    public SwipeDeck cardDeck;
    public FloatingActionButton contentsFab, mConnectFab, shareFab;
    public Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    /**
     * Replaced wholesale by each load, either from the cache database or by setupCards' single
     * placeholder card; progress percentages are computed against its size.
     */
    public List<SummaryCard> summaryCards;
    public Boolean fabMenuOpen = false;
    /**
     * Both are percentages from 0 to 100; maxProgress only ever rises, so swiping back never
     * lowers the bar.
     */
    public int maxProgress, currentProgress;
    public Activity activity;
    public FrameLayout fabLayout;
    /**
     * Set while replayed swipes run so other code can tell them apart from swipes made by the
     * user.
     */
    public boolean autoScrolling;

    /**
     * Creates the fragment lazily on first call and returns that same object afterwards, so any
     * state it holds carries over between uses.
     */
    public static SummaryCardFragment getInstance() {
        if (instance == null) {
            instance = new SummaryCardFragment();
        }
        return instance;
    }

    /**
     * Returns the package's enabled flag; an unknown package is logged and reported as false.
     */
    public static boolean isAppEnabled(final Context context, final String appPackageName) {
        boolean appStatus = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
            if(applicationInfo != null){
                appStatus = applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SMUDEUtils.printStack(e);
        }
        return appStatus;
    }

    /**
     * A package counts as installed when the package manager can resolve its info;
     * NameNotFoundException maps to false.
     */
    public static boolean isAppInstalled(final Context context, final String appPackageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Checks installed first, then enabled, and only then starts the package's launch intent; each
     * failed check shows a short toast that names the app instead.
     */
    public static void launchAppOrNotify(final Context context, final String appName, final String appPackageName) {
        if (isAppInstalled(context, appPackageName)) {
            if (isAppEnabled(context, appPackageName)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                context.startActivity(launchIntent);
            } else {
                Toast.makeText(context, appName + " app is not enabled.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, appName + " app is not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void extractArguments(Bundle bundle) {
        // Ignores the bundle and only caches the hosting activity, which later casts and adapter
        // creation rely on.
        this.activity = getActivity();
    }

    @Override
    public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
        this.activity = getActivity();
        return inflater.inflate(R.layout.fragment_summary_cards, container, false);
    }

    @Override
    public void getViewReferences(View view) {
        cardDeck = (SwipeDeck) view.findViewById(R.id.sd_summary_cards);
        likeandLL1 = view.findViewById(R.id.likeandDisLikeLayout);
        // The like/dislike row is looked up inside its own container layout instead of the root
        // view.
        likeddislikeLL = (LinearLayout) likeandLL1.findViewById(R.id.ll_like_and_dislike);
        imagelike = (ImageView) view.findViewById(R.id.imglike);
        imagedislike = (ImageView) view.findViewById(R.id.imgdislike);
        progressBar = view.findViewById(R.id.card_progress);
        contentsFab = (FloatingActionButton) view.findViewById(R.id.fabContents);
        mConnectFab = (FloatingActionButton) view.findViewById(R.id.fabMconnect);
        shareFab = (FloatingActionButton) view.findViewById(R.id.fabShare);
        fabOpenAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward);
        contentsFab.setOnClickListener(this);
        mConnectFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        fabLayout = (FrameLayout) view.findViewById(R.id.fl_fab);
        txtlikeCount = (TextView) view.findViewById(R.id.txtlikeCount);
        txtdislikeCount = (TextView) view.findViewById(R.id.txtdislikeCount);
        txttotalviewCoun = (TextView) view.findViewById(R.id.txttotalviewCount);
        shareLayout = (FrameLayout) view.findViewById(R.id.imageShare);
        // The share frame is first made visible and then set again below from the share flag, so
        // the flag decides the final state.
        shareLayout.setVisibility(View.VISIBLE);
        // The floating action button menu is hidden from the start, whatever its open state.
        fabLayout.setVisibility(View.GONE);
        if (AppConfig.shareEnabled) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share resolves the element again at tap time so it uses the current
                    // contentId; a missing element makes the getters below throw.
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);

                    SMUDEUtils.shareDynamicUrl(getActivity(),element.getCommunityid(),element.getContentid(),element.getModuleid(),element.getcourseTopicID(),element.getID());

                }
            });
        } else {
            shareLayout.setVisibility(View.INVISIBLE);
        }
        imagelike.setOnClickListener(this);
        imagedislike.setOnClickListener(this);
        // Like and dislike need the server, so the row is hidden when no network is available at
        // the time the views are bound.
        if (!SMUDEUtils.isNetworkAvailable(getActivity())) {
            likeandLL1.setVisibility(View.GONE);
        } else {
            likeandLL1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a deck that holds only one placeholder card; cardsDepleted uses it to leave a final
     * card on screen once the real cards run out.
     */
    public void setupCards() {
        // When analytics is on, the topic name is put into the shared title constant before the
        // event is logged, so the event carries that title.
        if (AppConfig.analyticsEnabled) {
            ApiConstants.FA_TITLE_NAME = CourseCacheDatabase.getInstance(activity).findCourseTopic(contentId).getCourseTopicName();
            SMUDEUtils.myEvent(activity, "content_Summary Card");
        }
        summaryCards = new ArrayList<>();
        SummaryCard summaryCard = new SummaryCard();
        // Type 7 is one of the two card types that onCardPositionChanged never stores as a read
        // position.
        summaryCard.cardType = 7;
        summaryCards.add(summaryCard);

        // The adapter is only created when an activity is known, because it is built with that
        // context.
        if (activity != null) {
            cardDeck.setAdapter(new SummaryCardAdapter(activity, summaryCards));
        }
    }

    /**
     * Rotates the main button and fades the two secondary buttons in or out; the secondary buttons
     * accept clicks only while the menu is open.
     */
    public final void toggleFabMenu() {
        if (fabMenuOpen) {
            contentsFab.startAnimation(rotateBackwardAnim);
            mConnectFab.startAnimation(fabCloseAnim);
            shareFab.startAnimation(fabCloseAnim);
            mConnectFab.setClickable(false);
            shareFab.setClickable(false);
            fabMenuOpen = false;
        } else {
            contentsFab.startAnimation(rotateForwardAnim);
            mConnectFab.startAnimation(fabOpenAnim);
            shareFab.startAnimation(fabOpenAnim);
            mConnectFab.setClickable(true);
            shareFab.setClickable(true);
            fabMenuOpen = true;
        }
    }


    @Override
    public void initViews() {
        // Callbacks are registered before the deck is filled, so swipes replayed by
        // animateToLastRead already reach onCardPositionChanged.
        setupSwipeCallbacks();
        markReadCards();
        // The flag is read before animateToLastRead runs; when it is false, resetCards then
        // reloads the deck from the cache.
        boolean hasScrolled = AppConfig.fallbackSetup;
        animateToLastRead();
        if (!hasScrolled) {
            resetCards();
        }
    }

    /**
     * Loads the cards, sets the progress bar from stored progress, and may replay right swipes so
     * the deck opens at the last read card. Any exception in these steps is logged and the method
     * stops.
     */
    public void animateToLastRead() {
        try {
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
            elementId = element.getID();
            completedCount = CourseCacheDatabase.getInstance(getContext()).getLatestCardValue(element.getcourseTopicID());
            // A missing or blank stored value is treated as zero progress, which also keeps
            // parseInt below from failing on it.
            if (completedCount == null || completedCount.trim().isEmpty()) {
                completedCount = "0";
            }
            summaryCards = CourseCacheDatabase.getInstance(getActivity()).getSummaryCards(contentId);
            cardDeck.setAdapter(new SummaryCardAdapter(activity, summaryCards));
            // Stored progress for the element, which is then compared with the percentage derived
            // from completedCount.
            maxProgress = CourseCacheDatabase.getInstance(getContext()).getLearningElementProgress("" + element.getID());
            if (summaryCards.size() == 0 || completedCount.equalsIgnoreCase("0")) {
                currentProgress = 0;
            } else {
                // Example: completedCount "3" with 12 cards gives 3 * 100 / 12 = 25 percent, using
                // integer division.
                currentProgress = Integer.parseInt(completedCount) * 100 / summaryCards.size();
            }
            // The larger of stored and computed progress is shown; with a stored 40 and a computed
            // 25 the bar shows 40.
            maxProgress = currentProgress > maxProgress ? currentProgress : maxProgress;
            progressBar.setProgress(maxProgress);
            if (activity instanceof SummaryCardsActivity) {
                ((SummaryCardsActivity) activity).showTopicName();
                ((SummaryCardsActivity) activity).updateTopicProgress();
            }
            // Swipes are only replayed when the database reports a mismatch for this element;
            // otherwise the deck stays on its first card.
            if (!CourseCacheDatabase.getInstance(activity).isCardCountMismatch(contentId))
                return;

            // In a SummaryCardsActivity the replay also requires this element to be the current
            // one.
            if (activity instanceof SummaryCardsActivity)
                if (!((SummaryCardsActivity) activity).isCurrentElement())
                    return;

            int totalDuration = 0, lastReadPosition = -1;
            // Looks up the last read card's node id from the stored completed value; the else
            // branch below matches completedCount itself against the node ids instead.
            String lastReadCard = CourseCacheDatabase.getInstance(activity).getLatestCardByPosition(completedCount);
            if (lastReadCard != null) {
                Logger.d("SMUDE", "Last Read Card :" + lastReadCard);
                // The index counts up until a card's nodeid matches, ignoring case. Cards with a
                // null nodeid are skipped but still counted.
                for (SummaryCard summaryCard : summaryCards) {
                    lastReadPosition++;
                    if (summaryCard.nodeid != null)
                        if (summaryCard.nodeid.equalsIgnoreCase(lastReadCard))
                            break;
                }
                // The index ends on the last card both when nothing matched and when the last card
                // matched, and no replay happens then; an empty list leaves it at -1, which equals
                // size - 1 and also returns.
                if (lastReadPosition == summaryCards.size() - 1) {
                    return;
                }
                Logger.d("SMUDE", "Last Read Position :" + lastReadPosition);
                // Replay the swipes up to the last read card
                for (int progress = 0; progress <= lastReadPosition; progress++) {
                    // The animation duration grows with each swipe: with lastReadPosition 2 the
                    // three swipes take 100, 200 and 300 ms, so totalDuration becomes 600.
                    final int swipeDuration = (progress + 1) * 100;
                    totalDuration += swipeDuration;
                    // Every swipe is posted with the same 1000 ms delay, so they run one after
                    // another in posting order on the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrolling = true;
                            cardDeck.swipeTopCardRight(swipeDuration);
                        }
                    }, 1000);
                }
                // Clears autoScrolling once totalDuration milliseconds have passed since posting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoScrolling = false;
                    }
                }, totalDuration);

            } else {
                // Same matching and replay as above, but using completedCount as the node id to
                // look for.
                String messageId = completedCount;
                for (SummaryCard summaryCard : summaryCards) {
                    lastReadPosition++;
                    if (summaryCard.nodeid != null)
                        if (summaryCard.nodeid.equalsIgnoreCase(messageId))
                            break;
                }

                if (lastReadPosition == summaryCards.size() - 1) {
                    return;
                }
                Logger.d("SMUDE", "Last Read Position :" + lastReadPosition);
                for (int progress = 0; progress <= lastReadPosition; progress++) {
                    final int swipeDuration = (progress + 1) * 100;
                    totalDuration += swipeDuration;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrolling = true;
                            cardDeck.swipeTopCardRight(swipeDuration);
                        }
                    }, 1000);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoScrolling = false;
                    }
                }, totalDuration);
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Sends a view annotation for the element under the logged-in user with platform "ANDROID".
     * The reply arrives asynchronously and fills the like, dislike and view counters through
     * applyCountsResponse.
     */
    public final void postViewAnnotation(String communityId, String elementId, String content, String annotationType, String data, String elementtype) {

        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call = SMUDEApi.getInstance().postContentAnnotation(communityId,
                personId, "ANDROID", elementId, content, elementtype, annotationType, data);
        // A null call from the API wrapper means nothing is sent and the counters keep their
        // current text.
        if (call != null)
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    JsonElement localResponse;
                    // Retrofit gives a null body for unsuccessful responses, so only successful
                    // replies update the view.
                    if ((localResponse = response.body()) != null) {
                        JsonElement assessmentResponse = localResponse;
                        if (assessmentResponse == null) {
                            return;
                        }
                        try {
                            applyCountsResponse(assessmentResponse, response);
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                    }

                }

                // Network failures are dropped with no retry and no message, so the counters stay
                // as they were.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
    }




    /**
     * With annotations enabled, records a view ("V") for the current element; the reply also fills
     * in the current counts.
     */
    public void logContentView() {
        if (AppConfig.annotationEnabled) {
            if (contentId != null) {

                CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
                if (element != null) {
                    postViewAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "V", "like content", element.getElementtype());
                    Logger.d("SMUDE", "Community ID:" + element.getCommunityid());
                    Logger.d("SMUDE", "Learning Element ID:" + element.getID());
                    Logger.d("SMUDE", "Content ID:" + element.getContentid());
                }
            }
        } else {
            Logger.d("SMUDE", "Content id::" + contentId);
            // When annotations are disabled the whole like/dislike row is hidden, so no like or
            // dislike can be sent.
            likeandLL1.setVisibility(View.GONE);
        }
    }

    public SwipeDeck getCardDeck() {
        return cardDeck;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context overload re-reads getActivity(), keeping the cached activity in step with
        // whichever attach path the platform calls.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // The like and dislike icons toggle: a first tap sends "L" or "D" and clears its flag, the
        // next tap sends "N" and sets the flag again. The reply handlers can also reset the
        // opposite flag.
        switch (v.getId()) {
            case R.id.fabContents:
                toggleFabMenu();
                break;
            case R.id.fabMconnect:

                openMConnect();
                break;
            case R.id.fabShare:
                if (AppConfig.shareEnabled) {
                    // Like the share frame above, this only acts when sharing is enabled, and the
                    // element is resolved at tap time.
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);

                    SMUDEUtils.shareDynamicUrl(getActivity(),element.getCommunityid(),element.getContentid(),element.getModuleid(),element.getcourseTopicID(),element.getID());

                }
                break;
            case R.id.imgdislike:
                if (dislikeEnabled) {
                    Logger.d("SMUDE", "dislike clicked:");
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "D", "dislike content", element.getElementtype());
                    dislikeEnabled = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "dislike content", element.getElementtype());
                    dislikeEnabled = true;
                }
                break;
            case R.id.imglike:
                // The flag is flipped at once, without waiting for the server reply, so fast
                // repeated taps alternate between "L" and "N".
                boolean like = likeEnabled;
                Logger.d("SMUDE", "like clicked:");
                if (like) {

                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "L", "like content", element.getElementtype());
                    likeEnabled = false;
                } else {
                    CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "like content", element.getElementtype());
                    likeEnabled = true;
                }
                break;
        }
    }

    public final void openMConnect() {
        // Launches a fixed external package by name, or shows a toast when it is missing or
        // disabled.
        launchAppOrNotify(getContext(), "MConnect", "com.hdfclife.geofencing");
    }

    /**
     * Reloads the deck from the cache, resets the host's completed-topic counter and recycles its
     * bitmaps. A deck of one card or fewer makes the host fetch the cards again instead of showing
     * them.
     */
    public void resetCards() {
        try {
            markReadCards();
            CourseBookResponse.Modules.Elements element = CourseCacheDatabase.getInstance(getActivity()).findElementByKey(contentId);
            elementId = element.getID();
            completedCount = CourseCacheDatabase.getInstance(getContext()).getLatestCardValue(element.getcourseTopicID());
            ((SummaryCardsActivity) activity).completedTopics = 0;
            ((SummaryCardsActivity) activity).recycleBitmaps();
            summaryCards = CourseCacheDatabase.getInstance(getActivity()).getSummaryCards(contentId);
            // One card or fewer counts as not loaded yet, so the host is asked to fetch the cards.
            if (summaryCards.size() > 1) {
                if (activity != null) {
                    cardDeck.setAdapter(new SummaryCardAdapter(activity, summaryCards));
                }
                ((SummaryCardsActivity) activity).showTopicName();
                ((SummaryCardsActivity) activity).updateTopicProgress();
            } else {
                ((SummaryCardsActivity) activity).fetchSummaryCards();
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }


    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Walks every row returned by getAllRows in the cache database; parse errors end the walk
     * without notice.
     */
    public final void markReadCards() {
        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            if (CursorUtils.isCursorUsable(cursor)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    XorMasker.toXorString(Integer.parseInt(CursorUtils.getString(cursor, CourseColumns.ID_COLUMN)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally on every path, including when the walk throws.
            try {
                CursorUtils.closeCursor(cursor);
            } catch (Exception e) {
            }
        }
    }

    public final void setupSwipeCallbacks() {
        // The start timestamp is saved to preferences when the callbacks are registered, marking
        // when this card session began.
        String currentTime = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(getContext(), AppConstants2.START_TIME_KEY, currentTime);
        cardDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {
            @Override
            public void cardActionDown() {
            }

            @Override
            public void cardActionUp() {
            }

            @Override
            public void cardClicked(int position) {
                try {
                    // A tap on any card but the first counts toward the host's completed topics,
                    // but every tapped position still goes to onCardPositionChanged, including 0.
                    if (position != 0) {
                        ((SummaryCardsActivity) activity).completedTopics++;
                        ((SummaryCardsActivity) activity).updateTopicProgress();
                    }

                    onCardPositionChanged(position);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }

            @Override
            public void cardSwipedLeft(int position) {
                // Swipes of the first card neither count nor store a position; for other cards the
                // host counter rises and the position is stored.
                if (position != 0) {
                    try {
                        ((SummaryCardsActivity) activity).completedTopics++;
                        ((SummaryCardsActivity) activity).updateTopicProgress();
                        onCardPositionChanged(position);
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }
            }

            @Override
            public void cardsDepleted() {
                try {
                    ((SummaryCardsActivity) activity).hideTopicInfo();
                    // Records the last index as reached, which sets progress to (size - 1) * 100 /
                    // size, for example 90 for 10 cards, before the deck is replaced.
                    onCardPositionChanged(summaryCards.size() - 1);
                    // Fills the now empty deck with the single placeholder card and then asks the
                    // host to show the element dialog.
                    setupCards();
                    ((SummaryCardsActivity) activity).showElementDialog(contentId);
                    ((SummaryCardsActivity) activity).updateTopicProgress();
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }

            }

            @Override
            public void cardSwipedRight(int position) {
                if (position != 0) {
                    try {
                        ((SummaryCardsActivity) activity).completedTopics++;
                        ((SummaryCardsActivity) activity).updateTopicProgress();
                        onCardPositionChanged(position);
                    } catch (Exception e) {
                        SMUDEUtils.printStack(e);
                    }
                }
            }
        });
    }

    /**
     * Posts a dislike ("D") or neutral ("N") annotation; a successful reply goes to
     * applyDislikeResponse and failures are dropped.
     */
    public final void postDislikeAnnotation(String communityId, String elementId, String content, String annotationType, String data, String elementtype) {

        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call2 = SMUDEApi.getInstance().postContentAnnotation(communityId,
                personId, "ANDROID", elementId, content, elementtype, annotationType, data);
        if (call2 != null) {
            call2.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call2, Response<JsonElement> response) {
                    JsonElement localResponse2;
                    if ((localResponse2 = response.body()) != null) {
                        try {
                            applyDislikeResponse(localResponse2, response);
                        } catch (Exception e) {
                            SMUDEUtils.printStack(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Posts a like ("L") or neutral ("N") annotation; a successful reply goes to
     * applyLikeResponse, and exceptions from it are swallowed without logging.
     */
    public final void postLikeAnnotation(String communityId, String elementId, String content, String annotationType, String data, String elementtype) {

        String personId = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        Call<JsonElement> call1 = SMUDEApi.getInstance().postContentAnnotation(communityId,
                personId, "ANDROID", elementId, content, elementtype, annotationType, data);
        if (call1 != null) {
            call1.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call1, Response<JsonElement> response) {
                    JsonElement localResponse1;
                    if ((localResponse1 = response.body()) != null) {
                        try {
                            applyLikeResponse(localResponse1, response);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Applies the reply to a view annotation. getString throws when a key is missing, so the reply
     * must hold all five keys or nothing on screen changes.
     */
    public void applyCountsResponse(JsonElement assessmentResponse, Response response) {
        Logger.d("SMUDE", "inside success Listner:" + response);
        if (assessmentResponse == null) {
            return;
        }
        try {
            JSONObject jsonObjectOfficer = new JSONObject(assessmentResponse.toString());
            String likescount = jsonObjectOfficer.getString("likescount");
            String dislikescount = jsonObjectOfficer.getString("dislikescount");
            String viewscount = jsonObjectOfficer.getString("viewscount");
            String annotationType = jsonObjectOfficer.getString("annotationType");
            // personId is read but not used; its absence still makes getString throw, so it is
            // required like the other keys.
            jsonObjectOfficer.getString("personId");
            txtlikeCount.setText(likescount);
            txtdislikeCount.setText(dislikescount);
            txttotalviewCoun.setText(viewscount + " views");
            // The user's current annotation picks the highlight: "D" darkens the dislike icon, "L"
            // colours the like icon with the theme colour, and any other value greys out both.
            if (annotationType.equalsIgnoreCase("D")) {
                dislikeEnabled = false;
                imagedislike.setImageResource(R.drawable.ic_thumb_down_black_24px);
                imagelike.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                txtdislikeCount.setTextColor(getResources().getColor(R.color.black));
            } else if (annotationType.equalsIgnoreCase("L")) {
                likeEnabled = false;
                imagelike.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                imagedislike.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                txtlikeCount.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                imagedislike.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                imagelike.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                txtlikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                txtdislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
            }


        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Applies a like or neutral reply. Missing or JSON-null keys become Java null, so text
     * concatenation shows them as "null".
     */
    public void applyLikeResponse(JsonElement assessmentResponse, Response response) {
        if (assessmentResponse == null) {
            return;
        }
        try {
            JSONObject jsonObjectOfficer = new JSONObject(assessmentResponse.toString());
            String likescount = null;
            if (jsonObjectOfficer.has("likescount") && !jsonObjectOfficer.isNull("likescount"))
                likescount = jsonObjectOfficer.getString("likescount");

            String dislikescount = null;
            if (jsonObjectOfficer.has("dislikescount") && !jsonObjectOfficer.isNull("dislikescount"))
                dislikescount = jsonObjectOfficer.getString("dislikescount");

            String viewscount = null;
            if (jsonObjectOfficer.has("viewscount") && !jsonObjectOfficer.isNull("viewscount"))
                viewscount = jsonObjectOfficer.getString("viewscount");

            String annotationType = null;
            if (jsonObjectOfficer.has("annotationType") && !jsonObjectOfficer.isNull("annotationType"))
                annotationType = jsonObjectOfficer.getString("annotationType");

            // The view count is written before annotationType is checked, so it appears even if
            // the check below throws.
            txttotalviewCoun.setText(viewscount + " views");
            // A null annotationType makes this call throw; the catch below logs it and the icons
            // stay as they were.
            if (annotationType.equalsIgnoreCase("L")) {
                // After a like, the dislike flag is set so the next dislike tap sends "D".
                dislikeEnabled = true;
                Logger.d("SMUDE", "inside like : ");

                imagelike.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                imagedislike.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                txtlikeCount.setTextColor(getResources().getColor(R.color.theme_color));
                txtdislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                txtlikeCount.setText(likescount);
                txtdislikeCount.setText(dislikescount);
            } else {
                // For a neutral reply only the like side is reset to grey and its count refreshed;
                // the dislike icon and count are left unchanged.
                if (jsonObjectOfficer.has("likescount") && !jsonObjectOfficer.isNull("likescount"))
                    likescount = jsonObjectOfficer.getString("likescount");

                imagelike.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                txtlikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                txtlikeCount.setText(likescount);

                Logger.d("SMUDE", "inside neutral like : ");
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }


    /**
     * Mirrors applyLikeResponse for dislikes: "D" darkens the dislike icon and greys out the like
     * side, and any other type only resets the dislike side.
     */
    public void applyDislikeResponse(JsonElement assessmentResponse, Response response) {
        if (assessmentResponse == null) {
            return;
        }
        try {
            JSONObject jsonObjectOfficer = new JSONObject(assessmentResponse.toString());
            String likescount = null;
            if (jsonObjectOfficer.has("likescount") && !jsonObjectOfficer.isNull("likescount"))
                likescount = jsonObjectOfficer.getString("likescount");

            String dislikescount = null;
            if (jsonObjectOfficer.has("dislikescount") && !jsonObjectOfficer.isNull("dislikescount"))
                dislikescount = jsonObjectOfficer.getString("dislikescount");

            String viewscount = null;
            if (jsonObjectOfficer.has("viewscount") && !jsonObjectOfficer.isNull("viewscount"))
                viewscount = jsonObjectOfficer.getString("viewscount");

            String annotationType = null;
            if (jsonObjectOfficer.has("annotationType") && !jsonObjectOfficer.isNull("annotationType"))
                annotationType = jsonObjectOfficer.getString("annotationType");

            txttotalviewCoun.setText(viewscount + " views");
            if (annotationType.equalsIgnoreCase("D")) {
                // After a dislike, the like flag is set so the next like tap sends "L".
                likeEnabled = true;
                Logger.d("SMUDE", "inside dislike : ");
                imagedislike.setImageResource(R.drawable.ic_thumb_down_black_24px);
                imagelike.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                txtlikeCount.setText(likescount);
                txtdislikeCount.setTextColor(getResources().getColor(R.color.black));
                txtlikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
                txtdislikeCount.setText(dislikescount);
            } else {
                if (jsonObjectOfficer.has("dislikescount") && !jsonObjectOfficer.isNull("dislikescount"))
                    dislikescount = jsonObjectOfficer.getString("dislikescount");
                txtdislikeCount.setText(dislikescount);
                Logger.d("SMUDE", "inside neutral dislike : ");
                imagedislike.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                txtdislikeCount.setTextColor(getResources().getColor(R.color.greyscale004));
            }


        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Turns a deck position into a percentage, raises the progress bar if it grew, and stores the
     * position for real cards. Example: position 3 of 12 cards gives 3 * 100 / 12 = 25.
     */
    public void onCardPositionChanged(int position) {

        try {
            if (summaryCards.size() > 0) {
                int completedPercentage = position * 100 / summaryCards.size();

                currentProgress = completedPercentage;

                // Only an increase moves the bar, so revisiting earlier cards keeps the highest
                // value reached.
                maxProgress = completedPercentage > maxProgress ? completedPercentage : maxProgress;
                progressBar.setProgress(maxProgress);
                // A position past the end of the list throws here, and the catch only logs it.
                SummaryCard summaryCard = summaryCards.get(position);
                // Placeholder types 7 and 5 still move the progress bar but are never stored as
                // read.
                if (summaryCard.cardType == 7 || summaryCard.cardType == 5)
                    return;
                if (summaryCard.nodeid != null) {
                    // For a card with a node id, stores when it was read, its position in the
                    // deck, and the position as the element's latest value; animateToLastRead
                    // reads that value back.
                    CourseCacheDatabase.getInstance(activity).updateCardsTable(summaryCard.nodeid, SMUDEUtils.getDateTime());

                    CourseCacheDatabase.getInstance(activity).updateCardsOrder(summaryCard.nodeid, String.valueOf(position));

                    CourseCacheDatabase.getInstance(activity).saveKeyValue(elementId, String.valueOf(position));

                }
            }

        } catch (Exception e) {
            // Failures only go to the log, so a swipe is never interrupted even when nothing was
            // stored.
            Logger.d("SMUDE", "Last access exception:" + e);
        }
    }

}
