/*
 * Holds one vehicle row's views and reports taps on its button, not on the whole row, to the
 * adapter's listener with the vehicle at the row's current position.
 */
package in.rendario.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zupp.R;

public final class VehicleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final VehicleAdapter adapter;

    ImageView vehicleImage;
    Button zuppButton;
    TextView licensePlate;
    TextView brand;

    public VehicleViewHolder(VehicleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        vehicleImage = (ImageView) itemView.findViewById(R.id.ivVehicle);
        zuppButton = (Button) itemView.findViewById(R.id.bZuppIt);
        licensePlate = (TextView) itemView.findViewById(R.id.tvLicensePlateNo);
        brand = (TextView) itemView.findViewById(R.id.tvVehicleBrand);
        // Only the button listens for clicks. The adapter disables it for vehicles that are not
        // available, so those rows report no selection.
        zuppButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) adapter.listener.onVehicleSelected(adapter.vehicles.get(getAdapterPosition()));
    }
}
