/*
 * On submit the form checks its two text fields, builds a Retrofit call with the selected type and
 * the login name, and disables the button while the call is queued. The reply body is read as a
 * JSON object. An "error" object shows its message. Otherwise the "ticket" object becomes a
 * HelpDeskDetails, which is appended to both of HelpDeskActivity's static lists before the form
 * closes.
 */
package com.evdavia.main.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdavia.imamanipal.R;
import com.evdavia.main.models.HelpDeskDetails;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import libs.edunxt.com.activityhandler.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A new help-desk ticket: title, type and description go to the help desk; its reply's message
 * (or error) is shown, and a created ticket joins the ticket list (HelpDeskActivity's lists,
 * which show it when that screen resumes) and closes the form.
 */
public class HelpDeskNewRequestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These labels fill the spinner, and the chosen label is sent as the ticket type exactly as
     * written here.
     */
    public static final String[] TICKET_TYPES = {"Academic", "Examination", "Technical", "Payment", "Other"};

    public EditText titleInput;
    public Spinner typeSpinner;
    public EditText descriptionInput;
    public Button submitButton;

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_help_desk_new_request;
    }

    @Override
    public void getViewReferences() {
        titleInput = getEditText(R.id.et_ticket_title);
        typeSpinner = (Spinner) findViewById(R.id.sp_ticket_type);
        descriptionInput = getEditText(R.id.et_ticket_description);
        submitButton = getButton(R.id.btn_ticket_submit);
    }

    @Override
    public void extractArguments(Bundle arguments) {
    }

    @Override
    public void initViews() {
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, TICKET_TYPES));
        setOnClickListener(this, submitButton);
    }

    @Override
    public void onClick(View view) {
        // Trimming makes input that is only spaces count as empty, and only trimmed text is ever
        // sent.
        String title = titleInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        // The title is checked first, so with both fields blank only the title shows an error. A
        // failed check sends nothing and leaves the button enabled.
        if (title.isEmpty()) {
            titleInput.setError("Enter a title");
            return;
        }
        if (description.isEmpty()) {
            descriptionInput.setError("Describe your request");
            return;
        }
        Call<JsonElement> call = SMUDEApi.getInstance().getNewTicketRequest(title,
                typeSpinner.getSelectedItem().toString(), description, SMUDEUtils.getLoginName(this));
        // A null call ends the tap with nothing sent and nothing shown; the button has not been
        // disabled yet, so it stays usable.
        if (call == null) {
            return;
        }
        // Disabled so a second tap cannot queue a duplicate ticket while this one is in flight;
        // both callbacks enable it again first thing.
        submitButton.setEnabled(false);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                submitButton.setEnabled(true);
                try {
                    // String.valueOf turns a null body into the text "null", which is not a JSON
                    // object, so an empty reply ends in the catch and shows the server-down
                    // message.
                    JSONObject reply = new JSONObject(String.valueOf(response.body()));
                    if (reply.has("error")) {
                        SMUDEUtils.showSnackbar(getRootView(), "Error", reply.getJSONObject("error").optString("message"));
                    } else {
                        SMUDEUtils.showSnackbar(getRootView(), "Ticket raised", reply.optString("message"));
                        // getJSONObject throws when "ticket" is absent. That happens after the
                        // success snackbar has shown, so the catch then shows the error message
                        // and the form stays open.
                        JSONObject ticket = reply.getJSONObject("ticket");
                        HelpDeskDetails details = new HelpDeskDetails(ticket.optString("ticketnumber"),
                                ticket.optString("title"), ticket.optString("createdon"), ticket.optString("status"));
                        // Only helpDeskDetails is null-checked; filteredDetails is added to under
                        // that same check, so the two lists grow together.
                        if (HelpDeskActivity.helpDeskDetails != null) {
                            HelpDeskActivity.helpDeskDetails.add(details);
                            HelpDeskActivity.filteredDetails.add(details);
                        }
                        // The form closes only on this success path, so after any error the typed
                        // text is still there for another try.
                        finish();
                    }
                } catch (Exception e) {
                    SMUDEUtils.showSnackbar(getRootView(), "Error", getString(R.string.error_server_down_toast));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                submitButton.setEnabled(true);
                SMUDEUtils.showSnackbar(getRootView(), "Error", getString(R.string.error_server_down_toast));
            }
        });
    }
}
