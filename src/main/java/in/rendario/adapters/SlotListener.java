/*
 * Callback that ChargeViewHolder uses to report the slot whose close button was tapped.
 */
package in.rendario.adapters;

import com.wowlabz.component.models.Slots;

public interface SlotListener {
    void onSlotClosed(Slots slot);
}
