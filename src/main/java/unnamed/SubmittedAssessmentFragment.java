/*
 * Shows the students who submitted an assessment and lets the user re-sort that list by name, roll
 * number or score. onCreateView wires click listeners on each column header and its arrow, plus
 * pull-to-refresh, and starts loadSubmittedAssessments when a network is connected. The response
 * handler parses the server JSON into shared fields: parallel lists indexed per student, and maps
 * keyed by name and by roll number. The sort listeners read those fields later, so a load must
 * have succeeded first. Each column keeps a boolean that flips on every click to alternate the
 * sort direction.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ManageLearing;
import com.evdavia.main.basic.SMUDEApp;
import com.evdavia.main.models.Student;
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmittedAssessmentFragment extends Fragment {
    /**
     * Last response body, re-serialized from the parsed JSON object and parsed again into
     * responseObject.
     */
    public String responseText;
    public JSONObject responseJsonObject;
    public String personName;
    public String personRollNo;
    public String personExamSubmissionDate;
    public String examScore;
    /**
     * Column header views; they and the arrows are hidden when there is no data or no network, and
     * shown again after a non-empty load.
     */
    public TextView slNoHeader, nameHeader, rollNoHeader, scoreHeader;
    public ImageView rollNoSortArrow, nameSortArrow, scoreSortArrow;
    public ProgressDialog progressDialog = null;
    /**
     * Each flag is false when the next click on that column sorts ascending, and true when it
     * sorts descending; the click handler flips it after rebuilding the list.
     */
    public boolean nameSortAscending = false;
    public boolean rollNoSortAscending = false;
    public boolean scoreSortAscending = false;

    /**
     * Maps a name, made unique by NotSubmittedFragment.freeKey, to a one-entry map of roll number
     * to score text; the name sort copies it into a TreeMap.
     */
    public HashMap<String, HashMap<String, String>> nameToRowMap;
    public Map<String, HashMap<String, String>> nameSortedMap;
    /**
     * Maps a roll number, made unique the same way, to a one-entry map of name to score text; the
     * roll-number sort reads it.
     */
    public HashMap<String, HashMap<String, String>> rollNoToRowMap;
    public Map<String, HashMap<String, String>> rollNoSortedMap;
    /**
     * Keyed by the score text, so a later student with the same score replaces the earlier entry;
     * the value maps name to roll number.
     */
    public HashMap<String, HashMap<String, String>> scoreToRowMap;

    /**
     * Scratch maps, recreated for every student while the response is parsed and then stored in
     * the maps above.
     */
    public HashMap<String, String> nameRow;
    public HashMap<String, String> rollNoRow;
    public HashMap<String, String> scoreRow;
    /**
     * Row currently being built by a name or roll-number sort; addRollNoRow and addNameRow write
     * into it, so it must be assigned before either is called.
     */
    public HashMap<String, String> currentRow;

    /**
     * Parallel lists filled in response order: index i in personNames, personRollNos, examScores
     * and examSubmissionDates belongs to the same student. The score sort depends on that
     * alignment.
     */
    public ArrayList<String> personRollNos;
    public ArrayList<String> personNames;
    public ArrayList<Student> students;
    public Student student;
    public JSONObject metadataJson, submittedJson;

    public ArrayList<String> examScores;
    public ArrayList<String> examSubmissionDates;
    /**
     * rowList backs the unsorted list shown right after a load; adapterRows backs the list after a
     * name or roll-number sort.
     */
    public List<HashMap<String, String>> rowList;
    public List<HashMap<String, String>> adapterRows;
    public HashMap<String, String> row;
    public TextView noDataText;
    public TextView errorText;
    /**
     * Read from the flattened metadata as strings. submittedCount must parse as an int for
     * loadedScoreCount, and maxScore must parse as a number while rows are built.
     */
    public String submittedCount, notSubmittedCount,
            maxScore;
    public SwipeRefreshLayout swipeRefreshLayout;
    public StudentListAdapter studentAdapter;

    /**
     * Copies every non-object value in json into flattened, recursing into nested objects, and
     * returns the same map. Nested keys are not prefixed, so an inner key overwrites an earlier
     * one with the same name. Example: {"a":{"maxScore":"50"},"submittedCount":"3"} gives
     * {maxScore=50, submittedCount=3}.
     */
    public static Map<String, String> flattenJson(JSONObject json, Map<String, String> flattened) throws JSONException {
        for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String currentKey = iterator.next();
            String currentVal = null;
            try {
                // getJSONObject fails for any value that is not an object, arrays included, and
                // that failure selects the leaf branch below.
                JSONObject nested = json.getJSONObject(currentKey);
                // we have nested object
                flattenJson(nested, flattened);
            } catch (Exception e) {
                // we have a leaf, add it
                currentVal = json.getString(currentKey);
            }
            // currentVal stays null for a nested object, so the object itself adds no entry; only
            // its leaves do.
            if (currentVal != null) {
                flattened.put(currentKey, currentVal);
            }
        }
        return flattened;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list layout and finds the header and arrow views before any listener is
        // attached, because every listener uses them.
        View view = inflater.inflate(R.layout.fragment_manage_submitted_listview, container, false);

        slNoHeader = (TextView) view.findViewById(R.id.header_slno);
        nameHeader = (TextView) view.findViewById(R.id.header_student_name);
        rollNoHeader = (TextView) view.findViewById(R.id.header_roll_number);
        scoreHeader = (TextView) view.findViewById(R.id.header_examMaxScore);
        nameSortArrow = (ImageView) view.findViewById(R.id.header_student_name_asending);
        rollNoSortArrow = (ImageView) view.findViewById(R.id.header_roll_number_asending);
        scoreSortArrow = (ImageView) view.findViewById(R.id.header_examMaxScore_asending);

        nameHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click (flag false) lists names in ascending String order, which is
                // case-sensitive, so "Zoe" comes before "adam". The serial numbers follow the
                // sorted position: names {Ravi, Anu} give Anu 1 and Ravi 2.
                if (nameSortAscending == false) {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    // TreeMap copy sorted by key; nameToRowMap must already hold the last
                    // response's rows.
                    nameSortedMap = new TreeMap<>(nameToRowMap);
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : nameSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personName", "" + entry.getKey());
                        // Fills personRollNo and personExamScore in currentRow from the name's
                        // one-entry map, so the row is complete before it is added.
                        addRollNoRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    // A new adapter replaces the whole list, so the earlier order is dropped
                    // rather than patched.
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    // The arrow shows down after an ascending sort and up after a descending one;
                    // the flag flip makes the next click reverse the order.
                    nameSortArrow.setImageResource(R.drawable.down_arrow);
                    nameSortAscending = true;
                } else {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    nameSortedMap = new TreeMap<>(nameToRowMap);
                    // descendingMap is a reversed view of the same TreeMap. The serial numbers
                    // still count from 1 at the top, so in the example above Ravi becomes 1.
                    nameSortedMap = ((TreeMap<String, HashMap<String, String>>) nameSortedMap).descendingMap();
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : nameSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personName", "" + entry.getKey());
                        addRollNoRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    nameSortArrow.setImageResource(R.drawable.up_arrow);
                    nameSortAscending = false;
                }
            }
        });
        // Tapping the arrow does the same as tapping the name header and shares its flag, so
        // alternating between the two still alternates the direction.
        nameSortArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameSortAscending == false) {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    nameSortedMap = new TreeMap<String, HashMap<String, String>>(nameToRowMap);
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : nameSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personName", "" + entry.getKey());
                        addRollNoRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    nameSortArrow.setImageResource(R.drawable.down_arrow);
                    nameSortAscending = true;
                } else {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    nameSortedMap = new TreeMap<String, HashMap<String, String>>(nameToRowMap);
                    nameSortedMap = ((TreeMap<String, HashMap<String, String>>) nameSortedMap).descendingMap();
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : nameSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personName", "" + entry.getKey());
                        addRollNoRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    nameSortArrow.setImageResource(R.drawable.up_arrow);
                    nameSortAscending = false;
                }
            }
        });
        // Roll numbers are compared as strings, not numbers, so "10" sorts before "9".
        rollNoHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rollNoSortAscending == false) {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    rollNoSortedMap = new TreeMap<String, HashMap<String, String>>(rollNoToRowMap);
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : rollNoSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personRollNo", "" + entry.getKey());
                        // Copies name and score from the roll number's one-entry map into
                        // currentRow.
                        addNameRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    rollNoSortArrow.setImageResource(R.drawable.down_arrow);
                    rollNoSortAscending = true;
                } else {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    rollNoSortedMap = new TreeMap<String, HashMap<String, String>>(rollNoToRowMap);
                    rollNoSortedMap = ((TreeMap<String, HashMap<String, String>>) rollNoSortedMap).descendingMap();
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : rollNoSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personRollNo", "" + entry.getKey());
                        addNameRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    rollNoSortArrow.setImageResource(R.drawable.up_arrow);
                    rollNoSortAscending = false;
                }
            }
        });
        // Same behaviour as the roll-number header click, sharing rollNoSortAscending.
        rollNoSortArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rollNoSortAscending == false) {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    rollNoSortedMap = new TreeMap<String, HashMap<String, String>>(rollNoToRowMap);
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : rollNoSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personRollNo", "" + entry.getKey());
                        addNameRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    rollNoSortArrow.setImageResource(R.drawable.down_arrow);
                    rollNoSortAscending = true;
                } else {
                    adapterRows = new ArrayList<HashMap<String, String>>();
                    rollNoSortedMap = new TreeMap<String, HashMap<String, String>>(rollNoToRowMap);
                    rollNoSortedMap = ((TreeMap<String, HashMap<String, String>>) rollNoSortedMap).descendingMap();
                    int i = 0;
                    for (Map.Entry<String, HashMap<String, String>> entry : rollNoSortedMap.entrySet()) {
                        i++;
                        currentRow = new HashMap<String, String>();
                        currentRow.put("SLno", "" + i);
                        currentRow.put("personRollNo", "" + entry.getKey());
                        addNameRow(entry.getValue());
                        adapterRows.add(currentRow);
                    }
                    HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), adapterRows);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    rollNoSortArrow.setImageResource(R.drawable.up_arrow);
                    rollNoSortAscending = false;
                }
            }
        });
        // Unlike the other columns, the score sort rebuilds Student objects from the parallel
        // lists and sorts them with a numeric comparator.
        scoreHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreSortAscending == false) {
                    students = new ArrayList<Student>();
                    // The list is rebuilt from the parallel index lists filled in the last
                    // response, up to submittedCount or the number of loaded scores, whichever is
                    // smaller. submittedCount must parse as an int.
                    for (int i = 0; i < loadedScoreCount(); i++) {
                        Log.e("ManageLearingSubmitted", "value of i : " + "");
                        Log.e("ManageLearingSubmitted", "value of scores : " + i + " : " + examScores.get(i));
                        // The Student id is the original response index, and the score text gets a
                        // " Marks" suffix that parseScore strips again.
                        student = new Student(String.valueOf(i), personNames.get(i), personRollNos.get(i), examScores.get(i) + " Marks");
                        students.add(student);
                    }

                    // Ascending by score. Collections.sort is stable, so students with equal
                    // scores keep their response order.
                    Collections.sort(students, new Comparator<Student>() {
                        public int compare(Student s1, Student s2) {
                            int score1 = parseScore(s1.score);
                            int score2 = parseScore(s2.score);
                            // Compares the values directly and returns -1, 0 or 1, with no
                            // subtraction that could overflow.
                            return score1 < score2 ? -1 : score1 > score2 ? 1 : 0;
                        }

                        public int parseScore(String score) {
                            // Removes every non-digit, so "45 Marks" becomes 45 and text with no
                            // digits becomes 0. A minus sign is removed too, so "-3 Marks" reads
                            // as 3. A digit run too long for an int makes parseInt throw.
                            String numericScore = score.replaceAll("\\D", "");
                            return numericScore.isEmpty() ? 0 : Integer.parseInt(numericScore);
                        }
                    });

                    // StudentListAdapter renders Student objects, whereas the name and roll-number
                    // sorts use HashMapListAdapter over row maps.
                    studentAdapter = new StudentListAdapter(getActivity(), students);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(studentAdapter);
                    scoreSortArrow.setImageResource(R.drawable.down_arrow);

                    scoreSortAscending = true;
                } else {
                    students = new ArrayList<Student>();
                    for (int i = 0; i < loadedScoreCount(); i++) {
                        Log.e("ManageLearingSubmitted", "value of i : " + i);
                        Log.e("ManageLearingSubmitted", "value of scores : " + examScores.get(i));
                        student = new Student(String.valueOf(i), personNames.get(i), personRollNos.get(i), examScores.get(i) + " Marks");
                        students.add(student);

                    }
                    // Descending: the comparison signs are swapped relative to the ascending
                    // branch. The stable sort again keeps equal scores in response order.
                    Collections.sort(students, new Comparator<Student>() {
                        public int compare(Student s1, Student s2) {
                            int score1 = parseScore(s1.score);
                            int score2 = parseScore(s2.score);
                            return score1 > score2 ? -1 : score1 < score2 ? 1 : 0;
                        }

                        public int parseScore(String score) {
                            String numericScore = score.replaceAll("\\D", "");
                            return numericScore.isEmpty() ? 0 : Integer.parseInt(numericScore);
                        }
                    });
                    studentAdapter = new StudentListAdapter(getActivity(), students);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(studentAdapter);
                    scoreSortArrow.setImageResource(R.drawable.up_arrow);
                    scoreSortAscending = false;
                }
            }
        });

        // Same behaviour as the score header click, sharing scoreSortAscending.
        scoreSortArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreSortAscending == false) {
                    students = new ArrayList<Student>();
                    for (int i = 0; i < loadedScoreCount(); i++) {
                        Log.e("ManageLearingSubmitted", "value of i : " + "");
                        Log.e("ManageLearingSubmitted", "value of scores : " + i + " : " + examScores.get(i));
                        student = new Student(String.valueOf(i), personNames.get(i), personRollNos.get(i), examScores.get(i) + " Marks");
                        students.add(student);
                    }

                    Collections.sort(students, new Comparator<Student>() {
                        public int compare(Student s1, Student s2) {
                            int score1 = parseScore(s1.score);
                            int score2 = parseScore(s2.score);
                            return score1 < score2 ? -1 : score1 > score2 ? 1 : 0;
                        }

                        public int parseScore(String score) {
                            String numericScore = score.replaceAll("\\D", "");
                            return numericScore.isEmpty() ? 0 : Integer.parseInt(numericScore);
                        }
                    });

                    studentAdapter = new StudentListAdapter(getActivity(), students);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(studentAdapter);
                    scoreSortArrow.setImageResource(R.drawable.down_arrow);

                    scoreSortAscending = true;
                } else {
                    students = new ArrayList<Student>();
                    for (int i = 0; i < loadedScoreCount(); i++) {
                        Log.e("ManageLearingSubmitted", "value of i : " + i);
                        Log.e("ManageLearingSubmitted", "value of scores : " + examScores.get(i));
                        student = new Student(String.valueOf(i), personNames.get(i), personRollNos.get(i), examScores.get(i) + " Marks");
                        students.add(student);

                    }
                    Collections.sort(students, new Comparator<Student>() {
                        public int compare(Student s1, Student s2) {
                            int score1 = parseScore(s1.score);
                            int score2 = parseScore(s2.score);
                            return score1 > score2 ? -1 : score1 < score2 ? 1 : 0;
                        }

                        public int parseScore(String score) {
                            String numericScore = score.replaceAll("\\D", "");
                            return numericScore.isEmpty() ? 0 : Integer.parseInt(numericScore);
                        }
                    });
                    studentAdapter = new StudentListAdapter(getActivity(), students);
                    ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(studentAdapter);
                    scoreSortArrow.setImageResource(R.drawable.up_arrow);
                    scoreSortAscending = false;
                }
            }
        });
        // Message views: noDataText is for an empty submitted list, errorText for connectivity or
        // request failures.
        noDataText = (TextView) view.findViewById(R.id.dataNotAvilable);
        errorText = (TextView) view.findViewById(R.id.new_discussion_error);
        // Offline at creation hides every header and arrow. A later refresh that returns data
        // makes them visible again.
        if ( isOnline() ) {
            // The first load starts from onCreateView, so the list fills without a
            // pull-to-refresh.
            loadSubmittedAssessments();
        } else {
            // Offline at creation: only the no-internet message is left visible.
            errorText.setVisibility(view.VISIBLE);
            errorText.setText(AppConstants.NO_INTERNET_MESSAGE);
            noDataText.setVisibility(view.INVISIBLE);
            slNoHeader.setVisibility(view.INVISIBLE);
            nameHeader.setVisibility(view.INVISIBLE);
            rollNoHeader.setVisibility(view.INVISIBLE);
            scoreHeader.setVisibility(view.INVISIBLE);
            nameSortArrow.setVisibility(view.INVISIBLE);
            rollNoSortArrow.setVisibility(view.INVISIBLE);
            scoreSortArrow.setVisibility(view.INVISIBLE);
        }
        // call SwipeRefreshLayout from xml
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.sumitted_swipe_refresh_layout);
        // setOnRefreshListener means whenever you pull down to refresh,
        // implement this method
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                // Delegates to refreshData, which decides between loading and showing the offline
                // message.
                refreshData();
            }
            // Clears any earlier error before loading. The refresh spinner is stopped right away,
            // without waiting for the response; the progress dialog opened by
            // loadSubmittedAssessments shows that loading is still in progress.
            public final void refreshData() {
                if (isOnline()) {
                    errorText.setVisibility(View.INVISIBLE);
                    loadSubmittedAssessments();
                } else {
                    errorText.setVisibility(view.VISIBLE);
                    errorText.setText(AppConstants.NO_INTERNET_MESSAGE);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    /**
     * Returns true when an active network exists and reports itself connected. It needs the
     * fragment attached, because it reaches the system service through getActivity().
     */
    public boolean isOnline() {
        final ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // if no network is available networkInfo will be null, otherwise check if we are connected

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Shows a progress dialog, then queues a Volley POST whose listener fills the shared lists and
     * maps and sets the list adapter. Calling it again replaces progressDialog and issues a new
     * request, and the fields are overwritten by whichever response arrives last.
     */
    public final void loadSubmittedAssessments() {
        String trimmedName = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Assesments wait... ");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        SharedPreferences prefs = getActivity().getSharedPreferences("EvdaVia", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String accessToken = prefs.getString("usertoken", "");
        // Endpoint built from the configured base URL; the form fields come from getParams below.
        String url = ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Assessment";
        Request<String> router = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it closes on every path through this
                // handler, including the token branch and parse failures.
                progressDialog.hide();
                try {
                    // A fresh load is started or the user is logged out.
                    if(response.contains("invalid_grant")){
                        // The outcome of updateToken decides between retrying this whole load,
                        // with a new dialog and request, and logging the user out.
                        boolean tokenGenerated = SMUDEUtils.updateToken();
                        if(tokenGenerated){
                            loadSubmittedAssessments();
                        }else{
                            SMUDEUtils.logout(getActivity());
                        }
                        return;
                    }
                    // The body is parsed, turned back into text and parsed again; the two objects
                    // hold the same data, so keys from one resolve in the other.
                    responseJsonObject = new JSONObject(response);
                    responseText = responseJsonObject.toString();
                    JSONObject responseObject = new JSONObject(responseText);
                    // Flattening means the counts and maxScore are found at whatever depth they
                    // sit inside metadata.
                    metadataJson = responseObject.getJSONObject("metadata");
                    Map<String, String> flattenJson = new HashMap<String, String>();
                    flattenJson(metadataJson, flattenJson);
                    // A key that is missing yields null here. A null submittedCount makes the
                    // equals call below throw, and the catch at the end swallows that, leaving the
                    // previous list on screen.
                    submittedCount = flattenJson.get("submittedCount");
                    notSubmittedCount = flattenJson.get("notSubmittedCount");
                    maxScore = flattenJson.get("maxScore");
                    submittedJson = responseObject.getJSONObject("submitted");
                    JSONObject jObject = responseJsonObject.getJSONObject("submitted");
                    Log.e("ManageLearningSu", "jObject.names().length() :: " + jObject.length());
                    Log.e("ManageLearningSu", "jObject.names() :: " + jObject.names());

                    // Only the exact text "0" counts as empty; "00" or "0.0" would take the list
                    // branch.
                    if (submittedCount.equals("0")) {
                        slNoHeader.setVisibility(View.INVISIBLE);
                        nameHeader.setVisibility(View.INVISIBLE);
                        rollNoHeader.setVisibility(View.INVISIBLE);
                        scoreHeader.setVisibility(View.INVISIBLE);
                        nameSortArrow.setVisibility(View.INVISIBLE);
                        rollNoSortArrow.setVisibility(View.INVISIBLE);
                        scoreSortArrow.setVisibility(View.INVISIBLE);
                        noDataText.setText("No submitted values available under this section");
                        // An adapter over an empty list clears any rows left from an earlier load.
                        noDataText.setVisibility(View.VISIBLE);
                        ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(new HashMapListAdapter(getActivity(), new ArrayList<HashMap<String, String>>()));
                    } else {
                        // Makes the headers visible again in case an offline start or an empty
                        // load hid them.
                        noDataText.setVisibility(View.INVISIBLE);
                        slNoHeader.setVisibility(View.VISIBLE);
                        nameHeader.setVisibility(View.VISIBLE);
                        rollNoHeader.setVisibility(View.VISIBLE);
                        scoreHeader.setVisibility(View.VISIBLE);
                        nameSortArrow.setVisibility(View.VISIBLE);
                        rollNoSortArrow.setVisibility(View.VISIBLE);
                        scoreSortArrow.setVisibility(View.VISIBLE);
                        int slNo = 0;
                        // New lists and maps are built for every load, so the sort handlers see
                        // only the latest response.
                        personNames = new ArrayList<>();
                        personRollNos = new ArrayList<>();
                        examSubmissionDates = new ArrayList<>();
                        examScores = new ArrayList<>();
                        rowList = new ArrayList<HashMap<String, String>>();
                        personNames.clear();
                        nameToRowMap = new HashMap<String, HashMap<String, String>>();
                        rollNoToRowMap = new HashMap<String, HashMap<String, String>>();
                        scoreToRowMap = new HashMap<String, HashMap<String, String>>();
                        // names() returns null for an empty submitted object. That failure is
                        // caught below, so a nonzero count with no entries leaves the old list in
                        // place.
                        for (int i = 0; i < jObject.names().length(); i++) {
                            nameRow = new HashMap<String, String>();
                            rollNoRow = new HashMap<String, String>();
                            scoreRow = new HashMap<String, String>();
                            slNo++;
                            String key = (String) jObject.names().get(i);
                            // Each submitted entry is an object with the student's name, roll
                            // number, submission date and score.
                            JSONObject object = submittedJson.getJSONObject(key);
                            personName = object.getString("personName");
                            personRollNo = object.getString("personRollNo");
                            personExamSubmissionDate = object.getString("personExamSubmissionDate");
                            examScore = object.getString("personExamScore");
                            // A score whose text is "null" is stored as "0", so the numeric parse
                            // below succeeds.
                            if (examScore.equals("null")) {
                                examScore = "0";
                            }
                            // Each name and roll number is a map key. A repeated one gets a
                            // trailing space (NotSubmittedFragment.freeKey), which does not show,
                            // so that the name and roll-number sorts keep a row for every student.
                            nameRow.put(personRollNo, examScore);
                            nameToRowMap.put(NotSubmittedFragment.freeKey(nameToRowMap, personName), nameRow);
                            rollNoRow.put(personName, examScore);
                            rollNoToRowMap.put(NotSubmittedFragment.freeKey(rollNoToRowMap, personRollNo), rollNoRow);
                            scoreRow.put(personName, personRollNo);
                            scoreToRowMap.put(examScore, scoreRow);
                            personNames.add(personName);
                            personRollNos.add(personRollNo);
                            examSubmissionDates.add(personExamSubmissionDate);
                            // The score is truncated toward zero: "37.5" becomes 37. Text that is
                            // not a number throws here, and the catch ends the loop before any
                            // adapter is set.
                            int scoreInt = (int)Double.parseDouble(examScore);
                            examScores.add(String.valueOf(scoreInt));
                            row = new HashMap<String, String>();
                            row.put("SLno", "" + slNo);
                            // Padding is added to the displayed row only; the lists and maps keep
                            // the bare name.
                            row.put("personName", personNames.get(i)+"            ");
                            row.put("personRollNo", personRollNos.get(i));
                            row.put("personExamSubmissionDate", examSubmissionDates.get(i) + "(Submission)");
                            // Displayed as, for example, "37 /" beside "50 Marks" from maxScore
                            // below.
                            row.put("personExamScore", examScores.get(i) + " /");
                            // maxScore is parsed again for every student. If it is absent or not
                            // numeric, this throws and the list is not shown.
                            int maxScoreInt = (int)Double.parseDouble(maxScore);
                            row.put("maxScore", maxScoreInt + " Marks");
                            rowList.add(row);
                        }
                        HashMapListAdapter adapter = new HashMapListAdapter(getActivity(), rowList);
                        ((ListView) getActivity().findViewById(R.id.custom_list_manage_submitted)).setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is printed and dropped. The dialog is already
                    // hidden, and the views keep their earlier state.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed only if it is still showing, since it may never have
                // been shown or may already be closed.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                errorText.setVisibility(View.VISIBLE);
                // Connectivity is checked again at failure time to choose between the no-internet
                // message and the generic error message.
                if (!isOnline()) {
                    errorText.setText(AppConstants.NO_INTERNET_MESSAGE);
                    noDataText.setVisibility(View.INVISIBLE);
                } else {
                    errorText.setText(AppConstants.SOMETHING_WENT_WRONG_MESSAGE);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
                SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
                if (FeatureFlags.tokenEnabled) {
                    headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
                    headers.put("refresh_token", ApiConstants.REFRESHTOKENVAL);
                }
                return headers;
            }
            @Override
            public Map<String, String> getParams() {
                // Form fields for the POST body. communityId and examId are static fields on
                // ManageLearing read when Volley builds the body, while trimmedName was captured
                // when the load began.
                Map<String, String> params = new HashMap<>();
                params.put("communityid", ManageLearing.communityId);
                params.put("loginname", trimmedName);
                params.put("examid", ManageLearing.examId);
                params.put("sourcetype", "ANDROID");
                return params;
            }
        };
        // Uses AppConstants.MAX_METWORK_TIMEOUT as the timeout and allows one retry before
        // onErrorResponse runs.
        router.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT, 1, 1.0F));
        SMUDEApp.getAppInstance();
        // Once queued, the request's callbacks run on the main thread, which is why they can touch
        // views directly.
        SMUDEApp.getInstance().addToRequestQueue(router);
    }
    /**
     * Writes the roll number and whole-number score from the given map into currentRow; the maps
     * built in this class hold one entry each. A score of "45" becomes "45 Marks", and a
     * non-numeric value throws.
     */
    public void addRollNoRow(Map<String, String> rollNoRows){
        for (Map.Entry<String, String> rollNoRow : rollNoRows.entrySet()) {
            currentRow.put("personRollNo", rollNoRow.getKey());
            int scoreInt = (int)Double.parseDouble(rollNoRow.getValue());
            currentRow.put("personExamScore", scoreInt + " Marks");
        }
    }
    /**
     * Upper bound for the score-sort loops. It is 0 before any load, otherwise the smaller of
     * submittedCount and the number of scores loaded: a count of "5" with 3 scores gives 3. A
     * non-integer submittedCount throws.
     */
    private int loadedScoreCount() {
        return examScores == null ? 0 : Math.min(Integer.parseInt(submittedCount), examScores.size());
    }

    /**
     * Mirror of addRollNoRow for the roll-number sort: writes the name and whole-number score into
     * currentRow.
     */
    public void addNameRow(Map<String, String> nameRows){
        for (Map.Entry<String, String> nameRow : nameRows.entrySet()) {
            currentRow.put("personName",  nameRow.getKey());
            int scoreInt = (int)Double.parseDouble(nameRow.getValue());
            currentRow.put("personExamScore", scoreInt + " Marks");
        }
    }
}
