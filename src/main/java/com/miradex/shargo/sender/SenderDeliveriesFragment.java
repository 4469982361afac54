/*
 * Shows the sender's delivery history in a paging list loaded from the injected
 * DeliveryDataSource, or a placeholder when there are no deliveries. Each resume requests page 1.
 * If the response reports more pages, a paging listener fetches the next page on demand and
 * appends it to the adapter. The fields deliveries, isResumed and tooltip are shared by lifecycle
 * callbacks, network callbacks and list listeners. onViewCreated must run before onResume because
 * it injects service and creates the views and adapter that the load callbacks use. A
 * pending-rating tooltip is shown over the matching cell half a second after the page becomes
 * visible.
 */
package com.miradex.shargo.sender;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.paging.listview.PagingListView;
import com.miradex.shargo.R;
import com.miradex.shargo.adapters.DeliveryListAdapter;
import com.miradex.shargo.custom_classes.SGArchiveDeliveryCell;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGUserDeliveries;
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA;
import com.miradex.shargo.managers.PromptManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.sender.newpackage.SGNewPackageA;
import com.miradex.shargo.utils.AppUtils;

import javax.inject.Inject;

public class SenderDeliveriesFragment extends Fragment {

    /**
     * Paging list of deliveries. It stays invisible until a load returns a non-empty result.
     */
    private PagingListView listView;
    private LinearLayout placeholderLayout;
    private DeliveryListAdapter deliveriesAdapter;
    /**
     * Holds only the most recently received page, because each load replaces it. Its currentPage
     * decides which page is requested next.
     */
    private SGUserDeliveries deliveries;
    /**
     * Tooltip pointing at a pending-rating star. It is hidden on scroll, on item tap, or when the
     * page stops being visible to the user.
     */
    private it.sephiroth.android.library.tooltip.Tooltip.TooltipView tooltip;
    /**
     * True from onViewCreated or onResume until onPause. Error dialogs from network callbacks are
     * shown only while it is true.
     */
    private boolean isResumed;

    @Inject
    DeliveryDataSource service;
    /**
     * Cleared only after the rating tooltip has actually been shown, so later visibility changes
     * in this fragment instance do not show it again.
     */
    private boolean shouldShowTooltip = true;

