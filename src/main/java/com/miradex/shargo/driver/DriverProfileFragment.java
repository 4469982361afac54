/*
 * Runs the driver's profile screen. onCreateView inflates the data-bound layout, reads the stored
 * driver id, has the app component fill in the view model factory and builds the ProfileViewModel.
 * onViewCreated attaches the row adapter and starts observing menu rows. Each ProfileScreenState
 * the view model emits goes to handleNavigation, which opens the edit screen in EDIT mode. The
 * profile is requested for driverId in both onViewCreated and onResume.
 */
package com.miradex.shargo.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.custom_rvitems.DividerItemDecoration;
import com.miradex.shargo.databinding.AvatarCardBindingBase;
import com.miradex.shargo.editprofile.SGEditProfileA;
import com.miradex.shargo.profile.EditMode;
import com.miradex.shargo.profile.ProfileScreenState;
import com.miradex.shargo.profile.ProfileViewModel;
import com.miradex.shargo.profile.ProfileViewModelFactory;
import com.miradex.shargo.profile.adapter.ProfileAdapter;
import com.miradex.shargo.profile.adapter.ProfileRowModel;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverProfileFragment extends Fragment {

    /**
     * Stays -1 unless NavigationUtils has a value under "integer_id"; that id is passed as is to
     * every loadProfile call.
     */
    private Integer driverId = -1;
    private AvatarCardBindingBase binding;
    private ProfileViewModel viewModel;

    /**
     * Package-private so the members injector in this package can assign it; it must be set before
     * initViewModel reads it.
     */
    ProfileViewModelFactory viewModelFactory;

    private ProfileAdapter adapter;

    private void observeDriverItems() {
        viewModel.getMenuItems().observe(getViewLifecycleOwner(), new Observer<List<ProfileRowModel>>() {
            @Override
            public void onChanged(List<ProfileRowModel> items) {
                // Hands the adapter its own copy of the emitted rows and then redraws every row.
                adapter.setList(new ArrayList<>(items));
                adapter.notifyDataSetChanged();
            }
        });
        // Requested after the observer is attached, so the rows this load emits reach the adapter.
        viewModel.loadMenuItems(((AppCompatActivity) getActivity()), true);
    }

    private void initViewModel() {
        // Scoped to this fragment; the factory supplies the constructor arguments the default
        // provider cannot.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ProfileViewModel.class);
        binding.setModel(viewModel);
        // Lets LiveData bound in the layout update only while the fragment's view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        observeState();
    }

    private void observeState() {
        viewModel.getViewState().observe(getViewLifecycleOwner(), new Observer<ProfileScreenState>() {
            @Override
            public void onChanged(ProfileScreenState profileState) {
                handleNavigation(profileState);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sgdriver_profile, container, false);
        driverId = NavigationUtils.getInt(getContext(), "integer_id", -1);


        // Comes before initViewModel because that method passes viewModelFactory to
        // ViewModelProvider.
        SGAppDelegate.createAppComponent().inject(this);

        initViewModel();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, such as coming back from the edit screen; on
        // first display this follows the load in onViewCreated.
        viewModel.loadProfile(driverId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.loadProfile(driverId);
        // The adapter has to exist before observeDriverItems, whose observer calls setList on it.
        adapter = new ProfileAdapter(new ArrayList<ProfileRowModel>());
        binding.itemsRecycler.setAdapter(adapter);
        binding.itemsRecycler.addItemDecoration(new DividerItemDecoration(requireContext()));
        observeDriverItems();
    }

    private void handleNavigation(ProfileScreenState profileState) {
        // Other ProfileScreenState subtypes cause no navigation.
        if (profileState instanceof ProfileScreenState.ProfileState) {
            // Every emitted ProfileState in EDIT mode starts the edit screen again.
            if (((ProfileScreenState.ProfileState) profileState).getViewState() == EditMode.EDIT) {
                startActivity(new Intent(getActivity(), SGEditProfileA.class));
            }
        }
    }
}
