/*
 * Shows up to three challenge opponents parsed from a JSON array string passed in the launch
 * bundle, lets the user pick one, and starts QuizPlayer with the chosen opponent serialized by
 * Gson. initViews relies on the fields filled by extractArguments and getViewReferences, so those
 * must run first. initViews then reads the user's name from the course cache to draw their avatar,
 * parses the opponents and fills the three slots. The slot click handlers and the start button
 * share state only through challengeList and selectedIndex. Each slot handler turns the tapped
 * slot into a list position, and the start button reads that position.
 */
package com.evdavia.main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evdavia.imamanipal.R;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.QuizChallenge;
import com.evdavia.main.models.QuizDetails;
import com.evdavia.main.utilities.CursorUtils;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import libs.edunxt.com.activityhandler.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants2;
import unnamed.BodyConverter;
import unnamed.CourseColumns;
import unnamed.CourseCacheDatabase;
import unnamed.CryptoKeys;

public class QuizChallengeTitleActivity extends BaseActivity {

    /* User defined variables */
    public String challengeResponse;
    /**
     * Replaced with a new list at the start of parseChallenges, so after a parse error it holds
     * only the entries read before the failure.
     */
    public List<QuizChallenge> challengeList;
    public String courseName,courseCode,courseId;
    public QuizDetails quizDetails;
    /**
     * Position in challengeList of the chosen opponent, not a slot number; with two opponents the
     * third slot maps to 1. Starts at 0, the first entry.
     */
    public int selectedIndex = 0;
    public String profileFirstName,profileLastName;


    public Button startChallengeButton;

    public FrameLayout firstPlayerLayout,secondPlayerLayout,thirdPlayerLayout;
    public LinearLayout firstPlayerMain,secondPlayerMain,thirdPlayerMain;
    public CircleImageView firstPlayerBackground,secondPlayerBackground,thirdPlayerBackground,currentUserImage;

    public TextView firstPlayerName,firstPlayerCity,
            secondPlayerName,secondPlayerCity,
            thirdPlayerName,thirdPlayerCity,
            courseIdView,courseNameView,moduleIdText, moduleNameText;
    public LinearLayout actionFooter;
    public ImageView closeButton, backButton;
    public ProgressDialog loadingDialog;

    @Override
    public void extractArguments(Bundle arguments) {
        // Without a bundle every field stays null; challengeResponse is expected to be a JSON
        // array string, and quizDetails must be set before populateChallengeViews reads it.
        if(arguments != null){
            this.quizDetails = (QuizDetails) arguments.getSerializable("QuizDetail");
            this.courseId = arguments.getString("CourseID");
            this.courseCode = arguments.getString("CourseCode");
            this.courseName = arguments.getString("CourseName");
            this.challengeResponse = arguments.getString("ChallengeResponse");
        }
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_quiz_challenge_title;
    }

    @Override
    public void getViewReferences() {
        // Created here and given its message and spinner style in initViews.
        this.loadingDialog = new ProgressDialog(this);
        this.startChallengeButton = getButton(R.id.start_challenge_btn);

        this.firstPlayerLayout = getFrameLayout(R.id.ppllayout1);
        this.firstPlayerBackground = findViewById(R.id.pplbg1);
        this.firstPlayerName = getTextView(R.id.ppl1);
        this.firstPlayerCity = getTextView(R.id.city1);

        this.secondPlayerLayout = getFrameLayout(R.id.ppllayout2);
        this.secondPlayerBackground = findViewById(R.id.pplbg2);
        this.secondPlayerName = getTextView(R.id.ppl2);
        this.secondPlayerCity = getTextView(R.id.city2);

        this.thirdPlayerLayout = getFrameLayout(R.id.ppllayout3);
        this.thirdPlayerBackground = findViewById(R.id.pplbg3);
        this.thirdPlayerName = getTextView(R.id.ppl3);
        this.thirdPlayerCity = getTextView(R.id.city3);


        this.firstPlayerMain = getLinearLayout(R.id.pplmain1);
        this.secondPlayerMain = getLinearLayout(R.id.pplmain2);
        this.thirdPlayerMain = getLinearLayout(R.id.pplmain3);

        this.courseIdView = getTextView(R.id.cID);
        this.courseNameView = getTextView(R.id.cName);
        this.moduleIdText = getTextView(R.id.mID);
        this.moduleNameText = getTextView(R.id.mName);

        this.closeButton = getImageView(R.id.close);
        this.backButton = getImageView(R.id.back);

        this.currentUserImage = findViewById(R.id.me);
        this.actionFooter = (LinearLayout)findViewById(R.id.layout_action_footer);


    }

