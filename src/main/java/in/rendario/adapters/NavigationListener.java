/*
 * Callback that receives the navigation option whose row the user tapped.
 */
package in.rendario.adapters;

import in.rendario.models.Navigation;

public interface NavigationListener {
    void onOptionSelected(Navigation option);
}
