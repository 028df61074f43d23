/*
 * Fragment that draws one course topic as a card (title, topic number, per-type element counts, a
 * unit image and an averaged progress ring) and opens SummaryCardsActivity when a part of it is
 * tapped. A caller supplies the topic, number and module id through the setters. onAttach keeps
 * the activity, getViewReferences finds the views and registers click handling, initViews prepares
 * the image loader and slot listeners, and onResume calls bindView, which reads everything from
 * CourseCacheDatabase. Under FeatureFlags.showTopTypes the three slots show whatever element types
 * the database reports; otherwise they show fixed card, video and quiz counts.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.SummaryCardsActivity;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.CourseBookResponse;
import com.evdavia.main.utilities.SMUDEUtils;
import com.natasa.progressviews.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseClassHelper;
import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

public class ElementPageFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Set from getActivity in onAttach; used as the context for database access, toasts and starting
   * SummaryCardsActivity.
   */
  public Activity activity;
  /**
   * Shown in the header as "Topic " followed by this number; setTopicNumber replaces the default
   * of 1.
   */
  public int topicNumber = 1;
  /**
   * Sent as module_id only by openCurrentTopic; openTopic takes the module id from the topic
   * itself.
   */
  public String moduleId = null;
  /* DB Entry */
  public CourseBookResponse.Modules.CourseTopics mCourseTopic;
  /* Layout Views */
  public TextView topicCountView;
  public TextView cardsView;
  public TextView videoView;
  public TextView quizView;
  public ImageView topImage1;
  public ImageView topImage2;
  public ImageView othersImage;
  public TextView titleView;
  public RelativeLayout cardviewParent;
  public CircleProgressBar progressBar;
  public ImageView unitDetailImage;
  public CardView innerCard;
  public ImageLoader imageLoader;

  public LinearLayout cardsLayout;
  public LinearLayout videoLayout;
  public LinearLayout quizLayout;
  /**
   * item_clicked indices for the three slots when showTopTypes is on, filled by bindTopTypes via
   * getTypeIndex; they stay 0 until a slot is filled.
   */
  public int firstTopType, secondTopType, othersType;
  /**
   * Element type names shown in the three slots; the third is the literal OTHERS when four or more
   * types exist.
   */
  public String firstTypeName,secondTypeName,othersTypeName;

  public DisplayImageOptions displayOptions;

  /**
   * Builds the memory-only options used when a unit image is shown straight from its remote URL in
   * bindView.
   */
  public ElementPageFragment() {
    DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
    b.cacheInMemory(true);
    displayOptions = b.build();
  }

  /**
   * @param bundle bundle if any.
   */
  @Override public void extractArguments(Bundle bundle) {

  }

  /**
   * Averages getLearningProgress over every element of the topic, fetching the database instance
   * on each step. With values 100, 50 and 0 the sum is 150 and the result 50. An empty list gives
   * 0.0f / 0, which in float arithmetic is NaN.
   */
  public final float getAverageCompletion() {
    //Element count. Summation of completion percent of all elements ( in course ). once this is done divide by element count
    List<CourseBookResponse.Modules.Elements> elements =
        CourseCacheDatabase.getInstance(activity).getElementsByCourse(mCourseTopic.getID());
    int elementSize = elements.size();
    float sumPercent = 0.0f;
    for (CourseBookResponse.Modules.Elements elem : elements) {
      sumPercent +=
          CourseCacheDatabase.getInstance(activity).getLearningProgress(elem.getID());
    }
    return (sumPercent / elementSize);
  }

  /**
   * Returns the default layout for this fragment. The fragment container view will contain this.
   *
   * @param inflater  Used to inflate layouts.
   * @param container Layout into which the fragment view would be added.
   * @return The default view for this fragment.
   */
  @Override public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.layout_element_page_item, container, false);
  }

  /**
   * Gets and stores the references to the views inside the fragment.
   */
  @Override public void getViewReferences(View rootView) {
    topicCountView = getTextView(rootView, R.id.tv_topic_count);
    cardsView = getTextView(rootView, R.id.tv_cards);
    videoView = getTextView(rootView, R.id.tv_video);
    quizView = getTextView(rootView, R.id.tv_quiz);
    topImage1 = getImageView(rootView, R.id.iv_top_1);
    topImage2 = getImageView(rootView, R.id.iv_top_2);
    othersImage = getImageView(rootView, R.id.iv_others);
    titleView = getTextView(rootView, R.id.tv_element_title);
    cardviewParent = getRelativeLayout(rootView, R.id.element_cardview_parent);
    progressBar = rootView.findViewById(R.id.cpb_topic_progresss);
    unitDetailImage = getImageView(rootView, R.id.iv_unit_detail);
    innerCard = rootView.findViewById(R.id.inner_card);
    BaseClassHelper.setOnClickListener(this, cardviewParent, cardsView, videoView, quizView,
        innerCard, unitDetailImage);

    cardsLayout = getLinearLayout(rootView, R.id.ll_cards);
    videoLayout = getLinearLayout(rootView, R.id.ll_video);
    quizLayout = getLinearLayout(rootView, R.id.ll_quiz);
  }

  /**
   * Same averaging as getAverageCompletion but over getLearningElementProgress; bindView uses it
   * for the ring's value and, together with the completion average, for its color.
   */
  public final float getAverageProgress() {
    //Element count. Summation of completion percent of all elements ( in course ). once this is done divide by element count
    List<CourseBookResponse.Modules.Elements> elements =
        CourseCacheDatabase.getInstance(activity).getElementsByCourse(mCourseTopic.getID());
    int elementSize = elements.size();
    float sumPercent = 0.0f;
    for (CourseBookResponse.Modules.Elements elem : elements) {
      sumPercent +=
          CourseCacheDatabase.getInstance(activity)
              .getLearningElementProgress(elem.getID());
    }
    return (sumPercent / (float) elementSize);
  }

  /**
   * Maps an element type string to a drawable, matching case-sensitively (CARD, but Video and
   * Quiz). DOC and Slm Unit keep the grey description icon, while any unlisted type falls to the
   * PDF icon; a null type throws NullPointerException from the string switch.
   */
  public final int getIconForType(String type) {
    int icon = R.drawable.ic_description_grey_24dp;
    switch (type) {
      case "CARD":
        icon = R.drawable.cards;
        break;
      case "PDF":
        icon = R.drawable.pdf_icon;
        break;
      case "Video":
        icon =R.drawable.video;
        break;
      case "Quiz":
        icon = R.drawable.quiz;
        break;
      case "PPT":
        icon =R.drawable.ppt_icon;
        break;
      case "DOC":
        break;
      case "HTML Package":
        icon = R.drawable.html_package_img;
        break;
      case "SCORM Package":
        icon =R.drawable.scrom_img;
        break;
      case "Slm Unit":
        break;
      case "OTHERS":
        icon = R.drawable.ic_other;
        break;
      default:
        icon = R.drawable.pdf_icon;
        break;
    }
    return icon;
  }

  /**
   * Turns a type name into the item_clicked index sent to SummaryCardsActivity: CARD gives 1,
   * Video 2, and every other type, including Quiz, PDF and OTHERS, gives 3.
   */
  public final int getTypeIndex(String type){
    int value=3;
    switch (type) {
      case "CARD":
        value = 1;
        break;
      case "Video":
        value = 2;
        break;
      case "Quiz":
        value=3;
        break;
    }
    return value;
  }

  /**
   * This is the point in lifecycle when you initialize views.
   */
  @Override public void initViews() {
    // Sets the imageLoader field that bindView later uses to display the unit image.
    setupImageLoader();

    // With showTopTypes on, each slot opens the index bindTopTypes stored for it; otherwise the
    // slots open fixed indices 1, 2 and 3.
    cardsLayout.setOnClickListener
        (new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(FeatureFlags.showTopTypes) {
              openTopic(firstTopType, mCourseTopic);
            }else{
              openTopic(1, mCourseTopic);
            }
          }
        });

    videoLayout.setOnClickListener
        (new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(FeatureFlags.showTopTypes) {
              openTopic(secondTopType, mCourseTopic);
            }else{
              openTopic(2, mCourseTopic);
            }
          }
        });

    quizLayout.setOnClickListener
        (new View.OnClickListener() {
          @Override public void onClick(View v) {
            if(FeatureFlags.showTopTypes) {
              openTopic(othersType, mCourseTopic);
            }else{
              openTopic(3, mCourseTopic);
            }
          }
        });
  }

  /**
   * Sums the counts of all keys after the first two in the map's iteration order. bindTopTypes
   * reads its first two slots from the same unmodified map in the same order, so this total covers
   * exactly the types not shown on their own. With iteration order A=2, B=5, C=1, D=4 the result
   * is 1 + 4 = 5; a map of two or fewer entries gives 0.
   */
  public final int sumRemainingCounts(HashMap<String, Integer> map) {
    int totalSum = 0;
    List<String> keys = new ArrayList<>(map.keySet());
    for (int i = 2; i < keys.size(); i++) {
      String key = keys.get(i);
      // Unboxing means a null count for a key would throw NullPointerException.
      int count = map.get(key);
      totalSum += count;
    }
    return totalSum;
  }

  /**
   * Launch path for taps on the image, the inner card and the text labels; it sends this
   * fragment's moduleId field rather than the topic's own module id.
   */
  public void openCurrentTopic(int itemClicked) {
    // Without a topic there is nothing to open, so the tap is only logged.
    if (mCourseTopic == null) {
      Logger.d("CourseApp", "mCourseTopic == null");
      return;
    }
    String topicID = mCourseTopic.getID();
    String mCommunityID = mCourseTopic.getCommunityID();
    if (topicID == null) {
      Toast.makeText(activity, "Content topic id is null", Toast.LENGTH_SHORT).show();
    } else {
      // Records the current date-time for this topic before the activity starts.
      CourseCacheDatabase.getInstance(activity).saveIfTableExists(topicID,
          SMUDEUtils.getDateTime());
      Bundle itemBundle = new Bundle();
      itemBundle.putString("content_topic_id", topicID);
      itemBundle.putString("module_id", moduleId);
      itemBundle.putInt("item_clicked", itemClicked);
      itemBundle.putString("community_id", mCommunityID);
      Logger.d("CourseApp", "Sent Course Topic ID:" + topicID);
      Intent item = new Intent(activity, SummaryCardsActivity.class);
      item.putExtras(itemBundle);
      activity.startActivity(item);
    }
  }

  /**
   * Launch path for the slot layouts; unlike openCurrentTopic it reads the module and community
   * ids from the passed topic.
   */
  public void openTopic(int itemClicked, CourseBookResponse.Modules.CourseTopics topic) {
    if (topic == null) {
      Logger.d("CourseApp", "mCourseTopic == null");
      return;
    }
    String topicID = topic.getID();
    if (topicID == null) {
      Toast.makeText(activity, "Content topic id is null", Toast.LENGTH_SHORT).show();
    } else {
      CourseCacheDatabase.getInstance(activity).saveIfTableExists(topicID,
          SMUDEUtils.getDateTime());
      Bundle itemBundle = new Bundle();
      Logger.d("CourseApp","Clicked topic>>>>>"+topic.getID());
      itemBundle.putString("content_topic_id", topic.getID());
      itemBundle.putString("module_id",topic.getModuleID());
      itemBundle.putInt("item_clicked", itemClicked);
      itemBundle.putString("community_id", topic.getCommunityID());
      Logger.d("CourseApp", "Sent Course Topic ID:" + topicID);
      Intent item = new Intent(activity, SummaryCardsActivity.class);
      item.putExtras(itemBundle);
      activity.startActivity(item);
    }
  }

  /**
   * Binds the Views with data.
   */
  public void bindView() {
    // Nothing is bound until setCourseTopic has supplied a topic; onResume calls this on every
    // resume, so counts and progress are read again each time.
    if (mCourseTopic != null) {
      titleView.setText(mCourseTopic.getCourseTopicName());
      topicCountView.setText("Topic " + topicNumber);
      if(FeatureFlags.showTopTypes) {
        bindTopTypes();
      }else{
        // Fixed layout: three separate database queries give the card, video and quiz counts for
        // the topic. The singular word is used only for exactly 1, so 0 reads as "0 CARDS".
        int CardCount = CourseCacheDatabase.getInstance(activity).
            getStoredIntByKey(mCourseTopic.getID());
        String cardTxt = (CardCount == 1) ? " CARD" : " CARDS";
        cardsView.setText(CardCount + cardTxt);
        // A slot is hidden only when its flag is set and its count is 0; nothing in this class
        // makes a hidden layout visible again.
        if (FeatureFlags.hideEmptyCards && CardCount == 0) {
          cardsLayout.setVisibility(View.GONE);
        }

        int VideoCount = CourseCacheDatabase.getInstance(activity).
            countVideoElements(mCourseTopic.getID());
        String videoTxt = (VideoCount == 1) ? " VIDEO" : " VIDEOS";
        videoView.setText(VideoCount + videoTxt);
        topImage2.setImageResource(R.drawable.play_icon);
        if (FeatureFlags.hideEmptyVideos && VideoCount == 0) {
          videoLayout.setVisibility(View.GONE);
        }

        int QuizCount = CourseCacheDatabase.getInstance(activity).
            countRowsByKey(mCourseTopic.getID());
        String quizesTxt = (QuizCount == 1) ? " QUIZ" : " QUIZES";
        quizView.setText(QuizCount + quizesTxt);
        othersImage.setImageResource(R.drawable.quiz);
        if (FeatureFlags.hideEmptyQuizzes && QuizCount == 0) {
          quizLayout.setVisibility(View.GONE);
        }
      }

      // Looked up only to decide below whether the progress ring is updated.
      CourseBookResponse.Modules.Elements firstElementObj
          = CourseCacheDatabase.getInstance(activity)
          .findFirstElement(mCourseTopic.getID());

      // When hasNewStatus is true for the topic, its stored string is treated as an image URL;
      // otherwise the bundled unit_detail drawable is shown.
      if (CourseCacheDatabase.getInstance(SMUDEApp.getInstance()).hasNewStatus(
          mCourseTopic.getID())) {
        String savedImageName = CourseCacheDatabase.getInstance(activity).getStringValue(
            mCourseTopic.getID()); // element image url( content )
        // The file name is the last '/'-separated segment, so a URL ending in /img/unit 1.png
        // gives "unit 1.png", looked for in an Images folder under the app's external files
        // directory.
        String[] parts = savedImageName.split("/");
        String imageName = parts[parts.length - 1]; //image file name
        File imgFile = new File(
            activity.getExternalFilesDir(String.valueOf(Environment.getDownloadCacheDirectory()))
                + "/Images/" + imageName);
        // A local copy is preferred; otherwise the remote URL, with spaces encoded as %20, is
        // displayed and also handed to SMUDEUtils.DownloadAndSaveImage.
        if (imgFile.exists()) {
          imageLoader.displayImage("file://" + imgFile.getAbsolutePath(), unitDetailImage);
        } else {
          Logger.d("CourseApp", "Image File doesn't exists");
          imageLoader.displayImage(savedImageName.replace(" ", "%20"), unitDetailImage,
              displayOptions);
          SMUDEUtils.DownloadAndSaveImage(savedImageName.replace(" ", "%20"));
        }
      } else {
        unitDetailImage.setImageResource(R.drawable.unit_detail);
      }

      //Averaging learning progress
      if (firstElementObj != null) {
        progressBar.setProgressColor(
            SMUDEUtils.getColorValueForPerformanceV2(getAverageCompletion(),getAverageProgress()));
        progressBar.setProgress(getAverageProgress());
      }

    }
  }

  /**
   * ImageLoader is a process-wide singleton, so the configuration built here takes effect only on
   * the first call and later calls reuse the loader. The default options show unit_detail while
   * loading and on failure, and cache in memory and on disk.
   */
  public void setupImageLoader() {
    imageLoader = ImageLoader.getInstance();
    // Create global configuration and initialize the image loader with this configuration
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.unit_detail)
        .showImageOnFail(R.drawable.unit_detail)
        .build();

    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SMUDEApp.getInstance().getApplicationContext())
        .defaultDisplayImageOptions(defaultOptions)
        // Images on the app's service hosts are fetched from the configured server.
        .imageDownloader(new BaseImageDownloader(SMUDEApp.getInstance().getApplicationContext()) {
          @Override
          protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            return super.getStreamFromNetwork(ServerConfig.rewrite(imageUri), extra);
          }
        })
        .build();
    if (!imageLoader.isInited()) {
      imageLoader.init(config);
    }
  }

  /**
   * Keeps a reference to the hosting activity.
   *
   * @param context context the fragment is attached to.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    activity = this.getActivity();
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override public void onClick(View v) {
    // The unit image and the inner card open index 1; each label opens the same index as its slot.
    switch (v.getId()) {
      case R.id.iv_unit_detail:
      case R.id.inner_card:
        openCurrentTopic(1);
        break;
      case R.id.tv_cards:
        // With showTopTypes on, this is the index bindTopTypes stored for the slot, or 0 if it
        // never filled it.
        openCurrentTopic(FeatureFlags.showTopTypes ? firstTopType : 1);
        break;
      case R.id.tv_video:
        openCurrentTopic(FeatureFlags.showTopTypes ? secondTopType : 2);
        break;
      case R.id.tv_quiz:
        openCurrentTopic(FeatureFlags.showTopTypes ? othersType : 3);
        break;
    }
  }

  /**
   * Called when the Fragment is visible to the user.  This is generally
   * tied to {@link Activity#onStart() Activity.onStart} of the containing
   * Activity's lifecycle.
   */
  @Override public void onResume() {
    super.onResume();
    bindView();
  }

  /**
   * Fills the three slots from a type-to-count map in its iteration order, which a HashMap does
   * not sort by count or name. Each filled slot gets the text "count name" built with
   * SMUDEUtils.getPluralString, an icon from getIconForType and an index from getTypeIndex. If the
   * map iterates Video=3 then PDF=1, slot one gets the video icon and index 2, slot two gets the
   * PDF icon and index 3, and the quiz slot is hidden.
   */
  public void bindTopTypes() {
    HashMap<String,Integer> topTypes = CourseCacheDatabase.getInstance(activity).getElementTypeCounts(mCourseTopic.getID());
    cardsView.setTextSize(10);
    videoView.setTextSize(10);
    quizView.setTextSize(10);

    // With 0 types all slots are hidden. With 1 the second slot is hidden here and the third after
    // the switch, and with 2 only the third is hidden. With 3 or more the method returns early, so
    // the third slot stays visible.
    switch (topTypes.size()) {
      case 0:
        cardsLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        quizLayout.setVisibility(View.GONE);
        break;
      case 1:
        firstTypeName = (String)topTypes.keySet().toArray()[0];
        cardsView.setText(topTypes.get(firstTypeName) + " " +
            SMUDEUtils.getPluralString(firstTypeName,(int)topTypes.get(firstTypeName)));
        topImage1.setImageResource(getIconForType(firstTypeName));
        firstTopType = getTypeIndex(firstTypeName);

        videoLayout.setVisibility(View.GONE);
        break;
      case 2:
        firstTypeName = (String)topTypes.keySet().toArray()[0];
        cardsView.setText(topTypes.get(firstTypeName) + " " +
            SMUDEUtils.getPluralString(firstTypeName,(int)topTypes.get(firstTypeName)));
        topImage1.setImageResource(getIconForType(firstTypeName));
        firstTopType = getTypeIndex(firstTypeName);

        secondTypeName = (String)topTypes.keySet().toArray()[1];
        videoView.setText(topTypes.get(secondTypeName) + " " +
            SMUDEUtils.getPluralString(secondTypeName,(int)topTypes.get(secondTypeName)));
        topImage2.setImageResource(getIconForType(secondTypeName));
        secondTopType = getTypeIndex(secondTypeName);

        break;
      case 3:
        firstTypeName = (String)topTypes.keySet().toArray()[0];
        cardsView.setText(topTypes.get(firstTypeName) + " " +
            SMUDEUtils.getPluralString(firstTypeName,(int)topTypes.get(firstTypeName)));
        topImage1.setImageResource(getIconForType(firstTypeName));
        firstTopType = getTypeIndex(firstTypeName);

        secondTypeName = (String)topTypes.keySet().toArray()[1];
        videoView.setText(topTypes.get(secondTypeName) + " " +
            SMUDEUtils.getPluralString(secondTypeName,(int)topTypes.get(secondTypeName)));
        topImage2.setImageResource(getIconForType(secondTypeName));
        secondTopType = getTypeIndex(secondTypeName);

        othersTypeName = (String)topTypes.keySet().toArray()[2];
        quizView.setText(topTypes.get(othersTypeName) + " " +
            SMUDEUtils.getPluralString(othersTypeName,(int)topTypes.get(othersTypeName)));
        othersImage.setImageResource(getIconForType(othersTypeName));
        othersType = getTypeIndex(othersTypeName);

        return;
      default:
        firstTypeName = (String)topTypes.keySet().toArray()[0];
        cardsView.setText(topTypes.get(firstTypeName) + " " +
            SMUDEUtils.getPluralString(firstTypeName,(int)topTypes.get(firstTypeName)));
        topImage1.setImageResource(getIconForType(firstTypeName));
        firstTopType = getTypeIndex(firstTypeName);

        secondTypeName = (String)topTypes.keySet().toArray()[1];
        videoView.setText(topTypes.get(secondTypeName) + " " +
            SMUDEUtils.getPluralString(secondTypeName,(int)topTypes.get(secondTypeName)));
        topImage2.setImageResource(getIconForType(secondTypeName));
        secondTopType = getTypeIndex(secondTypeName);

        // With four or more types the third slot shows the summed count of every type after the
        // first two, labelled OTHERS, which maps to index 3.
        othersTypeName="OTHERS";
        quizView.setText(sumRemainingCounts(topTypes) + " "
            + othersTypeName);
        othersImage.setImageResource(getIconForType(othersTypeName));
        othersType = getTypeIndex(othersTypeName);

        return;
    }
    // Reached only from the 0, 1 and 2 cases, which break instead of returning.
    quizLayout.setVisibility(View.GONE);
  }

  /**
   * bindView draws nothing until this is called; the topic's id keys every database query in this
   * class.
   */
  public void setCourseTopic(CourseBookResponse.Modules.CourseTopics mCourseTopic) {
    this.mCourseTopic = mCourseTopic;
  }

  public void setTopicNumber(int topicNumber) {
    this.topicNumber = topicNumber;
  }

  public void setModuleId(String moduleID) {
    this.moduleId = moduleID;
  }

}
