/*
 * Callback that receives the vehicle whose row button the user tapped.
 */
package in.rendario.adapters;

import com.wowlabz.component.models.Vehicle;

public interface VehicleListener {
    void onVehicleSelected(Vehicle vehicle);
}
