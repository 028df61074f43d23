/*
 * Shows a topic's summary cards as a swipeable deck, tracks how far the learner gets, and reports
 * likes, dislikes and views. onCreate binds the views, registers the swipe callbacks and reads the
 * topic id from the intent. It then loads the cards from CourseCacheDatabase, posts a view
 * annotation and replays swipes up to the stored access point. Card clicks, swipes and deck
 * depletion all go through updateCardProgress, which raises the static maxProgress and stores the
 * card position; saveProgressAndFinish later merges that maximum into the element's saved progress
 * and requests a sync. Like and dislike taps post annotations whose responses repaint the thumbs
 * and counts and set the likeSelected and dislikeSelected flags, which choose the next letter
 * sent.
 */
package com.evdavia.main.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daprlabs.cardstack.SwipeDeck;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.models.SummaryCard;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.ProgressCalculationUtil;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.SharedPreferencesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.natasa.progressviews.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.logger.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonElement;
import unnamed.AppConfig;
import unnamed.AppConstants2;
import unnamed.CourseCacheDatabase;
import unnamed.SummaryCardAdapter;

/**
 * Acts as its own click listener: onCreate registers it on the back button and on both thumb
 * icons, and onClick dispatches by view id.
 */
public class NewSummaryCardActivity extends Activity implements View.OnClickListener {
    /**
     * topicId is the key for finding the learning element in CourseCacheDatabase; elementId is
     * that element's id, set by loadCurrentCard and used as the key for the saved card position.
     */
    public String topicId = null, elementId;
    public SwipeDeck cardDeck;

    /**
     * Highest percentage reached in updateCardProgress. It is static, so every instance shares it,
     * and onCreate resets it to 0. It can go above 100 and is capped only when saved.
     */
    public static int maxProgress;
    /**
     * Cards currently behind the deck adapter; replaced by a one-card list once the deck is
     * depleted.
     */
    public List<SummaryCard> summaryCards;
    public LinearLayout likeDislikeContainer;
    public Activity activityContext;
    /**
     * True means the next tap on the like icon sends "L"; false means it sends "N". It starts true
     * and the server responses can also set it.
     */
    public boolean likeSelected = true;
    /**
     * True means the next tap on the dislike icon sends "D"; false means it sends "N". It starts
     * true and the server responses can also set it.
     */
    public boolean dislikeSelected = true;
    public int progressPercent;
    /**
     * Set to true before each replayed swipe in restoreAccessProgress.
     */
    public boolean autoSwiping;
    public ImageView backButton;
    public ImageView likeImage;
    public ImageView dislikeImage;
    public CircleProgressBar progressBar;
    public FloatingActionButton contentsButton;
    public FloatingActionButton mconnectButton;
    public FloatingActionButton shareButton;
    public TextView likeCountView;
    public TextView dislikeCountView;
    public TextView totalViewCountView;
    public FrameLayout shareLayout;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public TextView displayNameView;
    public LinearLayout likeAndDislikeLayout;

    public static String getTopicId(NewSummaryCardActivity activity) {
        return activity.topicId;
    }

    public void setTopicId(String value) {
        topicId = value;
    }