    public SenderDeliveriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sgsender_delivers, container, false);

        RelativeLayout mainLayout = (RelativeLayout) view;

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops error dialogs from callbacks that finish after the fragment is paused.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        SGAppDelegate.getInstance().trackScreen("Sender Deliveries History View");

        // Every resume reloads from page 1 and replaces the adapter content, so paging restarts
        // from the top each time.
        service.loadDeliveryHistory(1, new ApiCallback<SGUserDeliveries>() {

            @Override
            public void onSuccess(SGUserDeliveries objectResponse) {

                deliveries = objectResponse;

                if (deliveries != null && !deliveries.isEmpty()) {

                    // Exactly one active delivery asks the host activity for its history tooltip.
                    // The cast assumes the host is SGSenderHomeA.
                    if (deliveries.getActiveDeliveries() != null && deliveries.getActiveDeliveries().size() == 1) {

                        SGSenderHomeA activity = (SGSenderHomeA) getActivity();
                        if (activity != null) {
                            activity.showHistoryTooltip();
                        }
                    }

                    placeholderLayout.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    // For example, page 1 of 3 enables paging and registers the listener, while
                    // page 3 of 3 turns paging off.
                    if (deliveries.getCurrentPage() < deliveries.getTotalPages()) {
                        listView.setHasMoreItems(true);
                        listView.setPagingableListener(new PagingListView.Pagingable()
                        {
                            @Override
                            public void onLoadMoreItems()
                            {
                                // Uses the page number of the latest response. After page 2
                                // arrives, the next scroll to the end requests page 3.
                                service.loadDeliveryHistory(deliveries.getCurrentPage() + 1, new ApiCallback<SGUserDeliveries>() {
                                    @Override
                                    public void onSuccess(SGUserDeliveries objectResponse) {
                                        deliveries = objectResponse;
                                        // Adds rows after the existing ones. The first page
                                        // instead goes through loadDeliveries, which resets the
                                        // list.
                                        deliveriesAdapter.appendDeliveries(deliveries);

                                        if (deliveries.getCurrentPage() < deliveries.getTotalPages()) {
                                            // Passing true keeps the list able to request more
                                            // pages. False tells it the last page has been
                                            // reached.
                                            listView.onFinishLoading(true, null);
                                        }
                                        else {
                                            listView.onFinishLoading(false, null);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {

                                        // Reports that more items remain, so scrolling to the end
                                        // again retries the same page.
                                        listView.onFinishLoading(true, null);

                                        if (isResumed) {
                                            AppUtils.showErrorDialog(getActivity().getFragmentManager(), getActivity(), message);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    else {
                        listView.setHasMoreItems(false);
                    }
                }
                else {
                    // A null or empty response shows the placeholder and hides the list.
                    placeholderLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }

                // Runs for empty and non-empty results alike, so the adapter is reset to this
                // response in every case.
                deliveriesAdapter.loadDeliveries(deliveries);
            }

            @Override
            public void onError(String message) {

                // The activity can be gone when a late response arrives, so both conditions are
                // checked before the dialog is built.
                if (getActivity() != null && isResumed) {
                    AppUtils.showErrorDialog(getActivity().getFragmentManager(), getActivity(), message);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index of the first visible row under the key list_position.
        outState.putInt("list_position", listView.getFirstVisiblePosition());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection here fills service before onResume first uses it.
        SGAppDelegate.createAppComponent().inject(this);
        this.isResumed = true;

        placeholderLayout = view.findViewById(R.id.placeholder_sender_delivers);
        // The placeholder starts visible and the list invisible until the first load decides which
        // one to show.
        placeholderLayout.setVisibility(View.VISIBLE);

        listView = view.findViewById(R.id.my_list_view);

        deliveriesAdapter = new DeliveryListAdapter(getContext());

        Button sendNewPackageButton = view.findViewById(R.id.sendNewPackageButton);
        sendNewPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendPackageIntent = new Intent(getActivity(), SGNewPackageA.class);
                startActivity(sendPackageIntent);
            }
        });

        listView.setAdapter(deliveriesAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change of scroll state hides the tooltip, since the star it points at may
                // have moved.
                if (tooltip != null) {
                    tooltip.hide();
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (tooltip != null && tooltip.isShown()) {
                    tooltip.hide();
                }

                // getClass().equals matches only items whose class is exactly SGDelivery. Other
                // row types and subclasses do not open the detail screen.
                if (deliveriesAdapter.getItem(position).getClass().equals(SGDelivery.class)) {
                    SGDelivery delivery = (SGDelivery)deliveriesAdapter.getItem(position);

                    if (delivery != null) {
                        Intent detailIntent = new Intent(getActivity(), SGDetailDeliveryA.class);
                        detailIntent.putExtra("delivery", delivery);
                        startActivity(detailIntent);
                        // Slides the detail screen in from the right.
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, the rating tooltip may be shown. When it becomes hidden,
        // an open tooltip is closed.
        if (isVisibleToUser) {

            if (shouldShowTooltip) {
                // A single 500 ms countdown whose finish gives the list time to lay out before the
                // star cell is looked up.
                new CountDownTimer( 500, 500 ){

                    public void onTick( final long millisUntilFinished )
                    {
                    }

                    public void onFinish()
                    {
                        if( deliveriesAdapter != null && deliveriesAdapter.getStarView() != null ) {

                            int firstVisiblePosition = listView.getFirstVisiblePosition();
                            int wantedPosition = deliveriesAdapter.getRatingPosition();
                            // Converts an adapter position into a child index among the visible
                            // rows. For example, rating row 7 with first visible row 5 gives child
                            // 2. An off-screen row yields no SGArchiveDeliveryCell, so nothing is
                            // shown.
                            int wantedChild = wantedPosition - firstVisiblePosition;

                            if (listView.getChildAt(wantedChild) instanceof SGArchiveDeliveryCell) {

                                final SGArchiveDeliveryCell wantedView = (SGArchiveDeliveryCell)listView.getChildAt(wantedChild);
                                if( wantedView != null && wantedView.getStarViewRef() != null ) {

                                    tooltip = PromptManager.showPendingRatingTooltip(getContext(), wantedView.getStarViewRef(),
                                            it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP);
                                    tooltip.show();

                                    // Set only after a successful show. If the cell was not on
                                    // screen, the next visible event tries again.
                                    shouldShowTooltip = false;
                                }
                            }
                        }
                    }
                }.start();
            }
        }
        else {

            if (tooltip != null && tooltip.isShown()) {
                tooltip.hide();
            }
        }
    }
}
