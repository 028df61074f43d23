/*
 * Shows the billing address of the user identified by the trimmed login name, and opens a state
 * picker for editing it. initViews calls loadUserProfile when a network is available. That POST's
 * response is parsed with Gson into the address field, its phone and email are passed to either of
 * two confirmation activities, and displayAddress is called. displayAddress posts a second request
 * for the state list, turns the stored state code into a name and fills the text view. Tapping
 * edit once the inline progress bar is gone calls loadStates, which fetches the same list under a
 * blocking dialog and shows it through the shared StateDialogHelper.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ReregPapersConfirmationActivity;
import com.evdavia.main.activities.ResitPapersConfirmationActivity;
import com.evdavia.main.models.BillingAddressModel;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import libs.edunxt.com.activityhandler.BaseFragment;
import libs.edunxt.com.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingAddressFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Set once by getInstance and then returned to every caller, so the fragment and its field
   * values are shared.
   */
  public static BillingAddressFragment instance;
  /**
   * Blocking dialog created in getViewReferences and configured in initViews; loadStates shows it
   * and the state request handlers dismiss it.
   */
  public ProgressDialog progressDialog;
  public TextView addressView;
  public ImageView editButton;
  /**
   * Profile returned by the server, set through storeAddress; displayAddress does nothing while it
   * is null.
   */
  public BillingAddressModel address;
  /**
   * Set true in onDestroy and false again in onResume; the displayAddress response handlers check
   * it before touching the views.
   */
  public boolean destroyed = false;
  /**
   * Inline spinner shown during the profile load; while it is visible, onClick ignores the edit
   * button.
   */
  public ProgressBar progressBar;
  
  public static BillingAddressFragment getInstance() {
    if (instance == null)
      instance = new BillingAddressFragment();
    return instance;
  }
  
  @Override
  public void extractArguments(Bundle argsBundle) {}
  
  @Override
  public View getDefaultLayout(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_billing_address_edit, container, false);
  }
  
  @Override
  public void getViewReferences(View finder) {
    this.addressView = getTextView(finder, R.id.tv_billing_addr);
    this.editButton = getImageView(finder, R.id.btn_edit);
    this.progressBar = (ProgressBar)finder.findViewById(R.id.pb_bill_addr_load);
    // Built here from the host activity, so getViewReferences must run before initViews,
    // loadStates or any request handler uses the dialog.
    this.progressDialog = new ProgressDialog(getBaseActivity());
  }
  
  /**
   * Shows the inline progress bar and requests the profile for the trimmed login name. The
   * displayAddress response handler hides the bar, and so does a failed request, so that the edit
   * button works again.
   */
  public void loadUserProfile() {
    this.progressBar.setVisibility(View.VISIBLE);
    try {
      String rollNo = SMUDEUtils.getTrimmedLoginName(getBaseActivity());
      Logger.d("Billing", "Login Name:" + rollNo);
      // Each call gets a new request queue from RequestQueueProvider; no queue is kept in a field.
      RequestQueue queue = RequestQueueProvider.newRequestQueue(getBaseActivity());
      String url = "https://dev-store.example/location/locationServices/fetchUserProfile".replace(" ", "%20");
      // The roll number is inserted without quotes, so the JSONObject constructor below parses it
      // as a bare JSON value; if that throws, the outer catch logs and dismisses the dialog.
      String requestBody = "{\n  \"rollNumber\":" + rollNo + "\n" + "}";
      Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
        1,
        url,
        new JSONObject(requestBody),
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              Logger.d("Billing", "onResponse Success:" + response.toString());
              // Gson maps the whole response object onto BillingAddressModel by field name.
              BillingAddressModel  address=  new Gson().fromJson(  response.toString(),BillingAddressModel.class);
              if(address!=null){
                // Stored before displayAddress because that method returns at once on a null
                // address, and its handlers read the field back through readAddress.
                storeAddress(BillingAddressFragment.this, address);
                displayAddress();
                // Phone and email are passed on only when the host is one of the two confirmation
                // activities; any other host just gets the displayed address.
                if(getBaseActivity() instanceof ReregPapersConfirmationActivity){
                  ((ReregPapersConfirmationActivity) getBaseActivity()).setContactDetails(address.getPhoneNo(),address.getEmailId());
                }
                else if(getBaseActivity() instanceof ResitPapersConfirmationActivity){
                  ((ResitPapersConfirmationActivity) getBaseActivity()).setContactDetails(address.getPhoneNo(),address.getEmailId());
                }
              }
            } catch (Exception e) {
              // A parse or callback failure is logged and the progress bar is hidden.
              SMUDEUtils.printStack(e);
              progressBar.setVisibility(View.GONE);
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Logger.d("Billing", "onResponse onError:" + error.toString());
            progressDialog.dismiss();
            progressBar.setVisibility(View.GONE);
          }
        }) {
        // Basic auth from the fixed user:password pair; NO_WRAP keeps the Base64 text on one line,
        // because a line break inside a header value would break the header.
        @Override
        public Map<String, String> getHeaders()
          throws AuthFailureError {
          Map<String, String> params = new HashMap<>();
          String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
          String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
          params.put("Authorization", auth);
          params.put("Content-Type", "application/json");
          params.put("Accept", "application/json");
          return params;
        }
      };
      // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
      queue.add(jsonObjectRequest);
    } catch (Exception e) {
      Logger.d("Billing", "Volley Request error:" + e);
      progressDialog.dismiss();
    }
  }
  
  public void loadStates() {
    // Checked so that a repeated call doesn't show a dialog that is already on screen.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
    try {
      
      String rollNo = SMUDEUtils.getTrimmedLoginName(getBaseActivity());
      Logger.d("Billing", "Login Name:" + rollNo);
      RequestQueue queue = RequestQueueProvider.newRequestQueue(getBaseActivity());
      String url = "https://dev-store.example/location/locationServices/fetchLocations".replace(" ", "%20");
      // Same fetchState body as in displayAddress, so both requests get the same state list.
      String requestBody = "{\n" + "  \"requestType\":\"fetchState\"\n" + " \n}";
      Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
        1,
        url,
        new JSONObject(requestBody),
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            try {
              getProgressDialog(BillingAddressFragment.this).dismiss();
              // A response without a data key only closes the dialog, and no picker opens.
              if (response != null && response.has("data")) {
                JSONArray dataArray = response.getJSONArray("data");
                // The list is kept on the shared StateDialogHelper instance, which the picker
                // shown next reads from.
                StateDialogHelper.getInstance().setStates(dataArray);
                showStatePicker();
              }
            } catch (Exception e) {
              SMUDEUtils.printStack(e);
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Logger.d("Billing", "onResponse onError:" + error.toString());
            getProgressDialog(BillingAddressFragment.this).dismiss();
          }
        }) {
        @Override
        public Map<String, String> getHeaders()
          throws AuthFailureError {
          Map<String, String> params = new HashMap<>();
          String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
          String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
          params.put("Authorization", auth);
          params.put("Content-Type", "application/json");
          params.put("Accept", "application/json");
          return params;
        }
      };
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
      queue.add(jsonObjectRequest);
    } catch (Exception e) {
      Logger.d("Billing", "Volley Request error:" + e);
      progressDialog.dismiss();
    }
  }
  
  @Override
  public void initViews() {
    progressDialog.setMessage(getString(R.string.loading_text));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Cleared first, so the view stays blank until the profile and state lookups fill it.
    addressView.setText("");
    editButton.setOnClickListener(this);
    // Without a network only a toast appears and the address stays blank.
    if (SMUDEUtils.isNetworkAvailable(getBaseActivity())) {
      loadUserProfile();
    } else {
      SMUDEUtils.showToastMessage(getResources().getString(R.string.no_network_dialog_desc));
    }
  }
  
  // Fetches the state list to resolve the address's state code before showing the address.
  public void displayAddress() {
    
    // Without a profile there is nothing to resolve, so no request is sent and the view is left as
    // it is.
    if (address == null)
      return;
    try {
      
      String rollNo = SMUDEUtils.getTrimmedLoginName(getBaseActivity());
      Logger.d("Billing", "Login Name:" + rollNo);
      RequestQueue queue = RequestQueueProvider.newRequestQueue(getBaseActivity());
      String url = "https://dev-store.example/location/locationServices/fetchLocations".replace(" ", "%20");
      String requestBody = "{\n" + "  \"requestType\":\"fetchState\"\n" + " \n}";
      Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
              1,
              url,
              new JSONObject(requestBody),
              new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                  try {
                    // The response can arrive after the fragment has left its activity; this check
                    // and the destroyed flag keep it from writing to views then.
                    if (isDetached()) {
                      return;
                    }
                    if (destroyed)
                      return;
                    if (response != null && response.has("data")) {
                      JSONArray dataArray = response.getJSONArray("data");
                      if (dataArray != null) {
                        String stateName = "";
                        // Linear scan for the first entry whose stateCode equals the address
                        // state, ignoring case, and that has a stateDecsription; for example,
                        // state "ab" matches stateCode "AB". A match without a description doesn't
                        // end the scan, and with no match stateName stays empty.
                        for (int i = 0; i < dataArray.length(); i++) {
    
                            JSONObject dataItem = dataArray.getJSONObject(i);
    
                            if (dataItem.has("stateCode") && dataItem.getString("stateCode").equalsIgnoreCase(readAddress(BillingAddressFragment.this).getState())) {
    
                                if (dataItem.has("stateDecsription")) {
                                    stateName = dataItem.getString("stateDecsription");
                                    break;
                                }
                            }
                        }
    
                          String adress = readAddress(BillingAddressFragment.this).getHouseNo() + ",\n" + readAddress(BillingAddressFragment.this).getStreet() + ", "
                                  + readAddress(BillingAddressFragment.this).getStreet1() + ",\n" + readAddress(BillingAddressFragment.this).getCity() + " -" + readAddress(BillingAddressFragment.this).getPincode() + ",\n"
                                  + "" + stateName + "- "+getResources().getString(R.string.country_name);

                        // Only non-empty parts are collected, in the order house number, street,
                        // street1, city, pincode and state name, so blanks add no separators. For
                        // example, houseNo "12", an empty street, street1 "Main", city "Town", an
                        // empty pincode and no state give ["12", "Main", "Town"] for StringJoin.
                        List<String>adressValueList=new ArrayList<>();
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getHouseNo())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getHouseNo());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getStreet());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet1())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getStreet1());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getCity())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getCity());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getPincode())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getPincode());
                        }
                        if(!TextUtils.isEmpty(stateName)){
                          adressValueList.add(stateName);
                        }
                        String displayAddress=SMUDEUtils.StringJoin(adressValueList);
                        getAddressView(BillingAddressFragment.this).setText(displayAddress);
                        // Hiding the bar ends the loading state begun in loadUserProfile and lets
                        // the edit button work.
                        getProgressBar(BillingAddressFragment.this).setVisibility(View.GONE);
                      } else {
                        String adress = readAddress(BillingAddressFragment.this).getHouseNo() + ",\n" + readAddress(BillingAddressFragment.this).getStreet() + ", "
                                + readAddress(BillingAddressFragment.this).getStreet1() + ",\n" + readAddress(BillingAddressFragment.this).getCity() + " -" + readAddress(BillingAddressFragment.this).getPincode() + ",\n"
                                + "- "+getResources().getString(R.string.country_name);

                        // Fallback without a state name: the same non-empty parts of the stored
                        // address.
                        List<String>adressValueList=new ArrayList<>();
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getHouseNo())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getHouseNo());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getStreet());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet1())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getStreet1());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getCity())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getCity());
                        }
                        if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getPincode())){
                          adressValueList.add(readAddress(BillingAddressFragment.this).getPincode());
                        }
                        String displayAddress=SMUDEUtils.StringJoin(adressValueList);
                        getAddressView(BillingAddressFragment.this).setText(displayAddress);
                        
                        getProgressBar(BillingAddressFragment.this).setVisibility(View.GONE);
                      }

                    }
                  } catch (Exception e) {
                    // A failure while reading the list still shows the address, without the state
                    // name, unless the fragment is detached or destroyed; the detached check comes
                    // before logging and the destroyed check after it.
                    if (isDetached()) {
                      return;
                    }
                    SMUDEUtils.printStack(e);
                    if (destroyed)
                      return;
                    String adress = readAddress(BillingAddressFragment.this).getHouseNo() + ",\n" + readAddress(BillingAddressFragment.this).getStreet() + ", "
                            + readAddress(BillingAddressFragment.this).getStreet1() + ",\n" + readAddress(BillingAddressFragment.this).getCity() + " -" + readAddress(BillingAddressFragment.this).getPincode() + ",\n"
                            + "- "+getResources().getString(R.string.country_name);

                    List<String>adressValueList=new ArrayList<>();
                    if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getHouseNo())){
                      adressValueList.add(readAddress(BillingAddressFragment.this).getHouseNo());
                    }
                    if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet())){
                      adressValueList.add(readAddress(BillingAddressFragment.this).getStreet());
                    }
                    if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getStreet1())){
                      adressValueList.add(readAddress(BillingAddressFragment.this).getStreet1());
                    }
                    if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getCity())){
                      adressValueList.add(readAddress(BillingAddressFragment.this).getCity());
                    }
                    if(!TextUtils.isEmpty(readAddress(BillingAddressFragment.this).getPincode())){
                      adressValueList.add(readAddress(BillingAddressFragment.this).getPincode());
                    }
                    String displayAddress=SMUDEUtils.StringJoin(adressValueList);
                    getAddressView(BillingAddressFragment.this).setText(displayAddress);
                    getProgressBar(BillingAddressFragment.this).setVisibility(View.GONE);
                    
                  }
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  Logger.d("Billing", "onResponse onError:" + error.toString());
                  // A failed state request only dismisses the dialog; the address text is not
                  // filled here.
                  if (isDetached()) {
                    return;
                  }
                  getProgressDialog(BillingAddressFragment.this).dismiss();
    
                }
              }) {
        // Same Basic auth and JSON headers as the other two requests.
        @Override
        public Map<String, String> getHeaders()
                throws AuthFailureError {
          Map<String, String> params = new HashMap<>();
          String creds = String.format("%s:%s", "API_USERNAME", "API_PASSWORD");
          String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
          params.put("Authorization", auth);
          params.put("Content-Type", "application/json");
          params.put("Accept", "application/json");
          return params;
        }
      };
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
      queue.add(jsonObjectRequest);
    } catch (Exception e) {
      Logger.d("Billing", "Volley Request error:" + e);
      progressDialog.dismiss();
    }
    
  }
  
  public BillingAddressModel getAddress() {
    return address;
  }
  
  public void showStatePicker() {
    // Posted to the UI thread, where fragment transactions and dialog display have to run.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
        // Theme 0 keeps the default theme; the style is set on the shared instance before every
        // show.
        StateDialogHelper.getInstance().setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Shown under the tag "dialog" through a new transaction from the host's support fragment
        // manager.
        StateDialogHelper.getInstance().show(ft, "dialog");
      }
    });
  }
  
  /**
   * Writes the view directly, bypassing the address field and the state lookup.
   */
  public void setAddressText(String adress) {
    this.addressView.setText(adress);
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_edit:
        // Edit taps are ignored while the progress bar shows, which lasts until the address or its
        // fallback has been displayed, or the profile request has failed.
        if (progressBar.getVisibility() == View.VISIBLE) {
          return;
        }
        // Editing needs the state list, so loadStates runs only when a network is available;
        // otherwise a toast is shown.
        if (SMUDEUtils.isNetworkAvailable(getBaseActivity())) {
          loadStates();
        } else {
          SMUDEUtils.showToastMessage(getResources().getString(R.string.no_network_dialog_desc));
        }
        break;
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Lets pending displayAddress responses see that the views are gone.
    destroyed = true;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Cleared on resume, so the shared instance handles responses again when it is shown again.
    destroyed = false;
  }
  
  /**
   * Static accessors through which the anonymous listeners reach the fragment's fields by an
   * explicit instance.
   */
  public static TextView getAddressView(BillingAddressFragment fragment) {
    return fragment.addressView;
  }
  
  /**
   * Returns the stored value, so the call can be used inline.
   */
  public static BillingAddressModel storeAddress(BillingAddressFragment fragment, BillingAddressModel adress) {
    fragment.address = adress;
    return adress;
  }
  
  public static BillingAddressModel readAddress(BillingAddressFragment fragment) {
    return fragment.address;
  }
  
  public static ProgressDialog getProgressDialog(BillingAddressFragment fragment) {
    return fragment.progressDialog;
  }
  
  public static ProgressBar getProgressBar(BillingAddressFragment fragment) {
    return fragment.progressBar;
  }
  
}
