/*
 * Lets a driver browse a calendar of days and the delivery slots of the selected day, book free
 * slots and cancel their own. onCreateView injects slotsService first, then builds the info
 * button, swipe refresh, calendar and slots list. Calendar colours come from getHistory, and each
 * day's slots come from getDeliveryDetails through loadSlotsForDate. selectedDate is the selection
 * that survives reloads: setupCalendar records or restores it, and date changes update it.
 * reloadSlots rebuilds the calendar and refetches the selected day. It is triggered by
 * swipe-to-refresh, the local "driverTransportChanged" broadcast or a failed booking.
 */
package com.miradex.shargo.driver;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSlot;
import com.miradex.shargo.custom_classes.SGTransparentButton;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.custom_classes.custom_calendar.SGCalendar;
import com.miradex.shargo.custom_classes.custom_calendar.SGCalendarAdapter;
import com.miradex.shargo.custom_classes.slots_view.SGSlotsAdapter;
import com.miradex.shargo.custom_classes.slots_view.SGSlotsView;
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SGDriverSlotsF  extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SGDriverSlotsInformationF.OnInfoDismissListener {

    private SGSlotsView slotsView;
    private SGCalendar calendar;
    private SGTransparentButton showInfoButton;
    private SwipeRefreshLayout swipeRefresh;
    private SGDriverSlotsInformationF infoFragment;

    /**
     * Last day the user chose; while it is still null, reloadSlots stops the spinner and skips
     * refetching.
     */
    private Calendar selectedDate = null;
    /**
     * Optional hook for the info button; when it is null the info panel opens inline, but only
     * inside SGDriverMapPoolActivity.
     */
    private OnInfoRequestListener infoRequestListener;

    /**
     * Every load and booking call uses this without a null check, so it must be assigned before
     * setupCalendar runs in onCreateView.
     */
    DeliveryApi slotsService;

    //region override life cycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    /**
     * Kept so that reloadSlots can rerun setupCalendar without inflating the layout again.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflator.inflate(R.layout.fragment_sgdriver_slots, container, false);
        SGAppDelegate.getInstance().createAppComponent().inject(this);
        this.rootView = rootView;

        // Registered here and removed in onDestroy; each "driverTransportChanged" broadcast runs
        // reloadSlots.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("driverTransportChanged"));
        setupInfoButton(rootView);
        setupRefresh(rootView);
        setupCalendar(rootView, true);
        setupSlotsView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    //endregion

    private void setupRefresh(View rootView) {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.orange_gradient_end, R.color.shargo_pastel_red_color,
                R.color.green_gradient_end);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white_color);
    }

    /**
     * Rebuilds the calendar while keeping the previously selected day, then re-fetches that day
     * and the history. The refresh spinner is cleared in the getDeliveryDetails callbacks below,
     * or at once when no date is selected yet.
     */
    private void reloadSlots() {
        // Passing false makes the history callback put selectedDate back instead of replacing it
        // with the calendar's default selection.
        setupCalendar(rootView, false);
        boolean hasActiveDate = (selectedDate != null);
        if (!hasActiveDate) {
            swipeRefresh.setRefreshing(false);
        }
        if (hasActiveDate) {
            // The selection is applied right away as well, because setupCalendar restores it only
            // when its history reply arrives.
            calendar.setCurrentSelectedDate(selectedDate);
            int day = selectedDate.get(Calendar.DAY_OF_MONTH);
            if (calendar != null) {
                final Calendar date = calendar.getCurrentSelectedDate();
                // The request key is the day's epoch milliseconds in decimal, so 86400000L becomes
                // "86400000".
                String timeStamp = Long.valueOf(date.getTimeInMillis()).toString();
                slotsService.getDeliveryDetails(timeStamp, new ApiCallback<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        swipeRefresh.setRefreshing(false);
                        // A refresh uses -1 as the direction, as opposed to the 0 and 1 set on
                        // date changes in setupCalendar.
                        slotsView.setDirectionOfAnimation(-1);
                        // The slots themselves come from a second getDeliveryDetails call inside
                        // loadSlotsForDate, which also repaints the day's status.
                        loadSlotsForDate(date);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        swipeRefresh.setRefreshing(false);
                    }
                });

                // Repaints each day's status from the history; failures are ignored and leave the
                // current colours in place.
                slotsService.getHistory(new ApiCallback<ArrayList<HashMap<String, Object>>>() {
                    @Override
                    public void onSuccess(ArrayList<HashMap<String, Object>> result) {
                        for (HashMap<String, Object> dayHistory: result) {
                            Calendar dateOfDay = (Calendar) dayHistory.get("date");
                            String status = (String) dayHistory.get("status");
                            calendar.setStatusOnDay(dateOfDay, status);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            reloadSlots();
        }
    };

    private void setupSlotsView(View rootView) {
        slotsView = (SGSlotsView) rootView.findViewById(R.id.slots_view);
        // Each slot status opens a different dialog; any status other than free, mine or full does
        // nothing.
        slotsView.setOnSlotClicked(new SGSlotsAdapter.OnSlotClickedListener() {
            @Override
            public void onSlotClicked(int position, SGSlot slot) {
                switch (slot.getStatus()) {
                    case "free":
                        SGDialogType2 dialog = SGDialogType2.newInstance(getResources().getString(R.string.book_free_slot),
                                getResources().getString(R.string.book_free_slot_description));
                        dialog.setYesNoText(getResources().getString(R.string.reserve),
                                getResources().getString(R.string.cancel));
                        dialog.setYesNoColor(R.color.shargo_green_color, R.color.shargo_dark_grey_color);
                        dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
                            @Override
                            public void onDialogInteractionListener(int btn) {
                                // Button 0 only closes the dialog; button 1 sends the booking and
                                // keeps the dialog open until the request answers.
                                if (btn == 0) {
                                    dialog.dismiss();
                                } else if (btn == 1) {
                                    // Booking a free slot goes through rateDelivery with the slot
                                    // id.
                                    slotsService.rateDelivery(slot.getId(), new ApiCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            dialog.dismiss();
                                            // The update is local, with no refetch: the slot's
                                            // count drops, and the slot's start hour marks its
                                            // calendar day as mine.
                                            slotsView.decreaseSlot(slot.getId());
                                            calendar.setStatusOnDay(slot.getStartHour(), "mine");
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            dialog.dismiss();
                                            DialogFragment alertFragment = SGDialogType1.newInstance(getResources().getString(R.string.error),
                                                    errorMessage);
                                            // The tag check keeps a second error dialog from
                                            // stacking on one that is already showing.
                                            if (getActivity().getFragmentManager().findFragmentByTag("Dialog Type 1") == null) {
                                                alertFragment.show(getActivity().getFragmentManager(), "Dialog Type 1");
                                            }
                                            // After a failed booking the whole screen reloads, so
                                            // the list and calendar reflect the server again.
                                            reloadSlots();
                                        }
                                    });
                                }
                            }
                        };
                        // Shown only if no dialog is already registered under this tag, so
                        // repeated taps open a single dialog.
                        if (getActivity().getFragmentManager().findFragmentByTag("Dialog Type 2") == null) {
                            dialog.show(getActivity().getFragmentManager(), "Dialog Type 2");
                        }
                        break;
                    case "mine":
                        SGDialogType2 cancelDialog = SGDialogType2.newInstance(getResources().getString(R.string.cancel_booked_slot),
                                getResources().getString(R.string.cancel_booked_slot_description));
                        cancelDialog.setYesNoText(getResources().getString(R.string.cancel_slot),
                                getResources().getString(R.string.back));
                        cancelDialog.setYesNoColor(R.color.shargo_pastel_red_color, R.color.shargo_dark_grey_color);
                        cancelDialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
                            @Override
                            public void onDialogInteractionListener(int btn) {
                                if (btn == 0) {
                                    cancelDialog.dismiss();
                                } else if (btn == 1) {
                                    // Cancelling mirrors booking: on success the slot count rises
                                    // and the day is marked free again.
                                    slotsService.cancelDelivery(slot.getId(), new ApiCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            cancelDialog.dismiss();
                                            slotsView.increaseSlot(slot.getId());
                                            calendar.setStatusOnDay(slot.getStartHour(), "free");
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            cancelDialog.dismiss();
                                            // Any cancel failure shows the fixed too-late text
                                            // rather than errorMessage, and unlike a failed
                                            // booking it does not reload.
                                            DialogFragment alertFragment = SGDialogType1.newInstance(getResources().getString(R.string.sry_too_late),
                                                    getResources().getString(R.string.sry_too_late_description));
                                            if (getActivity().getFragmentManager().findFragmentByTag("Dialog Type 1") == null) {
                                                alertFragment.show(getActivity().getFragmentManager(), "Dialog Type 1");
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        if (getActivity().getFragmentManager().findFragmentByTag("Dialog Type 2") == null) {
                            cancelDialog.show(getActivity().getFragmentManager(), "Dialog Type 2");
                        }
                        break;
                    case "full":
                        // Full slots get an informational dialog only; no request is made.
                        DialogFragment alertFragment = SGDialogType1.newInstance(getResources().getString(R.string.full_slot),
                                getResources().getString(R.string.full_slot_description));
                        if (getActivity().getFragmentManager().findFragmentByTag("Dialog Type 1") == null) {
                            alertFragment.show(getActivity().getFragmentManager(), "Dialog Type 1");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public interface OnInfoRequestListener {
        void onInfoRequested();
    }
    /**
     * Only the first listener is kept; once one is set, later calls are ignored.
     */
    public void setOnInfoRequestListener(OnInfoRequestListener listener) {
        if (infoRequestListener == null) {
            infoRequestListener = listener;
        }
    }

    private void setupInfoButton(View rootView) {
        // The info panel is a child fragment declared in this layout; it starts hidden and is
        // hidden again through onInfoDismissed.
        infoFragment = (SGDriverSlotsInformationF) getChildFragmentManager().findFragmentById(R.id.slots_info_view);
        infoFragment.setVisibility(View.GONE);
        infoFragment.setDismissListener(this);
        showInfoButton = (SGTransparentButton) rootView.findViewById(R.id.show_info_button);
        showInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered listener takes precedence; otherwise the panel opens inline only in
                // SGDriverMapPoolActivity, and under any other host the tap does nothing.
                if (infoRequestListener != null) {
                    infoRequestListener.onInfoRequested();
                } else if (requireActivity() instanceof SGDriverMapPoolActivity) {
                    infoFragment.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        Log.d("Refresh", "Refresh");
        reloadSlots();
    }

    @Override
    public void onInfoDismissed() {
        infoFragment.setVisibility(View.GONE);
    }

    private void loadSlotsForDate(final Calendar date) {
        String timeStamp = Long.valueOf(date.getTimeInMillis()).toString();
        // Errors are swallowed, so the slots list keeps whatever day it showed before.
        slotsService.getDeliveryDetails(timeStamp, new ApiCallback<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                // A day without slots (NF010) comes with no result: the list is emptied.
                if (result == null) {
                    slotsView.loadSlotsForDay(new ArrayList<SGSlot>());
                    return;
                }
                // driverSlots carries the day's slot list and status carries the day's calendar
                // state; the status is painted before the list is swapped.
                ArrayList<SGSlot> slots = (ArrayList<SGSlot>) result.get("driverSlots");
                String status = (String) result.get("status");
                calendar.setStatusOnDay(date, status);
                slotsView.loadSlotsForDay(slots);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }


    /**
     * Points calendar at its view and requests the history; all other work happens in the reply.
     * keepCalendarSelection true, used on the first build, adopts the calendar's default selection
     * as selectedDate. False, used on reload, puts selectedDate back. The date of the first
     * history entry initializes the adapter. An empty history leaves the calendar uninitialized,
     * with no date listener and no slots loaded.
     */
    private void setupCalendar(View rootView, final boolean keepCalendarSelection) {
        calendar = (SGCalendar) rootView.findViewById(R.id.calendar_view_slots);
        slotsService.getHistory(new ApiCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void onSuccess(ArrayList<HashMap<String, Object>> result) {
                if (result.size() > 0) {
                    Calendar lastUpdateDate = (Calendar) result.get(0).get("date");
                    calendar.initAdapterWithDate(lastUpdateDate);
                    if (keepCalendarSelection) {
                        selectedDate = calendar.getCurrentSelectedDate();
                    } else {
                        calendar.setCurrentSelectedDate(selectedDate);
                    }
                    calendar.setOnChangeDateListener(new SGCalendarAdapter.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(Calendar oldDate, Calendar newDate) {
                            // A later day sets direction 0, and an earlier or equal day sets 1;
                            // going from the 5th to the 6th gives 0.
                            if (oldDate.before(newDate)) {
                                slotsView.setDirectionOfAnimation(0);
                            } else {
                                slotsView.setDirectionOfAnimation(1);
                            }
                            loadSlotsForDate(newDate);
                            // Recording the new day here means the next reload restores it.
                            selectedDate = newDate;
                        }
                    });
                    if (calendar != null) {
                        Calendar date = calendar.getCurrentSelectedDate();
                        // Guards against a history reply that lands before setupSlotsView has
                        // assigned slotsView.
                        if (slotsView != null) {
                            loadSlotsForDate(date);
                        }
                    }
                }
                // Colours each returned day by its status; with an empty history the loop does
                // nothing.
                for (HashMap<String, Object> dayHistory: result) {
                    Calendar dateOfDay = (Calendar) dayHistory.get("date");
                    String status = (String) dayHistory.get("status");
                    calendar.setStatusOnDay(dateOfDay, status);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }
}
