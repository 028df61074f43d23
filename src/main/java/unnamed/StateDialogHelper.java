/*
 * A dialog that lists state names filled from a JSON array and, on a tap, writes the matching code
 * into the billing address. setStates must run before the dialog's view is built, because
 * onCreateView gives names to the list adapter. codes and names are parallel lists, so a row's
 * position selects its code. One shared instance is used.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The state picker of the billing address: the states of the last state-list reply (code and
 * description); the chosen state's code is kept, becomes the billing address's state (shown again
 * with its name) and the picker closes.
 */
public class StateDialogHelper extends DialogFragment {

    public static StateDialogHelper instance;

    /**
     * Index i of codes and names always describes the same state, because setStates adds to both
     * lists together or to neither.
     */
    public final List<String> codes = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public String selectedStateCode;

    public static StateDialogHelper getInstance() {
        if (instance == null) {
            instance = new StateDialogHelper();
        }
        return instance;
    }

    public void setStates(JSONArray states) {
        codes.clear();
        names.clear();
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.optJSONObject(i);
            // Entries that are not objects or have no "stateCode" are skipped, so list positions
            // count only the usable states.
            if (state != null && state.has("stateCode")) {
                codes.add(state.optString("stateCode"));
                // The code is used as the name when the description key is absent.
                names.add(state.optString("stateDecsription", state.optString("stateCode")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The adapter is backed by the names list itself, not by a copy of it.
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedStateCode = codes.get(position);
                BillingAddressFragment billing = BillingAddressFragment.getInstance();
                // With no address loaded, the code is still kept in selectedStateCode but nothing
                // is shown.
                if (billing.getAddress() != null) {
                    billing.getAddress().setState(selectedStateCode);
                    billing.displayAddress();
                }
                dismiss();
            }
        });
        return list;
    }
}
