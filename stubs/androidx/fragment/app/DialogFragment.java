// Stand-in for androidx DialogFragment (not served): only the members this app calls.
// A fragment added without a container whose view is shown in a Dialog: the dialog is made
// once the fragment's view exists, shown while the fragment is started, and dismissing it
// removes the fragment (and removing the fragment dismisses it).
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;

    private int style = STYLE_NORMAL;
    private int theme;
    private Dialog dialog;
    private boolean viewDestroyed;

    public DialogFragment() {
    }

    public void setStyle(int style, int theme) {
        this.style = style;
        if (theme != 0) {
            this.theme = theme;
        }
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commit();
    }

    public void dismiss() {
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
        }
        if (isAdded()) {
            // Commits allowing state loss, so this acts like DialogFragment's
            // dismissAllowingStateLoss; the library's dismiss commits normally.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewDestroyed = false;
        // Unlike DialogFragment, this never sets the dialog's owner activity, cancelable flag,
        // cancel listener or saved dialog state.
        dialog = onCreateDialog(savedInstanceState);
        if (style == STYLE_NO_TITLE) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            dialog.setContentView(view);
        }
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.dismiss();
            dialog = null;
        }
    }

    /** The user closed the dialog: the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogInterface == dialog && !viewDestroyed) {
            viewDestroyed = true;
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
