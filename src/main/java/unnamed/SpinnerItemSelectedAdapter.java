/*
 * Wraps an ArrayAdapter for a Spinner and adds an extra row at position 0 by shifting every
 * position by one before asking the wrapped adapter. The count, item, id and both view methods
 * apply that shift. Observers are passed through to the wrapped adapter, so its data changes still
 * reach the spinner.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

/**
 * A spinner adapter with a prompt row ("Select ...", the given layout) before the wrapped
 * adapter's items. The prompt row's id is -1, so a spinner whose selected id is -1 has no choice
 * yet; item n of the wrapped adapter is at position n + 1.
 */
public class SpinnerItemSelectedAdapter implements SpinnerAdapter {

    public final ArrayAdapter<?> adapter;
    public final int promptLayout;
    public final LayoutInflater inflater;

    public SpinnerItemSelectedAdapter(ArrayAdapter<?> adapter, int promptLayout, Context context) {
        this.adapter = adapter;
        this.promptLayout = promptLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 has no item of its own, so null is returned for it.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Example: with three wrapped items, positions 0 to 3 give the ids -1, 0, 1 and 2.
        return position - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The prompt is inflated fresh each time and the wrapped adapter gets null instead of
        // convertView, so a recycled view of one kind is never handed to the other.
        return position == 0 ? inflater.inflate(promptLayout, parent, false)
                : adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? inflater.inflate(promptLayout, parent, false)
                : adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type for both kinds of row, which matches never passing convertView on
        // above.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The prompt row is always there, so this adapter reports itself as not empty even when
        // the wrapped one has no items.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
