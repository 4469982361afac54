/*
 * Shows the driver's past deliveries in a paged list, with a placeholder when there are none.
 * onViewCreated wires up the views, the adapter and item clicks. onResume, which runs after it,
 * asks deliveriesService for page 1. When more pages exist, it installs a paging listener that
 * fetches the next page on scroll and appends it. deliveries holds the last page received, and its
 * page number drives the next request. resumed gates error dialogs so they appear only while the
 * fragment is in the foreground.
 */
package com.miradex.shargo.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.paging.listview.PagingListView;
import com.miradex.shargo.R;
import com.miradex.shargo.adapters.DeliveryListAdapter;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGUserDeliveries;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryApi;
import com.miradex.shargo.utils.AppUtils;

public class SGDriverDeliveriesFragment extends Fragment {

    /**********************************************************
     *
     * PROPERTIES
     *
     **********************************************************/

    private LinearLayout placeholder;
    private PagingListView listView;

    /**
     * True from onViewCreated or onResume until onPause; both error callbacks check it, so a reply
     * that lands while the fragment is paused is only logged or dropped.
     */
    private boolean resumed;

    private DeliveryListAdapter deliveriesAdapter;

    /**
     * Holds only the latest page returned by the API, not the whole list; rows reach the adapter
     * through loadDeliveries and appendDeliveries.
     */
    private SGUserDeliveries deliveries;
    /**
     * Package-private so SGDriverDeliveriesFragment_MembersInjector can assign it; onResume calls
     * it without a null check, so it must be set before then.
     */
    DeliveryApi deliveriesService;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sgdriver_delivers, container, false);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        SGAppDelegate.getInstance().trackScreen("Driver History View");
        // Every resume restarts from page 1, so coming back to this screen reloads the list from
        // the top.
        deliveriesService.getUserDeliveries(1, new ApiCallback<SGUserDeliveries>() {
            @Override
            public void onSuccess(SGUserDeliveries result) {
                deliveries = result;
                if (deliveries != null && !deliveries.isEmpty()) {
                    placeholder.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    // Paging is turned on only while pages remain: page 1 of 3 enables it, while 1
                    // of 1 or 3 of 3 disables it.
                    if (deliveries.getCurrentPage().intValue() < deliveries.getTotalPages().intValue()) {
                        listView.setHasMoreItems(true);

                        listView.setPagingableListener(new PagingListView.Pagingable() {

                            @Override
                            public void onLoadMoreItems() {
                                // Requests the page after the one stored in deliveries; each
                                // success overwrites deliveries, so consecutive scrolls ask for 2,
                                // 3 and so on up to getTotalPages.
                                deliveriesService.getUserDeliveries(deliveries.getCurrentPage().intValue()+1, new ApiCallback<SGUserDeliveries>() {
                                    @Override
                                    public void onSuccess(SGUserDeliveries result) {
                                        deliveries = result;

                                        deliveriesAdapter.appendDeliveries(deliveries);

                                        if (deliveries.getCurrentPage().intValue() < deliveries.getTotalPages().intValue()) {

                                            // Notify the paging view,
                                            // that you can now load more data
                                            listView.onFinishLoading(true, null);

                                        } else {

                                            // No data to be loaded,
                                            // so notify the paging view
                                            listView.onFinishLoading(false, null);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        // Passing true keeps paging enabled, so scrolling to the
                                        // end again retries the same page number.
                                        listView.onFinishLoading(true, null);
                                        if (resumed) {
                                            AppUtils.showErrorDialog(getActivity().getFragmentManager(), getActivity(), errorMessage);
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        listView.setHasMoreItems(false);
                    }

                } else {
                    placeholder.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // Runs on both branches after the visibility switch, so the adapter receives the
                // first page even when it is empty or null.
                deliveriesAdapter.loadDeliveries(deliveries);

            }

            @Override
            public void onError(String errorMessage) {

                // The host is cast to SGDriverHomeA; a null activity means the fragment is
                // detached, and then, as when paused, the error is only logged.
                SGDriverHomeA activity = (SGDriverHomeA) getActivity();
                if (activity != null && resumed) {
                    AppUtils.showErrorDialog(getActivity().getFragmentManager(), activity, errorMessage);
                }
                else {
                    Log.e(SGDriverDeliveriesFragment.class.getSimpleName(), "Error getting deliveries and not showing it because activity is not visible");
                }

            }
        });

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dependencies are injected here, which comes before onResume first uses
        // deliveriesService.
        SGAppDelegate.createAppComponent().inject(this);
        resumed = true;

        placeholder = (LinearLayout) view.findViewById(R.id.placeholder_driver_delivers);
        // The placeholder starts visible and the list hidden until the first page decides which of
        // the two to show.
        placeholder.setVisibility(View.VISIBLE);

        //setup pagerListView
        listView = (PagingListView) view.findViewById(R.id.driver_archive_list_view);
        deliveriesAdapter = new DeliveryListAdapter(this.getContext());
        listView.setAdapter(deliveriesAdapter);
        listView.setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                SGDelivery deliver = (SGDelivery) deliveriesAdapter.getItem(i);
                if (deliver != null) {
                    Intent intent = new Intent(getActivity(), SGDetailDeliveryA.class);
                    // The delivery travels as an Intent extra under the key "delivery", so
                    // SGDelivery must be Serializable or Parcelable for this overload to compile.
                    intent.putExtra("delivery", deliver);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }

            }
        });
    }

}
