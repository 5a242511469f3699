/*
 * Callback with no arguments; PinEntryEditText calls it each time its text reaches the pin length.
 */
package in.rendario.custom;

/**
 * Told when the pin in a PinEntryEditText is complete.
 */
public interface OnPinEnteredListener {
    void onPinEntered();
}
