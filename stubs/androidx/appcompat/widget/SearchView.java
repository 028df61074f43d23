// Stand-in for androidx SearchView (not served): only the members this app calls.
// A text field with a close button. Typing reports onQueryTextChange; the IME search/done
// action (or setQuery(q, true)) reports onQueryTextSubmit and, when that returns false, sends
// ACTION_SEARCH to the searchable activity as SearchView does. The close button clears the
// text, or on empty text reports onClose.
package androidx.appcompat.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {

    private final EditText queryText;
    private final ImageView closeButton;
    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;
    private SearchableInfo searchable;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports every text change, even one that leaves the text the same; androidx
                // SearchView calls onQueryTextChange only when the text differs from the last one
                // reported.
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queryText.getText().length() > 0) {
                    queryText.setText("");
                    queryText.requestFocus();
                } else if (closeListener == null || !closeListener.onClose()) {
                    // androidx SearchView acts here only when iconified by default, and then also
                    // collapses to its icon; this stub has no iconified state and always just
                    // clears focus.
                    queryText.clearFocus();
                }
            }
        });
    }

    public void setSearchableInfo(SearchableInfo searchable) {
        this.searchable = searchable;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnQueryTextFocusChangeListener(OnFocusChangeListener listener) {
        queryText.setOnFocusChangeListener(listener);
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        if (query != null) {
            queryText.setSelection(queryText.length());
        }
        if (submit && query != null && query.length() > 0) {
            submitQuery();
        }
    }

    private void submitQuery() {
        String query = queryText.getText().toString();
        if (query.trim().length() == 0) {
            return;
        }
        if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query)) {
            if (searchable != null && searchable.getSearchActivity() != null) {
                Intent intent = new Intent(Intent.ACTION_SEARCH);
                intent.setComponent(searchable.getSearchActivity());
                intent.putExtra(SearchManager.QUERY, query);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

    public interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {

        boolean onClose();
    }
}
