/*
 * Shows the sender's profile as a RecyclerView of rows from a SenderProfileViewModel, which is
 * built with the injected factory. It opens the profile editor when the view model's state
 * switches to edit mode. onCreateView inflates the binding, injects the factory and creates the
 * view model, which must exist before onViewCreated and onResume call loadProfile. Rows flow from
 * getRows into the adapter on each change, and states flow from getState into handleState.
 */
package com.miradex.shargo.sender;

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
import com.miradex.shargo.databinding.FragmentSgsenderProfileBinding;
import com.miradex.shargo.editprofile.SGEditProfileA;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.profile.EditMode;
import com.miradex.shargo.profile.ProfileScreenState;
import com.miradex.shargo.profile.SenderProfileViewModel;
import com.miradex.shargo.profile.SenderProfileViewModelFactory;
import com.miradex.shargo.profile.adapter.ProfileAdapter;
import com.miradex.shargo.profile.adapter.ProfileRowModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SenderProfileFragment extends Fragment {

    @Inject
    SenderProfileViewModelFactory viewModelFactory;

    /**
     * Holds a copy of the latest row list, which is replaced whole on each emission.
     */
    ProfileAdapter adapter;
    private SenderProfileViewModel viewModel;
    private FragmentSgsenderProfileBinding binding;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sgsender_profile, container, false);
        // Injection must precede initViewModel, which reads viewModelFactory.
        SGAppDelegate.createAppComponent().inject(this);
        initViewModel();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, in addition to the load in onViewCreated.
        viewModel.loadProfile();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        viewModel.loadProfile();
        // The adapter starts empty until the rows LiveData emits.
        adapter = new ProfileAdapter(new ArrayList<>());
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext()));
        observeProfileItems();
    }

    private void observeProfileItems() {
        viewModel.getRows().observe(getViewLifecycleOwner(), new Observer<List<ProfileRowModel>>() {
            @Override
            public void onChanged(List<ProfileRowModel> rows) {
                // Copies the rows before handing them to the adapter, and notifyDataSetChanged
                // then redraws every row.
                adapter.setList(new ArrayList<>(rows));
                adapter.notifyDataSetChanged();
            }
        });
        // Called after the observer is attached, so the rows it produces reach the adapter.
        viewModel.loadRows((AppCompatActivity) getActivity(), false);
    }

    private void initViewModel() {
        // Scoped to this fragment, so the provider returns the same view model for as long as the
        // fragment lives.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SenderProfileViewModel.class);
        binding.setViewModel(viewModel);
        // Lets LiveData bound in the layout update along with this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        observeState();
    }

    private void observeState() {
        // Tied to the view's lifecycle, so the observer is removed when the view is destroyed.
        viewModel.getState().observe(getViewLifecycleOwner(), new Observer<ProfileScreenState>() {
            @Override
            public void onChanged(ProfileScreenState profileState) {
                handleState(profileState);
            }
        });
    }

    private void handleState(ProfileScreenState profileState) {
        // Only a ProfileState in EDIT mode opens the editor; every other state is ignored.
        if ((profileState instanceof ProfileScreenState.ProfileState)
                && ((ProfileScreenState.ProfileState) profileState).getViewState() == EditMode.EDIT) {
            startActivity(new Intent(getActivity(), SGEditProfileA.class));
        }
    }


}
