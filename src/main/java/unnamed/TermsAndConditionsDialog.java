/*
 * Dialog fragment that shows payment terms with an accept checkbox and a done button. onCreateView
 * inflates the layout and binds the views, and onStart dims what lies behind and stretches the
 * window to full width. Tapping done with the box checked calls onTermsAccepted on the host
 * activity when it is one of the two confirmation screens; otherwise a centred toast asks the user
 * to accept first.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.ReregPapersConfirmationActivity;
import com.evdavia.main.activities.ResitPapersConfirmationActivity;

public class TermsAndConditionsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Static, so one fragment object is shared across every caller; nothing in this class resets
     * it.
     */
    public static TermsAndConditionsDialog instance;
    public TextView titleView;
    public TextView descriptionView;
    public TextView doneButton;
    public CheckBox acceptCheckBox;
    public Activity activity;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static TermsAndConditionsDialog getInstance() {
        if(instance == null) {
            instance = new TermsAndConditionsDialog();
        }
        return instance;
    }

    /**
     * Must run on the inflated layout before any click, since onClick reads acceptCheckBox.
     */
    public final void getViewReferences(View rootView) {
        titleView = (TextView)rootView.findViewById(R.id.tv_title);
        doneButton = (TextView)rootView.findViewById(R.id.tv_done_button);
        acceptCheckBox = (CheckBox)rootView.findViewById(R.id.chk_accept);
        descriptionView = (TextView)rootView.findViewById(R.id.tv_description);
        String paymentConfirmString = getString(R.string.payment_confirm_string);

        descriptionView.setText(paymentConfirmString);
        doneButton.setOnClickListener(this);
        acceptCheckBox.setSelected(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onClick can find the host screen to notify and can build the toast.
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done_button:
                if(acceptCheckBox.isChecked()) {
                    // A host of any other type gets no callback even when the box is checked.
                    if(activity instanceof ReregPapersConfirmationActivity) {
                        ((ReregPapersConfirmationActivity) activity).onTermsAccepted();
                    } else if(activity instanceof ResitPapersConfirmationActivity) {
                        ((ResitPapersConfirmationActivity)activity).onTermsAccepted();
                    }
                } else {
                    // Shown when done is tapped without the box checked; the dialog stays open
                    // either way, since nothing here dismisses it.
                    String fillAddrString = getResources().getString(R.string.billing_addr_check_string);
                    Toast toast = Toast.makeText(activity, fillAddrString, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions_dialog, container, false);
        getViewReferences(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns a dialog only when the fragment is shown as a dialog, which this
        // method relies on to reach its window.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // 0.8 dims the screen behind strongly; FLAG_DIM_BEHIND is needed for dimAmount to take
        // effect.
        wlp.dimAmount = 0.8f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparent_80);
    }
}
