package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavia.imamanipal.R;
import com.evdavia.main.activities.PaymentModeSelectionActivity;
import com.evdavia.main.models.BankModel;

import java.util.List;

/**
 * The payment options of the chosen tab (card types or net-banking banks); a tap pays with that
 * option: net banking for a bank, card payment otherwise.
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("NETBANK".equals(bank.getTransactionType())) {
                    activity.startNetBankingPayment(bank);
                } else {
                    activity.startCardPayment(bank);
                }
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