    /**
     * Recycles every bitmap in the list and then clears it, so a later call does not recycle the
     * same bitmaps twice; recycled bitmaps must not be drawn again.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap oldBitmap = bitmaps.get(i);
            oldBitmap.recycle();
        }
        bitmaps.clear();
    }

    /**
     * Saves the session start time, then routes every deck event to updateCardProgress. It must
     * run after cardDeck is bound in onCreate. Each callback catches its own exception, so a bad
     * index cannot crash the swipe handling.
     */
    public final void initSwipeCallbacks() {
        String dateTime = SMUDEUtils.getMysqlTimeStamp();
        SharedPreferencesUtil.savePreferences(this, AppConstants2.START_TIME_KEY, dateTime);
        cardDeck.setEventCallback(new SwipeDeck.SwipeEventCallback() {

            // Touch down and touch up need no handling here.
            @Override
            public void cardActionDown() {

            }

            @Override
            public void cardActionUp() {

            }

            @Override
            public void cardClicked(int positionOfTheSwipingCard) {
                try {
                    updateCardProgress(positionOfTheSwipingCard);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }

            @Override
            public void cardSwipedLeft(int positionOfTheSwipedCard) {
                try {
                    updateCardProgress(positionOfTheSwipedCard);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }

            @Override
            public void cardsDepleted() {
                try {
                    showPlaceholderCard();
                    updateCardProgress(getSummaryCards(NewSummaryCardActivity.this).size() - 1);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }

            @Override
            public void cardSwipedRight(int progress) {
                try {
                    updateCardProgress(progress);
                } catch (Exception e) {
                    SMUDEUtils.printStack(e);
                }
            }
        });

    }

    /**
     * Logs a content event with the topic name when tracking is on, then gives the deck a single
     * card of type 7 once the last real card is gone.
     */
    public void showPlaceholderCard() {
        if (AppConfig.eventTrackingEnabled) {
            // FA_TITLE_NAME is a shared static; it is set to this topic's name just before the
            // event is logged.
            ApiConstants.FA_TITLE_NAME = CourseCacheDatabase.getInstance(this).findCourseTopic(topicId).getCourseTopicName();
            SMUDEUtils.myEvent(NewSummaryCardActivity.this, "content_Summary Card");

        }

        // The old list is dropped, so any later index refers to this one new card.
        summaryCards = new ArrayList<SummaryCard>();
        SummaryCard tempSC = new SummaryCard();
        tempSC.cardType = 7;
        summaryCards.add(tempSC);
        SummaryCardAdapter adapter = new SummaryCardAdapter(this, summaryCards);
        cardDeck.setAdapter(adapter);
    }

    /**
     * Turns a zero-based card index into a percentage of size() - 1 and keeps the highest value in
     * maxProgress. For cards with a node id it then stamps the card's time and order and saves the
     * resume position under elementId. With 5 cards totalCount is 4: index 1 gives 2 * 100 / 4 =
     * 50, index 3 gives 100 and index 4 gives 125. Any exception, such as an index past the end of
     * the list, is caught and printed.
     */
    public void updateCardProgress(int progress) {
        try {
            if (summaryCards.size() > 0) {
                SummaryCard summaryCard = summaryCards.get(progress);
                int totalCount = summaryCards.size() - 1;
                // A one-card list has totalCount 0, and skipping the division avoids an
                // ArithmeticException.
                if (totalCount > 0) {
                    progressPercent = (progress + 1) * 100 / totalCount;
                    // Only a value at least as high replaces maxProgress, so swiping back never
                    // lowers it.
                    if (progressPercent >= maxProgress)
                        maxProgress = progressPercent;

                }
                // Cards without a node id still count toward the percentage but write nothing to
                // the cache.
                if (summaryCard.nodeid != null) {
                    CourseCacheDatabase.getInstance(activityContext).updateCardsTable(summaryCard.nodeid, SMUDEUtils.getDateTime());
                    CourseCacheDatabase.getInstance(activityContext).updateCardsOrder(summaryCard.nodeid, String.valueOf(progress));
                    // The stored position goes back to 0 once the last card is reached
                    int updateProgress = 0;
                    // With 5 cards, index 4 stores 0 and index 2 stores 2, so a finished deck
                    // reopens at the top.
                    if (progress >= summaryCards.size() - 1)
                        updateProgress = 0;
                    else
                        updateProgress = progress;
                    // Keyed by elementId, so loadCurrentCard must have run before any swipe is
                    // recorded.
                    CourseCacheDatabase.getInstance(activityContext).saveKeyValue(elementId, "" + updateProgress);
                }

            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Finds the element for topicId, sets elementId, recycles old bitmaps and loads the topic's
     * cards from the cache. The deck gets a new adapter only when there are at least two cards;
     * otherwise it keeps its current one. A missing element throws inside the try and leaves
     * elementId and the deck unchanged.
     */
    public void loadCurrentCard() {
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
            elementId = element.getID();
            CourseCacheDatabase.getInstance(this).getLatestCardValue(element.getcourseTopicID());
            recycleBitmaps();
            summaryCards = CourseCacheDatabase.getInstance(this).getSummaryCards(topicId);
            if (summaryCards.size() > 1) {
                SummaryCardAdapter adapter = new SummaryCardAdapter(this, summaryCards);
                cardDeck.setAdapter(adapter);
            }
        } catch (Exception e) {

            SMUDEUtils.printStack(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_summary_card);
        // Resets the shared static so progress from an earlier topic does not carry over.
        maxProgress = 0;
        progressPercent = 0;
        cardDeck = (SwipeDeck) this.findViewById(R.id.sd_summary_cards);
        likeAndDislikeLayout = (LinearLayout) findViewById(R.id.likeandDisLikeLayout);
        likeDislikeContainer = (LinearLayout) likeAndDislikeLayout.findViewById(R.id.ll_like_and_dislike);
        likeImage = (ImageView) findViewById(R.id.imglike);
        dislikeImage = (ImageView) findViewById(R.id.imgdislike);
        progressBar = (CircleProgressBar) findViewById(R.id.card_progress);

        contentsButton = (FloatingActionButton) findViewById(R.id.fabContents);
        mconnectButton = (FloatingActionButton) findViewById(R.id.fabMconnect);
        shareButton = (FloatingActionButton) findViewById(R.id.fabShare);
        likeCountView = (TextView) findViewById(R.id.txtlikeCount);
        dislikeCountView = (TextView) findViewById(R.id.txtdislikeCount);
        totalViewCountView = (TextView) findViewById(R.id.txttotalviewCount);
        shareLayout = (FrameLayout) findViewById(R.id.imageShare);
        backButton = (ImageView) this.findViewById(R.id.back);
        displayNameView = (TextView) findViewById(R.id.tv_displayname);
        backButton.setOnClickListener(this);

        initSwipeCallbacks();


        // The launching intent must carry extras; a null topicId value leaves the field as it was.
        if (getIntent().getExtras().containsKey("topicId")) {
            String tId = getIntent().getExtras().getString("topicId", null);
            if (tId != null) {
                setTopicId(tId);
            }
        }


        // When sharing is on, tapping the share area builds a link from the element's community,
        // content, module, topic and element ids.
        if (AppConfig.shareEnabled) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseCacheDatabase moduleDatabase = CourseCacheDatabase.getInstance(NewSummaryCardActivity.this);
                    CourseBookResponse.Modules.Elements element = moduleDatabase.findElementByKey(getTopicId(NewSummaryCardActivity.this));
                    SMUDEUtils.shareDynamicUrl(NewSummaryCardActivity.this, element.getCommunityid(), element.getContentid(), element.getModuleid(), element.getcourseTopicID(), element.getID());
                }
            });

        } else {
            shareLayout.setVisibility(View.INVISIBLE);
        }


        likeImage.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        // The like and dislike row is hidden when offline because its taps post to the server;
        // recordContentView may hide it again when annotations are off.
        if (!SMUDEUtils.isNetworkAvailable(this)) {
            likeAndDislikeLayout.setVisibility(View.GONE);

        } else {
            likeAndDislikeLayout.setVisibility(View.VISIBLE);
        }


        // If the element is missing, the exception is swallowed and the name keeps its value from
        // the layout.
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
            displayNameView.setText(element.getdisplayname());
        } catch (Exception e) {

        }


        // The cards must be in the deck before restoreAccessProgress replays swipes on it.
        loadCurrentCard();

        recordContentView();
        restoreAccessProgress();
    }

    /**
     * Replays swipes so the deck reopens at the stored last access point. A stored value of 2
     * posts three swipes with the values 100, 200 and 300. All of them use the same 1000 ms delay
     * on a Handler made on the main thread, so they run back to back about a second later, in the
     * order they were posted. A value that is not a number throws NumberFormatException, which is
     * caught and leaves the deck at the first card.
     */
    public final void restoreAccessProgress() {
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
            String lastAccessPoint = cacheDatabase.findElementById(element.getID()).getLastAccessPoint();
            // A null value or a value of 0 replays no swipes.
            if (lastAccessPoint != null && Integer.parseInt(lastAccessPoint) > 0) {
                // Swipe the deck forward to the last access point
                for (int i = 0; i <= Integer.parseInt(lastAccessPoint); i++) {
                    final int progress = (i + 1) * 100;
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set before every replayed swipe, so it is true while the
                            // deck moves on its own.
                            setAutoSwiping(NewSummaryCardActivity.this, true);
                            getCardDeck(NewSummaryCardActivity.this).swipeTopCardRight(progress);
                        }
                    }, 1000);


                }
            }
        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }


    }

    /**
     * Takes the larger of the stored element progress and maxProgress, caps it at 100, writes it
     * back and passes it to the sync adapter before requesting a sync. A stored 40 with a
     * maxProgress of 125 saves 100. Parsing the ids can throw NumberFormatException; the catch
     * still lets finish() run, so the screen closes even when saving fails.
     */
    public final void saveProgressAndFinish() {
        try {
            CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
            CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
            int percent = CourseCacheDatabase.getInstance(this).getLearningElementProgress(element.getID());
            if (maxProgress > percent)
                percent = maxProgress;
            if (percent > 100)
                percent = 100;
            CourseCacheDatabase.getInstance(this).updateProgressMax(percent, element.getID());
            CourseCacheDatabase.getInstance(this).updateProgressMax(percent, element.getID());
            // The ids are kept as strings and are parsed to ints only for this call.
            ProgressCalculationUtil.makeSyncAdapterElementProgressCall(this, percent, Integer.parseInt(element.getCommunityid()),
                    Integer.parseInt(element.getModuleid()), Integer.parseInt(element.getID()));
            SMUDEUtils.requestSyncAdapter();
            Log.d("summarycard progress>>", "" + maxProgress);

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Progress is saved on a system back press just as it is for the on-screen back button.
        super.onBackPressed();
        saveProgressAndFinish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fabShare:
                if (AppConfig.shareEnabled) {
                    CourseCacheDatabase moduleDatabase = CourseCacheDatabase.getInstance(NewSummaryCardActivity.this);
                    CourseBookResponse.Modules.Elements element = moduleDatabase.findElementByKey(topicId);
                    SMUDEUtils.shareDynamicUrl(this, element.getCommunityid(), element.getContentid(), element.getModuleid(), element.getcourseTopicID(), element.getID());
                }


                break;


            case R.id.back:
                saveProgressAndFinish();
                break;

            // When likeSelected is true the tap sends "L" to like the content; when it is false it
            // sends "N" to withdraw the like. The flag flips at once, without waiting for the
            // response.
            case R.id.imglike: {
                boolean likeSelected = this.likeSelected;
                Logger.d("SMUDE", "like clicked:");
                if (!likeSelected) {
                    CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                    CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "like content", element.getElementtype());
                    this.likeSelected = true;
                } else {
                    CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                    CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
                    postLikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "L", "like content", element.getElementtype());
                    this.likeSelected = false;
                }
            }
            break;


            // When dislikeSelected is true the tap sends "D"; when it is false it sends "N" to
            // withdraw the dislike. The flag flips at once, without waiting for the response.
            case R.id.imgdislike: {
                if (dislikeSelected) {
                    Logger.d("SMUDE", "dislike clicked:");
                    CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                    CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "D", "dislike content", element.getElementtype());
                    dislikeSelected = false;
                } else {
                    CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                    CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(topicId);
                    postDislikeAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "N", "dislike content", element.getElementtype());
                    dislikeSelected = true;
                }
            }

            break;
        }
    }


    /**
     * When annotations are enabled, posts a "V" view annotation for this topic's element, and its
     * response fills in the counts and thumb states through applyViewAnnotationResult. When they
     * are off, it hides the like and dislike row, overriding the network check in onCreate.
     */
    public void recordContentView() {
        if (AppConfig.annotationsEnabled) {
            if (this.topicId != null) {
                CourseCacheDatabase cacheDatabase = CourseCacheDatabase.getInstance(this);
                CourseBookResponse.Modules.Elements element = cacheDatabase.findElementByKey(this.topicId);
                if (element != null) {
                    postViewAnnotation(element.getCommunityid(), element.getID(), element.getContentid(), "V", "like content", element.getElementtype());
                    Logger.d("SMUDE", "Community ID:" + element.getCommunityid());
                    Logger.d("SMUDE", "Learning Element ID:" + element.getID());
                    Logger.d("SMUDE", "Content ID:" + element.getContentid());
                }
            }
        } else {
            Logger.d("SMUDE", "Content id::" + this.topicId);
            likeAndDislikeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the annotation asynchronously, and a null call sends nothing. Retrofit delivers the
     * callback on the main thread, so the result handler can update views. Failures and error
     * responses, whose body is null, are ignored and leave the UI as it was.
     */
    public final void postViewAnnotation(String communityId, String learningElementId, String contentId, String annotationType, String annotationText, String elementType) {
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        String annotationApp = "ANDROID";
        Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().postContentAnnotation(communityId, loginName, annotationApp, learningElementId, contentId, elementType, annotationType, annotationText);
        if (annotationResponseCall != null) {
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.body() != null) {
                        JsonElement annotationResponse = response.body();
                        if (annotationResponse == null)
                            return;

                        try {
                            applyViewAnnotationResult(annotationResponse, response);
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
     * Makes the same request as postViewAnnotation, but the response goes to applyDislikeResult.
     */
    public final void postDislikeAnnotation(String communityId, String learningElementId, String contentId, String annotationType, String annotationText, String elementType) {
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        String annotationApp = "ANDROID";
        Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().postContentAnnotation(communityId, loginName, annotationApp, learningElementId, contentId, elementType, annotationType, annotationText);
        if (annotationResponseCall != null) {
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.body() != null) {
                        JsonElement annotationResponse = response.body();
                        if (annotationResponse == null)
                            return;
                        try {
                            applyDislikeResult(annotationResponse, response);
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
     * Makes the same request as postViewAnnotation, but the response goes to applyLikeResult, and
     * its exceptions are dropped without logging.
     */
    public final void postLikeAnnotation(String communityId, String learningElementId, String contentId, String annotationType, String annotationText, String elementType) {
        String loginName = SMUDEUtils.getLoginName(SMUDEApp.getInstance());
        String annotationApp = "ANDROID";
        Call<JsonElement> annotationResponseCall = SMUDEApi.getInstance().postContentAnnotation(communityId, loginName, annotationApp, learningElementId, contentId, elementType, annotationType, annotationText);
        if (annotationResponseCall != null) {
            annotationResponseCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (response.body() != null) {
                        JsonElement annotationResponse = response.body();
                        if (annotationResponse == null)
                            return;
                        try {
                            applyLikeResult(annotationResponse, response);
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
     * Fills in the counts and thumb state from a view response. All five keys, including personId
     * whose value is discarded, are read with getString, so if any key is missing the
     * JSONException is caught before any view changes. For the thumb that is shown as active, the
     * flag is set to false so that its next tap sends "N".
     */
    public void applyViewAnnotationResult(JsonElement annotationResponse, Response<JsonElement> response) {
        Logger.d("SMUDE", "inside success Listner:" + response);
        if (annotationResponse == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(annotationResponse.toString());
            String likesCount = jsonObject.getString("likescount");
            String dislikesCount = jsonObject.getString("dislikescount");
            String viewsCount = jsonObject.getString("viewscount");
            String annotationType = jsonObject.getString("annotationType");
            jsonObject.getString("personId");
            likeCountView.setText(likesCount);
            dislikeCountView.setText(dislikesCount);
            totalViewCountView.setText(viewsCount + " views");

            if (annotationType.equalsIgnoreCase("D")) {
                dislikeSelected = false;
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_black_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                dislikeCountView.setTextColor(getResources().getColor(R.color.black));
            } else if (annotationType.equalsIgnoreCase("L")) {
                likeSelected = false;
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
                dislikeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Reads each key only when it is present and not null, so missing keys stay null. An "L" type
     * shows the like as active, greys the dislike, updates both counts and sets dislikeSelected to
     * true, so the next dislike tap sends "D". Any other type greys only the like side and updates
     * its count. A missing annotationType makes equalsIgnoreCase throw; the catch then leaves only
     * the view count changed.
     */
    public void applyLikeResult(JsonElement annotationResponse, Response<JsonElement> response) {
        if (annotationResponse == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(annotationResponse.toString());
            String likesCount = null;
            String dislikesCount = null;
            String viewsCount = null;
            String annotationType = null;
            if (jsonObject.has("likescount") && !jsonObject.isNull("likescount"))
                likesCount = jsonObject.getString("likescount");

            if (jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount"))
                dislikesCount = jsonObject.getString("dislikescount");

            if (jsonObject.has("viewscount") && !jsonObject.isNull("viewscount"))
                viewsCount = jsonObject.getString("viewscount");

            if (jsonObject.has("annotationType") && !jsonObject.isNull("annotationType"))
                annotationType = jsonObject.getString("annotationType");

            totalViewCountView.setText(viewsCount + " views");

            if (annotationType.equalsIgnoreCase("L")) {
                dislikeSelected = true;
                Logger.d("SMUDE", "inside like : ");
                likeImage.setImageResource(R.drawable.ic_thumb_up_orange_24px);
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.theme_color));
                dislikeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
                likeCountView.setText(likesCount);
                dislikeCountView.setText(dislikesCount);
            } else {
                if (jsonObject.has("likescount") && !jsonObject.isNull("likescount"))
                    likesCount = jsonObject.getString("likescount");
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
                likeCountView.setText(likesCount);
                Logger.d("SMUDE", "inside neutral like : ");
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }

    /**
     * Works like applyLikeResult but for dislikes. A "D" type shows the dislike as active, greys
     * the like, updates both counts and sets likeSelected to true, so the next like tap sends "L".
     * Any other type greys only the dislike side and updates its count.
     */
    public void applyDislikeResult(JsonElement annotationResponse, Response<JsonElement> response) {
        if (annotationResponse == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(annotationResponse.toString());
            String likesCount = null;
            String dislikesCount = null;
            String viewsCount = null;
            String annotationType = null;

            if (jsonObject.has("likescount") && !jsonObject.isNull("likescount"))
                likesCount = jsonObject.getString("likescount");

            if (jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount"))
                dislikesCount = jsonObject.getString("dislikescount");

            if (jsonObject.has("viewscount") && !jsonObject.isNull("viewscount"))
                viewsCount = jsonObject.getString("viewscount");

            if (jsonObject.has("annotationType") && !jsonObject.isNull("annotationType"))
                annotationType = jsonObject.getString("annotationType");

            totalViewCountView.setText(viewsCount + " views");

            if (annotationType.equalsIgnoreCase("D")) {
                likeSelected = true;
                Logger.d("SMUDE", "inside dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_black_24px);
                likeImage.setImageResource(R.drawable.ic_thumb_up_gray_24px);
                likeCountView.setText(likesCount);
                dislikeCountView.setTextColor(getResources().getColor(R.color.black));
                likeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
                dislikeCountView.setText(dislikesCount);
            } else {
                if (jsonObject.has("dislikescount") && !jsonObject.isNull("dislikescount"))
                    dislikesCount = jsonObject.getString("dislikescount");
                dislikeCountView.setText(dislikesCount);
                Logger.d("SMUDE", "inside neutral dislike : ");
                dislikeImage.setImageResource(R.drawable.ic_thumb_down_gray_24px);
                dislikeCountView.setTextColor(getResources().getColor(R.color.greyscale004));
            }

        } catch (Exception e) {
            SMUDEUtils.printStack(e);
            Logger.d("SMUDE", "Like Dislike count : " + e);
        }
    }


    /**
     * Static accessors used by the anonymous listeners; this one returns the field itself, typed
     * as a raw List.
     */
    public static List getSummaryCards(NewSummaryCardActivity activity) {
        return activity.summaryCards;
    }

    public static SwipeDeck getCardDeck(NewSummaryCardActivity activity) {
        return activity.cardDeck;
    }

    /**
     * Sets autoSwiping and returns the value it was given.
     */
    public static boolean setAutoSwiping(NewSummaryCardActivity activity, boolean isSwiping) {
        activity.autoSwiping = isSwiping;
        return isSwiping;
    }


}
