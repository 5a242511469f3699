/*
 * RecyclerView adapter that lists charge slots, each row showing a date, a capitalized type and a
 * formatted amount. Only the last row shows a close button. ChargeViewHolder sets the public
 * dismissed flag when that button is tapped, and after the next bind the button is hidden on every
 * row. The slots and listener fields stay package-visible so the holder can read them.
 */
package in.rendario.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wowlabz.component.models.Slots;
import com.zupp.R;

import in.rendario.utils.DateFormatter;
import in.rendario.utils.MoneyFormatter;

import java.util.ArrayList;
import java.util.Locale;

public final class ChargeAdapter extends RecyclerView.Adapter<ChargeViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int rowLayout;
    /**
     * Set to true by ChargeViewHolder, and nothing in this adapter resets it.
     */
    public boolean dismissed;

    public ChargeAdapter(Context context, ArrayList<Slots> slots) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.slots = slots;
        rowLayout = R.layout.row_charges;
    }

    ArrayList<Slots> slots;

    public SlotListener listener;

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(rowLayout, viewGroup, false);
        return new ChargeViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder chargeViewHolder, int i) {
        chargeViewHolder.date.setText(DateFormatter.formatDate(slots.get(i).date));
        // Capitalizes the first letter, so "rent" shows as "Rent". The type must be non-empty.
        chargeViewHolder.type.setText(Character.toUpperCase(slots.get(i).type.charAt(0)) + slots.get(i).type.substring(1));
        // A positive amount is formatted and filled into the charged_amount template. Zero or a
        // negative amount shows the literal "NIL".
        chargeViewHolder.amount.setText(slots.get(i).amount > 0
                ? String.format(Locale.getDefault(), context.getString(R.string.charged_amount), MoneyFormatter.format(slots.get(i).amount))
                : "NIL");
        // Only the last row shows the close button, until it has been tapped once
        chargeViewHolder.closeButton.setVisibility(dismissed || i != slots.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }
}
