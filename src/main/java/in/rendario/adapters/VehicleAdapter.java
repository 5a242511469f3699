/*
 * RecyclerView adapter that lists vehicles, each row showing a plate, a brand and a "zupp it"
 * button. Each row's style depends on one check: whether the vehicle's status equals "available".
 * An available row gets black text, the first dot drawable, a yellow-bordered image and an enabled
 * button. Any other status gets grey text, the second dot, a grey border and a disabled button
 * labeled zupping. Button taps reach the listener through VehicleViewHolder.
 */
package in.rendario.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wowlabz.component.models.Vehicle;
import com.zupp.R;

import java.util.ArrayList;

public final class VehicleAdapter extends RecyclerView.Adapter<VehicleViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private int rowLayout;

    public VehicleAdapter(Context context, ArrayList<Vehicle> vehicles) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.vehicles = vehicles;
        rowLayout = R.layout.row_vehicle;
    }

    ArrayList<Vehicle> vehicles;

    public VehicleListener listener;

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(rowLayout, viewGroup, false);
        return new VehicleViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder vehicleViewHolder, int i) {
        // Computed once per bind and reused for every style choice; status must be non-null. Both
        // branches set every styled property, so a recycled row never keeps the look of the
        // vehicle shown in it before.
        boolean isAvailable = vehicles.get(i).status.equals("available");
        vehicleViewHolder.licensePlate.setText(vehicles.get(i).registrationNumber);
        vehicleViewHolder.brand.setText(vehicles.get(i).brand);
        vehicleViewHolder.brand.setTextColor(isAvailable
                ? ContextCompat.getColor(context, R.color.black)
                : ContextCompat.getColor(context, R.color.grey_1));
        vehicleViewHolder.licensePlate.setTextColor(isAvailable
                ? ContextCompat.getColor(context, R.color.black)
                : ContextCompat.getColor(context, R.color.grey_1));
        vehicleViewHolder.zuppButton.setEnabled(isAvailable);
        vehicleViewHolder.zuppButton.setText(isAvailable
                ? context.getString(R.string.zupp_it)
                : context.getString(R.string.zupping));
        vehicleViewHolder.brand.setCompoundDrawablesWithIntrinsicBounds(
                isAvailable ? R.drawable.dot_1 : R.drawable.dot_2, 0, 0, 0);
        vehicleViewHolder.vehicleImage.setBackgroundResource(
                isAvailable ? R.drawable.circle_yellow_border : R.drawable.circle_grey_border);
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
}
