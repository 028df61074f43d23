/*
 * Shows one row per BankModel by name and turns a tap into a payment. pay asks the server for a
 * transaction id, stores it on the tapped BankModel and hands that model to the activity, which
 * starts the net-banking or card flow. The request runs asynchronously through Retrofit, whose
 * callbacks run on the main thread on Android, so they may show toasts and touch the activity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.PaymentModeSelectionActivity;
import com.evdavia.main.models.BankModel;
import com.evdavia.main.models.TransactionRecord;
import com.evdavia.main.network.rest.SMUDEApi;
import com.evdavia.main.utilities.SMUDEUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The payment options of the chosen tab (card types or net-banking banks). A tap asks the server
 * for the attempt's transaction id (getTransaction, payment type "1" resit / "0" re-registration,
 * as the order records), then pays with that option: net banking for a bank, card payment
 * otherwise.
 */
public class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.BankHolder> {

    public final PaymentModeSelectionActivity activity;
    public final List<BankModel> banks;

    public BanksAdapter(PaymentModeSelectionActivity activity, List<BankModel> banks) {
        this.activity = activity;
        this.banks = banks;
    }

    @Override
    public BankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(BankHolder holder, int position) {
        final BankModel bank = banks.get(position);
        holder.name.setText(bank.getBankName());
        // The listener captures this row's BankModel and is replaced each time the holder is
        // rebound, so a recycled row pays with its current bank.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(bank);
            }
        });
    }

    public void pay(final BankModel bank) {
        // The login name identifies the user; isResit picks the payment type sent with it.
        SMUDEApi.getInstance().mSMUDEApiService.getTransactionID(SMUDEUtils.getLoginName(activity),
                activity.isResit() ? "1" : "0").enqueue(new Callback<TransactionRecord>() {
            @Override
            public void onResponse(Call<TransactionRecord> call, Response<TransactionRecord> response) {
                TransactionRecord record = response.body();
                // A null body, as for an HTTP error, or a missing id ends the attempt with the
                // server-down toast, and no payment starts.
                if (record == null || record.getTransactionID() == null) {
                    SMUDEUtils.showToastMessage(activity.getString(R.string.error_server_down_toast));
                    return;
                }
                // Stored before starting, so the payment step can read the id from the model.
                bank.setTransactionID(record.getTransactionID());
                // A null-safe comparison: a missing or any other type goes to card payment.
                if ("NETBANK".equals(bank.getTransactionType())) {
                    activity.startNetBankingPayment(bank);
                } else {
                    activity.startCardPayment(bank);
                }
            }

            @Override
            public void onFailure(Call<TransactionRecord> call, Throwable t) {
                // Network or conversion failures show the same toast as a bad answer.
                SMUDEUtils.showToastMessage(activity.getString(R.string.error_server_down_toast));
            }
        });
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public static class BankHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public BankHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.bank_name);
        }
    }
}
