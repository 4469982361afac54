/*
 * Builds a two-row chooser where each row of fragment_navigation_app shows one SGNavigationApp's
 * icon, its name and a selected or unselected marker. On creation the current choice is read by
 * name from NavigationUtils.navigationApp. A row tap passes that app's name to
 * NavigationUtils.trackNavigation, moves the selection to it and redraws the rows.
 */
package com.miradex.shargo.driver.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGNavigationApp;
import com.miradex.shargo.utils.NavigationUtils;

/**
 * Lets the driver pick the navigation app that the map pool opens, Google Maps or Waze. The choice
 * is kept by NavigationUtils, where the map pool reads it. Back closes the screen.
 */
public class NavigationAppFragment extends Fragment {

    /**
     * Implemented by the screens that show this fragment.
     */
    public interface NavigationListener {
    }

    /**
     * Index i of this array belongs to rows[i], with 0 for Google Maps and 1 for Waze, so the two
     * arrays must keep the same length and order.
     */
    private final SGNavigationApp[] apps = {
            new SGNavigationApp("Google Maps", R.drawable.navigation_icon, "com.google.android.apps.maps"),
            new SGNavigationApp("Waze", R.drawable.navigation_icon, "com.waze")
    };
    private final View[] rows = new View[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_app, container, false);
        rows[0] = view.findViewById(R.id.navigation_app_gmaps_row);
        rows[1] = view.findViewById(R.id.navigation_app_waze_row);

        String selectedName = NavigationUtils.navigationApp.getAppName(requireContext());
        for (int i = 0; i < apps.length; i++) {
            final SGNavigationApp app = apps[i];
            // Matching is by exact name, and if the stored name equals neither entry no row is
            // marked; for example, "Waze" marks index 1 only.
            app.isSelected = app.name.equals(selectedName);
            rows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectApp(app);
                }
            });
        }
        showApps();
        return view;
    }

    private void selectApp(SGNavigationApp selectedApp) {
        NavigationUtils.trackNavigation(requireContext(), selectedApp.name);
        for (SGNavigationApp app : apps) {
            // Compared by reference against entries of this same array, so exactly one app is
            // selected after a tap.
            app.isSelected = (app == selectedApp);
        }
        showApps();
    }

    private void showApps() {
        // Redraws every row, so one tap updates both markers at once.
        for (int i = 0; i < apps.length; i++) {
            ((ImageView) rows[i].findViewById(R.id.navigation_app_icon)).setImageResource(apps[i].iconId);
            ((TextView) rows[i].findViewById(R.id.navigation_app_name)).setText(apps[i].name);
            ((ImageView) rows[i].findViewById(R.id.navigation_app_selector)).setImageResource(
                    apps[i].isSelected ? R.drawable.selector_selected : R.drawable.selector_not_selected);
        }
    }
}