    @Override
    public void initViews() {
        this.loadingDialog.setMessage(getString(R.string.loading_text));
        this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        this.startChallengeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline taps only show a snackbar; the quiz is never started without a network.
                if(!SMUDEUtils.isNetworkAvailable(getApplicationContext())){
                    SMUDEUtils.showSnackbar(v,
                            SMUDEApp.getInstance().getString(R.string.no_network_dialog_title),
                            SMUDEApp.getInstance().getString(R.string.no_network_dialog_desc));
                }else if(challengeList != null && selectedIndex < challengeList.size()){
                    // Reached only when the list exists and selectedIndex is in range, so an empty
                    // list makes the button do nothing. The opponent goes to QuizPlayer as JSON
                    // under "Person", and finish drops this screen from the back stack.
                    Intent i = new Intent(getApplicationContext(), QuizPlayer.class);
                    i.putExtra("CourseID", courseId);
                    i.putExtra("QuizDetail", quizDetails);
                    i.putExtra("Person",new Gson().toJson(challengeList.get(selectedIndex)));
                    startActivity(i);
                    finish();
                }



            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomeScreenActivity.class);
                // CLEAR_TOP removes the activities above an existing HomeScreenActivity in the
                // task instead of stacking a new home screen on this one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before getProfileImage, because it fills profileFirstName and profileLastName,
        // which that call reads.
        loadUserProfile();
        SMUDEUtils.getProfileImage(this, this.currentUserImage ,null,this.profileFirstName,this.profileLastName);

        // Also fills the slots through populateChallengeViews, so the view references and
        // quizDetails must already be set.
        parseChallenges(this.challengeResponse);

