/*
 * Shows the students who have not submitted an assessment. loadNotSubmitted POSTs the community,
 * login name and exam id, flattens the response metadata to read the two counts, and either shows
 * an empty-state message or fills the list with rows keyed SLno, personName1 and personRollNo1
 * through StudentListAdapter. The same pass fills idsMap (name to roll number) and idsMap3 (roll
 * number to name), which the header click handlers copy into TreeMaps to re-list the rows by name
 * or roll number, flipping between ascending and descending on each tap. onCreateView binds the
 * views, loads once if online, and hooks swipe-to-refresh to the same load.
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
import com.evdavia.main.network.rest.ApiConstants;
import com.evdavia.main.utilities.SMUDEUtils;
import com.evdavia.main.utilities.contants.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotSubmittedFragment extends Fragment {

	/**
	 * Created anew on each load and hidden, not dismissed, when the request answers.
	 */
	public ProgressDialog pDialog = null;
	public TextView slnoheader;
	public TextView headerstudentName;
	public TextView headerrollNumber;
	public ImageView studentnameasending;
	public ImageView rollnumberasending;
	/**
	 * False means the next tap on the name label or its arrow sorts ascending; each tap flips it.
	 * The roll-number flag below works the same way for its own pair of views.
	 */
	public boolean ascending_student_name = false;
	public boolean ascending_roll_number = false;
	public String submittedCount;
	public String notSubmittedCount;
	public SwipeRefreshLayout swipeRefresh;
	public TextView notsubmittedVar;
	public TextView errorView;
	public JSONObject metaDataObj;
	public JSONObject notSubmittedObj;
	public ArrayList<String> names, rollNumbers, submissionDates;
	public HashMap<String, HashMap<String, String>> idsMapByName;
	public HashMap<String, HashMap<String, String>> idsMapByRollNo;
	/**
	 * Roll number to name, keyed through freeKey so repeated roll numbers each keep an entry;
	 * rebuilt on each load and read by the roll-number sort.
	 */
	public HashMap<String, String> idsMap3 = new HashMap<String, String>();
	public String currentName, currentRollNo, currentSubmissionDate;
	/**
	 * Name to roll number, keyed the same way; empty until a load succeeds, so a sort tap before
	 * then shows an empty list.
	 */
	public HashMap<String, String> idsMap = new HashMap<String, String>();
	public HashMap<String, String> hashMap;
	public HashMap<String, String> rowMap;
	/**
	 * Rows of the list as first loaded, in the order the server's keys come out.
	 */
	public List<HashMap<String, String>> headerAdapterList;
	/**
	 * Rows of the most recent sort, replaced on every header tap.
	 */
	public List<HashMap<String, String>> rows;
	public Map<String, String> map;
	public Map<String, String> map3;

	/**
	 * Walks every key: a value that getJSONObject accepts is recursed into, any other is stored as
	 * its string, so nested keys land flat in one map and a later equal key overwrites an earlier
	 * one. Example: {"m":{"submittedCount":"4"},"notSubmittedCount":2} yields submittedCount "4"
	 * and notSubmittedCount "2". The map passed in is filled and returned.
	 */
	public static Map<String, String> flattenJson(JSONObject jsonObjectMetaData, Map<String, String> map2)
			throws JSONException {
		Iterator<String> iterator = jsonObjectMetaData.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = null;
			try {
				flattenJson(jsonObjectMetaData.getJSONObject(key), map2);
			} catch (Exception e) {
				value = jsonObjectMetaData.getString(key);
			}

			if (value != null) {
				map2.put(key, value);
			}
		}
		return map2;
	}

	/**
	 * True only when an active network exists and reports itself connected; calls getActivity, so
	 * the fragment must be attached.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {
			isAvailable = true;
		}
		return isAvailable;
	}

	/**
	 * Shows a spinner, then queues a POST whose answer fills or empties the list. Each call starts
	 * its own dialog and request, so a refresh during a load sends a second one.
	 */
	public final void loadNotSubmitted() {
		String userNameTrim = SMUDEUtils.getTrimmedLoginName(SMUDEApp.getInstance().getBaseContext());
		Request<String> strRequest;
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading Assesments wait... ");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setIndeterminate(true);
		pDialog.show();
		SharedPreferences sp = getActivity().getSharedPreferences("EvdaVia", 0);
		SharedPreferences.Editor editor = sp.edit();
		String accesstoken = sp.getString("usertoken", "");

		strRequest = new StringRequest(Request.Method.POST, ServerConfig.getBaseUrl() + "/v4/Student/Community/CommunityPlan/Assessment",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String GroupResponse) {
						pDialog.hide();
						try {
							// An expired token: after a successful refresh the whole load runs
							// again, otherwise the user is logged out; the list is left as it was
							// in both cases.
							if (GroupResponse.contains("invalid_grant")) {
								if (SMUDEUtils.updateToken())
									loadNotSubmitted();
								else
									SMUDEUtils.logout(getActivity());
								return;
							}
							JSONObject jsonObj = new JSONObject(GroupResponse);
							String jsonObjString = jsonObj.toString();
							JSONObject jsonObjCopy = new JSONObject((jsonObjString));
							// Only the two counts are read from metadata; flattening lets them sit
							// at any depth under it.
							metaDataObj = jsonObjCopy.getJSONObject("metadata");
							Map<String, String> map = new HashMap<String, String>();
							flattenJson(metaDataObj, map);
							submittedCount = map.get("submittedCount");
							notSubmittedCount = map.get("notSubmittedCount");

							// A missing count makes this throw, which the catch below only prints,
							// leaving the views unchanged.
							if (notSubmittedCount.equals("0")) {
								slnoheader.setVisibility(View.INVISIBLE);
								headerstudentName.setVisibility(View.INVISIBLE);
								headerrollNumber.setVisibility(View.INVISIBLE);
								studentnameasending.setVisibility(View.INVISIBLE);
								rollnumberasending.setVisibility(View.INVISIBLE);
								// Zero students: headers and arrows are hidden, the message shown,
								// and the adapter set to null to empty the list.
								notsubmittedVar.setText("No submitted values available under this section");
								notsubmittedVar.setVisibility(View.VISIBLE);
								ListView emptyLv = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
								emptyLv.setAdapter(null);
							}

							else {

								notsubmittedVar.setVisibility(View.INVISIBLE);
								slnoheader.setVisibility(View.VISIBLE);
								headerstudentName.setVisibility(View.VISIBLE);
								headerrollNumber.setVisibility(View.VISIBLE);
								studentnameasending.setVisibility(View.VISIBLE);
								rollnumberasending.setVisibility(View.VISIBLE);
								// The copy and the original hold the same data; keys are taken
								// from one and each student object read from the other under the
								// same key.
								notSubmittedObj = jsonObjCopy.getJSONObject("notSubmitted");
								JSONObject notSubmittedKeys = jsonObj.getJSONObject("notSubmitted");

								names = new ArrayList<String>();
								rollNumbers = new ArrayList<String>();
								submissionDates = new ArrayList<String>();
								headerAdapterList = new ArrayList<HashMap<String, String>>();
								names.clear();
								idsMapByName = new HashMap<String, HashMap<String, String>>();
								idsMapByRollNo = new HashMap<String, HashMap<String, String>>();
								idsMap = new HashMap<String, String>();
								// Both lookup maps are rebuilt from scratch on each load, so
								// earlier students do not linger in later sorts.
								idsMap3 = new HashMap<String, String>();

								// Row counter numbered from 1: three students give SLno 1, 2 and
								// 3.
								int i = 0;

								for (int ii=0; ii < notSubmittedKeys.names().length(); ii++) {
									i++;
									JSONObject studentinfoObj = notSubmittedObj.getJSONObject((String) notSubmittedKeys
											.names().get(ii));

									// getString throws if a student lacks any of these three
									// fields, which ends the pass in the catch below with no
									// adapter set.
									currentName = studentinfoObj.getString("personName");
									currentRollNo = studentinfoObj.getString("personRollNo");
									currentSubmissionDate = studentinfoObj.getString("personExamSubmissionDate");

									// A repeated name or roll number gets a trailing space as its
									// key (freeKey), so that the sorted lists keep a row for every
									// student.
									idsMap.put(freeKey(idsMap, currentName), currentRollNo);
									idsMap3.put(freeKey(idsMap3, currentRollNo), currentName);

									names.add(currentName);
									rollNumbers.add(currentRollNo);
									submissionDates.add(currentSubmissionDate);

									// names.get(ii) is the name just added, since the list is new
									// and grows by one per pass. Names here are padded with
									// trailing spaces; sorted rows are not.
									rowMap = new HashMap<String, String>();
									rowMap.put("SLno", i + "");
									rowMap.put("personName1", names.get(ii) + "            ");
									rowMap.put("personRollNo1", rollNumbers.get(ii));

									headerAdapterList.add(rowMap);

								}

								// The list view is found through the activity, not the fragment's
								// root view.
								StudentListAdapter adapter = new StudentListAdapter(getActivity(), headerAdapterList);
								ListView lv = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
								lv.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error1) {
				// With no network the no-internet text is shown and the empty-state message
				// hidden; any other error shows the generic message.
				pDialog.hide();
				errorView.setVisibility(View.VISIBLE);
				if (!isNetworkAvailable()) {
					errorView.setText(AppConstants.NO_INTERNET_MESSAGE);
					notsubmittedVar.setVisibility(View.INVISIBLE);
				} else {
					errorView.setText(AppConstants.SOMETHING_WENT_WRONG_MESSAGE);
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				SMUDEUtils.putHeader(headers, ApiConstants.CLIENTID, ApiConstants.CLIENTID_VAL);
				SMUDEUtils.putHeader(headers, ApiConstants.APIKEY, ApiConstants.APIKEY_VAL);
				if (AppConfig.sendAuthTokens) {
					headers.put("access_token", ApiConstants.ACCESSTOKENVAL);
					headers.put("refresh_token",
							ApiConstants.REFRESHTOKENVAL);
				}
				return headers;
			}

			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// communityId and examId are static fields of ManageLearing and must hold the
				// current values when the request is sent.
				params.put("communityid", ManageLearing.communityId);
				params.put("loginname", userNameTrim);
				params.put("examid", ManageLearing.examId);
				params.put("sourcetype", "ANDROID");
				return params;
			}

		};
		// One retry; Volley grows the timeout by the backoff multiplier, so with 1.0 the retry
		// waits twice as long, e.g. 10000 ms then 20000 ms.
		strRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.MAX_METWORK_TIMEOUT, 1, 1.0F));
		SMUDEApp.getAppInstance();
		SMUDEApp.getInstance().addToRequestQueue(strRequest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Header views are bound first, since the click listeners below and the offline branch use
		// them.
		View rootView = inflater.inflate(R.layout.fragment_manage_not_submitted_listview, container, false);

		slnoheader = (TextView) rootView.findViewById(R.id.header_slno);
		headerstudentName = (TextView) rootView.findViewById(R.id.header_student_name);
		headerrollNumber = (TextView) rootView.findViewById(R.id.header_roll_number);
		studentnameasending = (ImageView) rootView.findViewById(R.id.header_student_name_asending);
		rollnumberasending = (ImageView) rootView.findViewById(R.id.header_roll_number_asending);

		headerstudentName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// First tap: a TreeMap copy of idsMap orders names by String natural order, which
				// is case-sensitive, so "Zoe" comes before "adam"; a repeated name with its
				// trailing space follows the plain one, e.g. "Ann" then "Ann ". SLno is renumbered
				// from 1 in the new order.
				if (!ascending_student_name) {

					int i = 0;

					rows = new ArrayList<HashMap<String, String>>();
					map3 = new TreeMap<String, String>(idsMap);

					for (Map.Entry<String, String> entry : map3.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personName1", entry.getKey() + "");
						hashMap.put("personRollNo1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					// The down arrow marks that ascending order is now shown.
					studentnameasending.setImageResource(R.drawable.down_arrow);
					ascending_student_name = true;
				}

				else {
					rows = new ArrayList<HashMap<String, String>>();
					// descendingMap reverses the same order, so lower-case names now come before
					// upper-case ones.
					map3 = new TreeMap<String, String>(idsMap).descendingMap();
					int i = 0;
					for (Map.Entry<String, String> entry : map3.entrySet()) {
						i++;
						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personName1", entry.getKey() + "");
						hashMap.put("personRollNo1", entry.getValue() + "");
						rows.add(hashMap);
					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					studentnameasending.setImageResource(R.drawable.up_arrow);
					ascending_student_name = false;
				}

			}
		});

		// Does exactly what tapping the name label does and shares its flag, so taps on either
		// alternate the order.
		studentnameasending.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ascending_student_name) {

					int i = 0;

					rows = new ArrayList<HashMap<String, String>>();
					map3 = new TreeMap<String, String>(idsMap);

					for (Map.Entry<String, String> entry : map3.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personName1", entry.getKey() + "");
						hashMap.put("personRollNo1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					studentnameasending.setImageResource(R.drawable.down_arrow);
					ascending_student_name = true;
				}

				else {
					rows = new ArrayList<HashMap<String, String>>();
					map3 = new TreeMap<String, String>(idsMap).descendingMap();
					int i = 0;
					for (Map.Entry<String, String> entry : map3.entrySet()) {
						i++;
						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personName1", entry.getKey() + "");
						hashMap.put("personRollNo1", entry.getValue() + "");
						rows.add(hashMap);
					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					studentnameasending.setImageResource(R.drawable.up_arrow);
					ascending_student_name = false;
				}

			}
		});

		headerrollNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Roll numbers sort as strings, not numbers: "10" comes before "9". Keys here are
				// roll numbers, so the two row fields are filled from key and value the other way
				// round from the name sort.
				if (!ascending_roll_number) {

					int i = 0;

					rows = new ArrayList<HashMap<String, String>>();
					map = new TreeMap<String, String>(idsMap3);

					for (Map.Entry<String, String> entry : map.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personRollNo1", entry.getKey() + "");
						hashMap.put("personName1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					rollnumberasending.setImageResource(R.drawable.down_arrow);
					ascending_roll_number = true;
				}

				else {
					rows = new ArrayList<HashMap<String, String>>();
					// Descending string order of roll numbers, e.g. "9" before "10".
					map = new TreeMap<String, String>(idsMap3).descendingMap();
					int i = 0;
					for (Map.Entry<String, String> entry : map.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personRollNo1", entry.getKey() + "");
						hashMap.put("personName1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					rollnumberasending.setImageResource(R.drawable.up_arrow);
					ascending_roll_number = false;
				}

			}
		});

		// Same as tapping the roll-number label, on the same flag.
		rollnumberasending.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ascending_roll_number) {

					int i = 0;

					rows = new ArrayList<HashMap<String, String>>();
					map = new TreeMap<String, String>(idsMap3);

					for (Map.Entry<String, String> entry : map.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personRollNo1", entry.getKey() + "");
						hashMap.put("personName1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					rollnumberasending.setImageResource(R.drawable.down_arrow);
					ascending_roll_number = true;
				}

				else {
					rows = new ArrayList<HashMap<String, String>>();
					map = new TreeMap<String, String>(idsMap3).descendingMap();
					int i = 0;
					for (Map.Entry<String, String> entry : map.entrySet()) {
						i++;

						hashMap = new HashMap<String, String>();
						hashMap.put("SLno", "" + i);
						hashMap.put("personRollNo1", entry.getKey() + "");
						hashMap.put("personName1", entry.getValue() + "");
						rows.add(hashMap);

					}

					StudentListAdapter adapter1 = new StudentListAdapter(getActivity(), rows);
					ListView lv1 = (ListView) getActivity().findViewById(R.id.custom_list_manage_not_submitted);
					lv1.setAdapter(adapter1);
					rollnumberasending.setImageResource(R.drawable.up_arrow);
					ascending_roll_number = false;
				}

			}
		});
		// Bound here, before the first load below, because the load's callbacks write to them.
		notsubmittedVar = (TextView) rootView.findViewById(R.id.dataNotAvilable);
		errorView = (TextView) rootView.findViewById(R.id.new_discussion_error);

		// Offline at creation: no request is sent; headers are hidden and the no-internet text
		// shown until a refresh succeeds.
		if (!isNetworkAvailable()) {
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(AppConstants.NO_INTERNET_MESSAGE);
			notsubmittedVar.setVisibility(View.INVISIBLE);
			slnoheader.setVisibility(View.INVISIBLE);
			headerstudentName.setVisibility(View.INVISIBLE);
			headerrollNumber.setVisibility(View.INVISIBLE);
			studentnameasending.setVisibility(View.INVISIBLE);
			rollnumberasending.setVisibility(View.INVISIBLE);

		} else {
			loadNotSubmitted();
		}

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.not_sumitted_swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}

			// Online: hides the error and reloads. The refresh spinner stops at once, not when the
			// answer comes; the load's own dialog shows progress instead.
			public final void refreshData() {
				if (isNetworkAvailable()) {
					errorView.setVisibility(View.INVISIBLE);
					loadNotSubmitted();
				} else {
					errorView.setVisibility(View.VISIBLE);
					errorView.setText(AppConstants.NO_INTERNET_MESSAGE);
				}
				swipeRefresh.setRefreshing(false);
			}
		});

		return rootView;

	}

	/**
	 * The key itself, or, when the map already holds it, the key with as many trailing spaces as
	 * make it new. The spaces do not show in the list rows.
	 */
	public static String freeKey(Map<String, ?> map, String key) {
		// E.g. with "Ann" and "Ann " already present, "Ann" comes back as "Ann" plus two spaces.
		while (map.containsKey(key)) {
			key += " ";
		}
		return key;
	}
}