        // Each slot handler highlights only its own frame and resets the other two to the plain
        // background.
        this.firstPlayerMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPlayerLayout.setBackgroundResource(R.drawable.circle_select_challenge_bg);
                secondPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                thirdPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                selectedIndex = 0;
            }
        });

        this.secondPlayerMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                secondPlayerLayout.setBackgroundResource(R.drawable.circle_select_challenge_bg);
                thirdPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                // With two or more opponents the middle slot is entry 1. With exactly one,
                // populateChallengeViews draws that lone opponent in the middle slot, so it maps
                // to 0. With none, selectedIndex is left unchanged.
                if(challengeList.size() >1){
                    selectedIndex = 1;
                }else {
                    if(challengeList.size() == 1){
                        selectedIndex = 0;
                    }
                }


            }
        });

        this.thirdPlayerMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                secondPlayerLayout.setBackgroundResource(R.drawable.circle_challenge_bg);
                thirdPlayerLayout.setBackgroundResource(R.drawable.circle_select_challenge_bg);
                // With three or more opponents this is entry 2. With exactly two, the second
                // opponent is drawn in the third slot, so it maps to 1.
                if(challengeList.size() >2){
                    selectedIndex = 2;
                }else {
                    if(challengeList.size() == 2){
                        selectedIndex = 1;
                    }
                }

            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();
        // Shows the error message each time the screen resumes while the shared static flag is
        // set.
        if(AppConstants2.hasError){
            SMUDEUtils.showErrorMessage(this);
        }

    }

    /**
     * Picks a fallback drawable by gender: "M", "F", or any other value. gender must be non-null,
     * since equals is called on it. A null, empty or literal "null" URL sets the fallback
     * directly. Any other URL is loaded with Picasso, using the same drawable as placeholder and
     * error image, and exceptions are swallowed.
     */
    public final void loadProfileImage(ImageView imageView,String gender, String imageUrl){
        if(gender.equals("M")){
            if(imageUrl==null || imageUrl.equalsIgnoreCase("") || imageUrl.equals("null")){
                imageView.setImageResource(R.drawable.boy);
            }else{
                try{
                    Picasso.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.boy).error(R.drawable.boy).into(imageView);
                }catch(Exception e){

                }

            }
        }else if(gender.equals("F")){
            if(imageUrl==null || imageUrl.equalsIgnoreCase("") || imageUrl.equals("null")){
                imageView.setImageResource(R.drawable.user_profile1);
            }else{
                try{
                    Picasso.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.user_profile1).error(R.drawable.user_profile1).into(imageView);
                }catch(Exception e){

                }

            }
        }else{
            if(imageUrl==null || imageUrl.equalsIgnoreCase("") || imageUrl.equals("null")){
                imageView.setImageResource(R.drawable.user_profile_pic);
            }else{
                try{
                    Picasso.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.user_profile_pic).error(R.drawable.user_profile_pic).into(imageView);
                }catch(Exception e){

                }

            }
        }

    }

    /**
     * Walks every cached row and decodes the first and last name with the default key; each row
     * overwrites the fields, so the last row wins. Any exception is swallowed and leaves the names
     * as they were, possibly null.
     */
    public final void loadUserProfile(){

        Cursor cursor = CourseCacheDatabase.getInstance(SMUDEApp.getInstance().getApplicationContext()).getAllRows();
        try {
            BodyConverter bodyConverter = new BodyConverter(CryptoKeys.DEFAULT_KEY);

            try {

                if(CursorUtils.isCursorUsable(cursor)){
                    for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                        this.profileFirstName = bodyConverter.decode(CursorUtils.getString(cursor, CourseColumns.FIRST_NAME));
                        this.profileLastName = bodyConverter.decode(CursorUtils.getString(cursor, CourseColumns.LAST_NAME));
                    }
                }
            } catch (Exception e) {} finally {
                // Closing in finally releases the cursor even when decoding throws.
                CursorUtils.closeCursor(cursor);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Each array element is turned back into a string and mapped onto QuizChallenge by Gson. The
     * views are filled only if the whole array parses. Otherwise the error is only logged and the
     * slots keep their layout contents.
     */
    public final void parseChallenges(String challengeResponse){
        try{
            Gson jsonParser = new Gson();
            this.challengeList = new ArrayList<QuizChallenge>();
            JSONArray responseArray = new JSONArray(challengeResponse);
            for(int i=0; i < responseArray.length(); i++){
                JSONObject obj = responseArray.getJSONObject(i);
                this.challengeList.add(jsonParser.fromJson(obj.toString(), QuizChallenge.class));
            }
            populateChallengeViews();
        }catch(Exception e){
            SMUDEUtils.printStack(e);
        }
    }

    /**
     * Fills up to three slots while keeping the layout centred. Three or more opponents fill slots
     * 1 to 3 in order. With two, at i = 1 the loop jumps to 2, hides the middle slot and draws
     * entry 1 in the third slot, so the slots show entries 0, none and 1. With one, the outer
     * slots are hidden and i becomes 1, so entry 0 is drawn in the middle. An empty list leaves
     * all three slots visible with their layout text.
     */
    public final void populateChallengeViews(){
        this.firstPlayerMain.setVisibility(View.VISIBLE);
        this.secondPlayerMain.setVisibility(View.VISIBLE);
        this.thirdPlayerMain.setVisibility(View.VISIBLE);

        this.courseIdView.setText(courseCode);
        this.courseNameView.setText(SMUDEUtils.returnTrimmedCourseName(this.courseName));
        this.moduleIdText.setText(this.quizDetails.getLearningModuleName());
        this.moduleNameText.setText(this.quizDetails.getName());
        for(int i =0; i < challengeList.size(); i++){
            // Changing i inside the loop is what moves the opponents; the loop ends after this
            // pass because i then equals the size.
            if(this.challengeList.size() == 2 && i == 1){
                i++;
                this.secondPlayerMain.setVisibility(View.INVISIBLE);
            }else if(this.challengeList.size() == 1){
                this.firstPlayerMain.setVisibility(View.INVISIBLE);
                this.thirdPlayerMain.setVisibility(View.INVISIBLE);
                i = 1;
            }

            switch(i){
                case 0:
                    this.firstPlayerCity.setText(challengeList.get(0).getCity());
                    // Only the first space-separated word of the name is shown, in title case.
                    this.firstPlayerName.setText(SMUDEUtils.toTitleCase(challengeList.get(0).getPersonname().split(" ")[0]));
                    loadProfileImage(this.firstPlayerBackground,this.challengeList.get(0).getGender(),this.challengeList.get(0).getProfilepic());
                    break;
                case 1:
                    if(this.challengeList.size() > 1){
                        this.secondPlayerName.setText(SMUDEUtils.toTitleCase(challengeList.get(1).getPersonname().split(" ")[0]));
                        this.secondPlayerCity.setText(challengeList.get(1).getCity());
                        loadProfileImage(this.secondPlayerBackground,this.challengeList.get(1).getGender(),this.challengeList.get(1).getProfilepic());
                    }else if(this.challengeList.size() == 1){
                        this.secondPlayerName.setText(SMUDEUtils.toTitleCase(challengeList.get(0).getPersonname().split(" ")[0]));
                        this.secondPlayerCity.setText(challengeList.get(0).getCity());
                        loadProfileImage(this.secondPlayerBackground,this.challengeList.get(0).getGender(),this.challengeList.get(0).getProfilepic());
                    }

                    break;
                case 2:
                    if(this.challengeList.size() > 2){
                        this.thirdPlayerName.setText(SMUDEUtils.toTitleCase(challengeList.get(2).getPersonname().split(" ")[0]));
                        this.thirdPlayerCity.setText(challengeList.get(2).getCity());
                        loadProfileImage(this.thirdPlayerBackground,this.challengeList.get(2).getGender(),this.challengeList.get(2).getProfilepic());
                    }else if(this.challengeList.size() == 2){
                        this.thirdPlayerName.setText(SMUDEUtils.toTitleCase(challengeList.get(1).getPersonname().split(" ")[0]));
                        this.thirdPlayerCity.setText(challengeList.get(1).getCity());
                        loadProfileImage(this.thirdPlayerBackground,this.challengeList.get(1).getGender(),this.challengeList.get(1).getProfilepic());
                    }
                    break;
            }
        }
    }
}
