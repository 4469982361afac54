/*
 * Shows the detail screen for one delivery: a map with pickup, destination and driver markers, a
 * bottom sheet list, a top contact fragment, a package/price bubble and a rating overlay. The
 * delivery arrives as an intent extra. queryFatDelivery then fetches the full record, and
 * reloadDeliveryData rebuilds markers, list and toolbar from it. While the delivery is active, a
 * repeating queryThinDelivery poll either moves the driver marker or starts a new full fetch when
 * the status changes. Whenever the sheet moves or the view mode changes, updatePaddings and
 * centerMapToShowAllMarkers recompute map padding, bubble position and camera. Cancel and return
 * actions fetch a fee, confirm it in a dialog and then call the repository; on success the screen
 * finishes, in the fee flows only when the user is not a driver.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.base.BaseActivity;
import com.miradex.shargo.base.permission.CallButtonListener;
import com.miradex.shargo.base.permission.PermissionType;
import com.miradex.shargo.custom_classes.SGCurrentLocation;
import com.miradex.shargo.custom_classes.SGDelivery;
import com.miradex.shargo.custom_classes.SGDestination;
import com.miradex.shargo.custom_classes.SGLocation;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.data.SGDeliveryThin;
import com.miradex.shargo.events.DeliveryUpdateEvent;
import com.miradex.shargo.managers.DataManager;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.PromptManager;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.delivery.DeliveryClient;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SGDetailDeliveryA extends BaseActivity
				implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, SGDetailDeliveryTopF.OnFragmentInteractionListener, CallButtonListener {
	
	FrameLayout top_container_lyt;
	FrameLayout map_container_lyt;
	/**
	 * Tooltip anchored under the cancel button, created by showCancelDeliveryPopup and hidden when
	 * entering destination view or going back.
	 */
	private it.sephiroth.android.library.tooltip.Tooltip.TooltipView cancelDeliveryPopup;
	
	private GoogleMap googleMap;
	private Context mContext;
	private ImageButton cancelDelivery;
	private ImageButton incidenceButton;
	/**
	 * True from onCreate or onResume until onPause; every dialog and error popup checks it, so
	 * nothing is shown after the activity state is saved.
	 */
	private boolean canCommitWithoutStateLoss;
	/**
	 * Replaced wholesale by each queryFatDelivery response; validDestinations holds deep clones,
	 * so marker and list code works on its own copies.
	 */
	private SGDelivery delivery;
	private BottomSheetBehavior behaviour;
	CoordinatorLayout detail_coord_layout;
	RecyclerView detail_bottom_rv;
	DeliveryClient repository;
	DeliveryDataSource senderRepository;
	private SGDetailDeliveryBotAdapter mAdapter;
	private SGDetailDeliveryDestinationAdapter mAdapterDestination;
	private LinearLayout numPackagesView;
	/**
	 * Self-reposting poll task, created once in queryFatDelivery, removed in onPause and when the
	 * delivery becomes inactive, and posted again in onResume.
	 */
	private Runnable runnableThinQuery;
	private Handler handlerThinQuery = new Handler();
	/**
	 * Set by onMapLoaded; until then centerMapToShowAllMarkers only moves the camera to the pickup
	 * point.
	 */
	private boolean isMapLoaded = false;
	private SGDestination selectedDestination;
	/**
	 * Changes immediately on entering or leaving a destination and drives the toolbar title and
	 * cancel button; isDestination changes only inside the delayed runnables and drives padding,
	 * centering and back handling.
	 */
	private Boolean isDetailDestinationMode = false;
	private SGDetailDeliveryTopF topFragment;
	public ProgressDialog pDialog;

	private ArrayList<SGDestination> validDestinations;
	/**
	 * After onCreate, COLLAPSED_SIZE is the sheet peek height in pixels and MAP_TOP_PADDING the
	 * map's top inset under the contact fragment. MAP_CENTER_DELAY is the delay in ms before
	 * re-centering or swapping adapters, and MAX_LIST_SIZE is a dp cap for the list height.
	 */
	private static int COLLAPSED_SIZE = 300;
	private static int MAP_TOP_PADDING = 240;
	private static int MAP_CENTER_DELAY = 200;
	private static int MAX_LIST_SIZE = 300;
	/**
	 * The bubble's bottom margin from the layout, before any sheet height is added; updatePaddings
	 * adds the current list height on top of it each time.
	 */
	private static int bubble_min_offset;

	/**
	 * Number to dial, stored before checkPermission so onPermissionGranted can use it once
	 * permission is granted.
	 */
	private Uri callUri;
	private FrameLayout ratingContent; //Rating bar
	private RatingBar mRatingBar;
	private Button accept_rating_button;
	private TextView rateText;
	private boolean isDriver = false;
	private Marker driverMarker;
	/**
	 * True between onResume and onPause; queryFatDelivery ignores responses that arrive while it
	 * is false.
	 */
	private boolean activityVisible = false;
	private boolean isDestination = false;
	/**
	 * While the rating overlay is shown, the sheet callback keeps the bottom sheet from being
	 * dragged or staying expanded.
	 */
	private boolean isRating = false;
	SGTextView numPackagesTV;
	SGTextView priceText;
	private Marker pickUpMarker;
	/**
	 * One marker per entry of validDestinations, in the same order; addDeliveryMarkersToMap only
	 * rebuilds them when this list is empty.
	 */
	private ArrayList<Marker> destinationsMarkers;
	/**
	 * Lets the sheet callback keep only one delayed re-center pending at a time.
	 */
	private boolean isCentering = false;

	/**
	 * Builds the screen from the delivery extra in this order: theme, toolbar, filtered
	 * destination list, sheet sizing, and listeners for cancel, incidence, address and rating. It
	 * then starts the full fetch and requests the map asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and unregistered in onDestroy, so onEvent can receive
		// DeliveryUpdateEvent for the whole life of the activity.
		EventBus.getDefault().register(this);
		isDriver = DataManager.getInstance().isDriverLoggedIn();

		// Driver theme
		if (isDriver) {
			// setTheme has to run before super.onCreate and setContentView for the driver style to
			// apply to the inflated views.
			this.setTheme(R.style.DriverAppTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sgdetail_delivery);
		SGAppDelegate.createAppComponent().inject(this);

		canCommitWithoutStateLoss = true;	// YES for alertdialogs & toast
		//Get the activity context, in case we need it to perform the cancel
		mContext = this;
		
		Toolbar toolbar = (Toolbar)findViewById(R.id.detail_delivery_toolbar);
        
        setSupportActionBar(toolbar);

		// Sixty percent of the screen height in dp; for example, a 700 dp screen gives 420. It is
		// later passed through dpToPx as the list height cap.
		MAX_LIST_SIZE = (int)(0.6 * AppUtils.getScreenHeightDp(mContext));

        cancelDelivery = (ImageButton)findViewById(R.id.cancel_delivery_button);
		incidenceButton = (ImageButton)findViewById(R.id.report_incidence_button);
		
		// Hidden for drivers here, but configToolbarCancelButton below sets the cancel button's
		// visibility again from the delivery state.
		if(isDriver){
			cancelDelivery.setVisibility(View.GONE);
			incidenceButton.setVisibility(View.GONE);
		}

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.back_arrow_icon);

		/* ========= INTENT EXTRAS ============== */
		Intent i = getIntent();
		// The rest of onCreate dereferences this cast extra, so the caller must put a delivery
		// under this key.
		delivery = (SGDelivery) i.getSerializableExtra("delivery");
		this.map_container_lyt = (FrameLayout) findViewById(R.id.map_container);
		this.top_container_lyt = (FrameLayout)  findViewById(R.id.container_delivery_top);
		// Overwritten later by the contact fragment's HEIGHT in customizeContactView and
		// showTopFragment.
		this.MAP_TOP_PADDING = top_container_lyt.getHeight();

		this.detail_coord_layout = (CoordinatorLayout) findViewById(R.id.detail_coordinator_lyt);
		this.rateText = (TextView) findViewById(R.id.rate_service_text);

		this.detail_bottom_rv = (RecyclerView) findViewById(R.id.detail_bottom_rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		detail_bottom_rv.setLayoutManager(layoutManager);

		if(!delivery.isActive() || delivery.isCanceled()){
			cancelDelivery.setVisibility(View.GONE);
		}

		// 1: Create list of destinations to show. Deep clone to have own copy!
		validDestinations = new ArrayList<>();
		// Keeps destinations that shouldBePainted accepts for this role, plus those with status 0.
		// reloadDeliveryData uses a different filter, which excludes only status 3.
		for (SGDestination dest : delivery.destinations) {
			if (dest.shouldBePainted(isDriver, true) || dest.getStatus() == 0) {
				validDestinations.add(dest.deepClone());
			}
		}

		configToolbarCancelButton();
		configToolbarTitle();

		incidenceButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Opens a chooser for a plain-text send intent prefilled with the support
				// recipient and the incidence subject; no body is set.
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@delivery-app.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT,SGAppDelegate.getAppContext().getResources().getString(R.string.incidence_mail_subject));
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
			}});

	
		cancelDelivery.setOnClickListener(new Button.OnClickListener(){
					@Override
					public void onClick(View v) {
					    // The fee is fetched before any confirmation dialog appears.
					    showCancelFeePopup();
			}});
		

		this.mAdapter = new SGDetailDeliveryBotAdapter(this);
		this.mAdapter.addDeliveryData(delivery);
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) this.detail_bottom_rv.getLayoutParams();

		// A single destination gets a fixed 125 dp sheet and peek. Otherwise the peek is 220 dp
		// and the list gets 62 dp per row for the destinations plus one, capped at MAX_LIST_SIZE
		// dp. For example, 3 destinations give 4 × 62 = 248 dp, while 10 give 682, which falls
		// back to a 420 dp cap.
		if(this.validDestinations.size() == 1){
			this.COLLAPSED_SIZE = AppUtils.dpToPx(this, 125);
			params.height = AppUtils.dpToPx(this, 125);
			this.detail_bottom_rv.setLayoutParams(params);
		}else{
			this.COLLAPSED_SIZE = AppUtils.dpToPx(this, 220);
			params.height = AppUtils.dpToPx(this, ( ((this.validDestinations.size() + 1) * 62 <= this.MAX_LIST_SIZE) ? ((this.validDestinations.size() + 1) * 62) : this.MAX_LIST_SIZE));
			this.detail_bottom_rv.setLayoutParams(params);
		}
		this.destinationsMarkers = new ArrayList<>();

		this.detail_bottom_rv.setAdapter(this.mAdapter);
		SGTextView titleView = (SGTextView) findViewById(R.id.detail_delivery_title);
		titleView.setText(delivery.statusFormatted());
		
		numPackagesView = (LinearLayout) findViewById(R.id.detail_delivery_numpackages_view);
		numPackagesTV = (SGTextView) findViewById(R.id.detail_delivery_numpackages_text);
		numPackagesTV.setText(this.delivery.getTotalNumPackages().toString());
		priceText = (SGTextView) findViewById(R.id.detail_delivery_price_text);

		// Price without the 21% VAT
		double subtotal = delivery.getSenderPrice() / 1.21;
		// Dividing by 1.21 removes a 21% tax: a sender price of 12.10 shows as 10.00€.
		priceText.setText(String.format("%.2f€", subtotal));
	
		FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.numPackagesView.getLayoutParams();
		// Remembers the layout margin, then lifts the bubble by the collapsed sheet height so it
		// sits above the peek.
		bubble_min_offset = mlp.bottomMargin;
		mlp.bottomMargin += this.COLLAPSED_SIZE;
		this.numPackagesView.setLayoutParams(mlp);
		numPackagesTV = (SGTextView) findViewById(R.id.detail_delivery_numpackages_text);
		numPackagesTV.setText(this.delivery.getTotalNumPackages().toString());
		
		behaviour = BottomSheetBehavior.from(this.detail_bottom_rv);
		behaviour.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // React to state change
				if(isDestination && ((selectedDestination.getStatus() != 1 && selectedDestination.getStatus() != 2) || isRating)){
					// In destination view, when the selected destination's status is neither 1 nor
					// 2, or while rating, the sheet is locked. State 1 (dragging) is reset to the
					// current state, and an expansion is turned back into a 125 dp collapse.
					if(newState == 1){
						behaviour.setState(behaviour.getState());
					}
					if (behaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
						COLLAPSED_SIZE = AppUtils.dpToPx(mContext, 125);
						behaviour.setPeekHeight(COLLAPSED_SIZE);
						behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
					}
				}
	
				// Settling in the expanded or collapsed state schedules one padding update and
				// re-center after MAP_CENTER_DELAY; other states such as dragging or settling do
				// nothing here.
				switch (newState) {
					case BottomSheetBehavior.STATE_EXPANDED: {
						if (!isCentering) {
							isCentering = true;
							Runnable centerRunnable4 = new Runnable() {
								@Override
								public void run() {
									updatePaddings();
									centerMapToShowAllMarkers();
									isCentering = false;
								}
							};

							Handler handler4 = new Handler();
							handler4.postDelayed(centerRunnable4, MAP_CENTER_DELAY);
						}
					}
					break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
						if (!isCentering) {
							isCentering = true;
							Runnable centerRunnable3 = new Runnable() {
								@Override
								public void run() {
									updatePaddings();
									centerMapToShowAllMarkers();
									isCentering = false;
								}
							};

							Handler handler3 = new Handler();
							handler3.postDelayed(centerRunnable3, MAP_CENTER_DELAY);
						}
					}
					break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
				// Runs on every slide step, so the bubble margin and the map's bottom padding
				// follow the sheet's visible height continuously.
				updatePaddings();
            }
        });

		behaviour.setPeekHeight(COLLAPSED_SIZE);
		
		mAdapter.setOnIncidencesClickListener(new SGDetailDeliveryBotAdapter.OnIncidencesClickListener(){
				@Override
				public void onIncidencesClick() {
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@delivery-app.example"});
					intent.putExtra(Intent.EXTRA_SUBJECT,SGAppDelegate.getAppContext().getResources().getString(R.string.incidence_mail_subject));
					intent.setType("text/plain");
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
				}
			});
		
		// Confirmation dialog: type 0 only dismisses. Type 1 shows a blocking progress dialog,
		// calls senderRepository.requestPasswordReset with the delivery id, and finishes the
		// activity on success.
		mAdapter.setOnCancelClickListener(new SGDetailDeliveryBotAdapter.OnCancelClickListener(){
				@Override
				public void onCancelClick() {
					final SGDialogType2 dialog = SGDialogType2.newInstance(getResources().getString(R.string.delete),getResources().getString(R.string.delete_delivery));
					dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
						@Override
						public void onDialogInteractionListener(int interacionType) {
							if(interacionType == 0){
								dialog.dismiss();
							} else if(interacionType == 1){
								dialog.dismiss();
								final ProgressDialog pDialog = new ProgressDialog(SGDetailDeliveryA.this);
								if(canCommitWithoutStateLoss) {
									pDialog.setMessage("");
									pDialog.setCancelable(false);
									pDialog.show();
								}
								SGDetailDeliveryA.this.senderRepository.requestPasswordReset(delivery.deliverId, new ApiCallback<Boolean>() {
									@Override
									public void onError(String message) {
										if (pDialog.isShowing())
											pDialog.dismiss();
										if (canCommitWithoutStateLoss) {
											AppUtils.showErrorDialog(getFragmentManager(), SGDetailDeliveryA.this, message);
										}
									}

									@Override
									public void onSuccess(Boolean response) {
										if (pDialog.isShowing())
											pDialog.dismiss();
										finish();
									}

								});
							}
						}
					};
					// The tag check avoids showing a second dialog while one with this tag is
					// already attached.
					if(getFragmentManager().findFragmentByTag("Dialog Type 2") == null ) {
						dialog.show(getFragmentManager(), "Dialog Type 2");
					}
				}
			});

		mAdapter.setOnAddressClickListener(new SGDetailDeliveryBotAdapter.OnAddressClickListener() {
			@Override
			public void onAdressClick(SGLocation location, int pos) {
				// Show the detail of the clicked destination
				if(pos >= 0){
					// pos is used directly as an index into validDestinations; negative positions
					// are ignored.
					SGDestination dest = validDestinations.get(pos);
					updateSelectedDestination(dest);
					showDestinationView(dest);
				}
			}
		});

		ratingContent = (FrameLayout) findViewById(R.id.rating_top_content);
		//Add an empty clickListener to the ratingContent so that we can avoid the click gets passed to the dark ratingContent
		ratingContent.setVisibility(View.INVISIBLE);
		ratingContent.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
			//Do nothing
			}
		});
		accept_rating_button = (Button) ratingContent.findViewById(R.id.accept_rating_button);
		accept_rating_button.setVisibility(View.INVISIBLE);
		mRatingBar = (RatingBar)ratingContent.findViewById(R.id.ratingBar);
		// The first rating change reveals the accept button with a fade-in and a scale from 0.7 to
		// 1.01 over 350 ms, settling back to 1. The button becomes clickable only when that scale
		// animation ends.
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				if(accept_rating_button.getVisibility() != View.VISIBLE){
					accept_rating_button.setScaleX(0.7f);
					accept_rating_button.setScaleY(0.7f);
					accept_rating_button.setAlpha(0.0f);
					accept_rating_button.animate().alpha(1).setDuration(50);
					accept_rating_button.animate().scaleX(1.01f).scaleY(1.01f).setDuration(350).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							accept_rating_button.animate().scaleX(1).scaleY(1).setDuration(50);
							accept_rating_button.setClickable(true);
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					accept_rating_button.setVisibility(View.VISIBLE);
				}
			}
		});

		accept_rating_button.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Making the button unclickable and the bar an indicator blocks a second
				// submission while the request runs.
				accept_rating_button.setClickable(false);
				mRatingBar.setIsIndicator(true);
				Float resultRating = mRatingBar.getRating();
				rateText.setText(getString(R.string.thank_you));
				accept_rating_button.setScaleY(1.0f);
				accept_rating_button.setScaleX(1.0f);
				accept_rating_button.animate().scaleX(1.0f).alpha(0).setDuration(400).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						accept_rating_button.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				topFragment.stopRateButtonAnimation();

				// On error the overlay closes, and bar, text and button return to their initial
				// state so the user can rate again. On success the rate button and overlay hide
				// after 1.7 s.
				senderRepository.rateDriverFromApp(resultRating, delivery.getDeliverId(), new ApiCallback<Boolean>() {
                    @Override
                    public void onError(String message) {
						Log.d("RateDeliveryNetwork", message);
						hideRatingOverlay();
						mRatingBar.setRating(0);
						mRatingBar.setIsIndicator(false);
						rateText.setText(getString(R.string.rate_service));
						accept_rating_button.setVisibility(View.INVISIBLE);
						if (canCommitWithoutStateLoss) {
							AppUtils.showErrorDialog(getFragmentManager(), mContext, message);
						}
                    }

                    @Override
                    public void onSuccess(Boolean response) {

						// A single 1700 ms tick used as a plain delay; onTick does nothing.
						new CountDownTimer(1700, 1700) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								topFragment.hideRateButton();
								hideRatingOverlay();
							}
						}.start();
						Log.d("RateDeliveryNetwork","succesfully rated delivery");
                    }
                });
			}
		});
		

		// Drivers get dark backgrounds, white text and the driver price shown with tax included,
		// without the 1.21 division used for senders.
		if(isDriver){
			toolbar.setBackgroundResource(R.drawable.dark_gradient);

			// nº packages
			numPackagesView.setBackgroundResource(R.drawable.map_price_cornered_background_dark);
			numPackagesTV.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white_color));
			// price with VAT included
			priceText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white_color));
			priceText.setText(String.format("%.2f€(IVA inc)", delivery.getDriverPrice()));
			ImageView packitem = (ImageView) findViewById(R.id.detail_delivery_numpackages_icon);
			packitem.setImageResource(R.drawable.package_icon);
			AppUtils.tintWhite(this, packitem);
		}	
		// The response is applied only while activityVisible is true, which onResume sets.
		queryFatDelivery();
	    

		MapFragment mapFragment = (MapFragment) this.getFragmentManager()
	            .findFragmentById(R.id.detail_delivery_mapView);
		// Markers are added only after onMapReady and then onMapLoaded have fired.
		mapFragment.getMapAsync(this);

		showCancelDeliveryPopup();

	}
	
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Build.VERSION.SDK is the API level as a string. On a non-repeated back key, an open
	    // destination view is closed and the event consumed instead of leaving the screen.
	    if (Integer.parseInt(Build.VERSION.SDK) > 5
	            && keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	        if(isDestination){
				hideDestinationView();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public  void onBackPressed() {
		if(isDestination){
			hideDestinationView();
		}else{
			if(cancelDeliveryPopup != null && cancelDeliveryPopup.isShown()){
				cancelDeliveryPopup.hide();
			}
			super.onBackPressed();
			overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
				// The toolbar's up arrow behaves like back: it leaves destination view first, and
				// finishes the screen with the slide-out animation otherwise.
				if(isDestination){
					hideDestinationView();
					return true;
				}else {
					finish();
					overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
					return super.onOptionsItemSelected(item);
				}
	    }
	    return super.onOptionsItemSelected(item);
    } 

	/**
	 * Rebuilds state after a new delivery arrives. Destinations without status 3 are deep-cloned
	 * again, every marker is removed and the map cleared. Then markers, camera, title, list data,
	 * contact fragment and cancel button are refreshed. That refresh needs googleMap; when it is
	 * null a non-fatal exception is recorded in Crashlytics and only the clearing happens.
	 */
	private void reloadDeliveryData() {
		Log.d("reloadDeliveryData", "reloadDeliveryData");
		//1 Repopulate our validDestinations from the updated delivery
		validDestinations.clear();
		for(SGDestination dest : delivery.destinations){
			if(dest.getStatus() != 3){
				validDestinations.add(dest.deepClone());
			}
		}
		// Clearing these is required because addDeliveryMarkersToMap only creates the pickup
		// marker when it is null and destination markers when the list is empty.
		this.pickUpMarker = null;
		if(this.driverMarker != null){
			this.driverMarker.remove();
			this.driverMarker = null;
		}
		for(Marker marker : this.destinationsMarkers){
			marker.remove();
		}
		this.destinationsMarkers.clear();
		if(this.googleMap != null) {
			this.googleMap.clear();
			this.addDeliveryMarkersToMap();
			this.centerMapToShowAllMarkers();

			this.configToolbarTitle();
			this.mAdapter.addDeliveryData(this.delivery);
			this.customizeContactView();
			this.configToolbarCancelButton();
		}else{
			FirebaseCrashlytics.getInstance().recordException(new Exception("googleMap is null"));
		}
	}

	/**
	 * Sets cancel button visibility from mode, destination count and delivery state. In
	 * destination mode it is hidden with one destination; with more, it is shown for searching,
	 * deletable, delivering or picking deliveries that are not canceled, when the selected
	 * destination's status is not 2. In overview with one destination, it is shown if active and
	 * that destination's status is not 2. With several, it is shown when picking or deletable and
	 * hidden when delivering; otherwise it is shown only if active and at least one destination's
	 * status is not 2.
	 */
	private void configToolbarCancelButton() {
		if(isDetailDestinationMode){
			// With one destination only, don't show cancel in destination mode
			if (validDestinations.size() == 1) {
				cancelDelivery.setVisibility(View.GONE);
			} else {
				if((delivery.isSearching() || delivery.canDelete() || delivery.isDelivering() || delivery.isPicking()) && !delivery.isCanceled() && selectedDestination.getStatus() != 2){
					cancelDelivery.setVisibility(View.VISIBLE);
				}else{
					cancelDelivery.setVisibility(View.GONE);
				}
			}
		}else{
			if(validDestinations.size() == 1){
				// Show button if active and the destination is not in status 2
				if(delivery.isActive() && validDestinations.get(0).getStatus() != 2){
					cancelDelivery.setVisibility(View.VISIBLE);
				}else{
					cancelDelivery.setVisibility(View.GONE);
				}

			}else{
				if(delivery.isPicking() || delivery.canDelete()){
					cancelDelivery.setVisibility(View.VISIBLE);
				}else if(delivery.isDelivering()){
					cancelDelivery.setVisibility(View.GONE);
				}else{
					if(delivery.isActive()){
						cancelDelivery.setVisibility(View.GONE);

						// Visible if any destination is not in status 2
						for(SGDestination dest : validDestinations){
							if(dest.getStatus() != 2){
								cancelDelivery.setVisibility(View.VISIBLE);
							}
						}
					}else{
						cancelDelivery.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * In destination mode the title switches to the destination status only for inactive
	 * deliveries; for active ones it keeps its current text.
	 */
	private void configToolbarTitle() {
		SGTextView titleView = (SGTextView) findViewById(R.id.detail_delivery_title);
		if(!isDetailDestinationMode){
			titleView.setText(delivery.statusFormatted());
		}else if(!delivery.isActive()){
			titleView.setText(selectedDestination.statusFormatted());
		}
	}

	/**
	 * Creates the top fragment on first use or pushes the new delivery into it, then replaces the
	 * container's content. MAP_TOP_PADDING comes from the fragment's HEIGHT, or 60 dp when that is
	 * 0. commitAllowingStateLoss lets this run from async callbacks even after state is saved.
	 */
	private void customizeContactView() {
		FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
		if(this.topFragment == null) {
			this.topFragment = SGDetailDeliveryTopF.newInstance(delivery);
		}else{
			this.topFragment.updateInfo(this.delivery);
		}
		// get Height!
		MAP_TOP_PADDING = this.topFragment.HEIGHT;

		txn.replace(R.id.container_delivery_top, this.topFragment, "contactView");
		txn.commitAllowingStateLoss();
		if((MAP_TOP_PADDING = this.topFragment.HEIGHT) == 0){
			MAP_TOP_PADDING = AppUtils.dpToPx(this, 60);
		}
		updatePaddings();
	}

	/**
	 * Fetches the full delivery through DataSource. On success while visible, it replaces
	 * delivery, rebuilds the screen, leaves destination view and manages the poll. An active
	 * delivery creates the runnable once and runs it after 5 s and then every 10 s; an inactive
	 * one removes it. Failures show an error dialog when allowed.
	 */
	private void queryFatDelivery() {
		DataSource.getInstance().fetchDelivery(this.delivery.deliverId, new DataSource.DataCallback() {
			@Override
			public void handleResponse(Boolean success, Object response, String message) {
				if (activityVisible) {
					if (success) {
						delivery = (SGDelivery) response;
						reloadDeliveryData();
						if(isDestination){
							hideDestinationView();
						}
						if(delivery.isActive()){
							// 2: If Active and has NO thin query... Fire and repeat it every 10s.
							if(runnableThinQuery == null) {
								runnableThinQuery = new Runnable() {
									@Override
									public void run() {
										// Reposts itself after issuing the request, so polling
										// continues even when a thin request fails.
										queryThinDelivery();
										// kick off previous again
										handlerThinQuery.postDelayed(this, 10000);
									}
								};
								// 3a: Start async 5s delayed thin query
								handlerThinQuery.postDelayed(runnableThinQuery, 5000);
							}
						}else{
							// 4: INactive/Terminated/Expired... DELETE from query queue
							if(runnableThinQuery != null){
								handlerThinQuery.removeCallbacks(runnableThinQuery);
							}
						}
					} else {
						if (canCommitWithoutStateLoss) {
							AppUtils.showErrorDialog(getFragmentManager(), SGDetailDeliveryA.this, message);
						}
					}
				}
			}
		});
	}

	/**
	 * Lightweight poll. If the returned status is null or equals the current one and statusChanged
	 * is not 1, only the status and driver position are updated. A different status or a flag of 1
	 * starts queryFatDelivery instead. Errors are ignored, and the next tick retries.
	 */
	private void queryThinDelivery() {
		repository.fetchDelivery(this.delivery.deliverId, new ApiCallback<SGDeliveryThin>() {
			@Override
			public void onError(String message) {

			}

			@Override
			public void onSuccess(SGDeliveryThin response) {
				String newStatus = response.getStatus();
				boolean hasDeliveryStateChanged = (response.getStatusChanged() == 1);
				// Status changed? RUN full query, else only update the driver position
				if(!(newStatus != null && !newStatus.equals(delivery.status)) && !hasDeliveryStateChanged){
					// Update driver position
					// Update global STATE, not destination!!
					delivery.setStatus(newStatus);
					if(delivery.isAssigned()) {
						LatLng realPos = new LatLng(response.getLat(), response.getLon());
						// Create clone and attach to delivery
						SGCurrentLocation driverPos = new SGCurrentLocation(response.getLat(), response.getLon());
						delivery.setDriverLocation(driverPos);

						// In destination mode the camera stays on the selected destination, so the
						// driver marker is neither animated nor re-centered on.
						if(!isDetailDestinationMode) {
							if (driverMarker != null) {
								animateMarker(driverMarker, realPos);
							}
							centerMapToShowAllMarkers();
						}
					}
				}else{
					queryFatDelivery();
				}
			}
			});
	}

	/*
	* ============ Marker methods =================
	 */
	private void addDeliveryMarkersToMap() {
		// Adds the pickup marker: red when canceled, dark otherwise, orange for drivers. Adds one
		// marker per valid destination, using the status-2 variant where it applies. A driver
		// marker exists only while a driver location is known and the delivery is assigned; an
		// existing one is animated rather than recreated. Ends by re-centering, so googleMap must
		// be set.
		if(this.pickUpMarker == null){
			int pickupMarkIcon = delivery.isCanceled() ? R.drawable.map_pickup_icon_red : R.drawable.map_pickupmark_dark;

			pickupMarkIcon = this.isDriver ? R.drawable.map_placemark_orange : pickupMarkIcon;
			this.pickUpMarker = this.googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(pickupMarkIcon)).anchor(0.5f, 0.5f).position(delivery.getPickupLocation().getLatLng()));
		}
		if(this.destinationsMarkers.size() == 0){
			for(SGDestination dest : this.validDestinations){
				// Cloned data!
				if(dest.getStatus() == 2){
					this.destinationsMarkers.add(this.googleMap.addMarker(dest.getMapMarker(2).anchor(0.5f, 0.5f)));
				}else{
					this.destinationsMarkers.add(this.googleMap.addMarker(dest.getMapMarker().anchor(0.5f, 0.5f)));
				}
			}
		}
		if(delivery.getDriverLocation() != null) {
			if(delivery.isAssigned()) {
				LatLng realPos = new LatLng(delivery.driverLocation.getLatitude(), delivery.driverLocation.getLongitude());
				if (this.driverMarker == null) {
					int markerIcon = AppUtils.getVehicleMapIcon(delivery.driver.getTransport());
					this.driverMarker = this.googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(markerIcon)).anchor(0.5f, 0.5f).position(realPos));

				} else {
					if(delivery.driverLocation != null){
						animateMarker(this.driverMarker, realPos);
					}
				}
			}else{

				if(this.driverMarker != null){
					this.driverMarker.remove();
					this.driverMarker = null;
				}
			}
		}else{
			if(this.driverMarker != null){
				this.driverMarker.remove();
				this.driverMarker = null;
			}
		}
		centerMapToShowAllMarkers();
	}

	@Override
	public void onCallButtonClicked(Uri uri) {
		// The uri is kept until onPermissionGranted; checkPermission handles the runtime request.
		this.callUri = uri;
		checkPermission(PermissionType.CALL_PHONE, false);
	}

	@Override
	public void onCallButtonInteraction(Uri uri) {
		// Ignores the given uri and dials the driver's phone number from the delivery.
		this.callUri = Uri.parse("tel:" + delivery.getDriver().getPhone());
		checkPermission(PermissionType.CALL_PHONE, false);
	}

	@Override
	public void onMapLoaded() {
		// From here on, centerMapToShowAllMarkers fits bounds instead of only moving to the
		// pickup.
		this.isMapLoaded = true;
		this.addDeliveryMarkersToMap();
		centerMapToShowAllMarkers();
	}

	/**
	 * Moves a marker linearly to toPosition over 500 ms, one step every 16 ms on the main thread.
	 * Each step computes t = elapsed / 500 clamped to 1, then position = t·target + (1−t)·start;
	 * at 250 ms the marker sits halfway. The final step has t = 1 and places it exactly on the
	 * target.
	 */
	public void animateMarker(final Marker marker, final LatLng toPosition) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = googleMap.getProjection();
		// The start point is the marker's position converted through the current map projection to
		// screen coordinates and back.
		final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
		final long duration = 500;
		final Interpolator interpolator = new LinearInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / (float) duration));
				double lng = t * toPosition.longitude + ((float) 1.0 - t) * startLatLng.longitude;
				double lat = t * toPosition.latitude + ((float) 1.0 - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));

				if (t < 1.0) {
					// Post again 16ms later.
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Shows the cancel tooltip only in overview mode with the cancel button visible; the reference
	 * is kept so back and destination view can hide it.
	 */
	private void showCancelDeliveryPopup(){
		if(!isDetailDestinationMode &&  cancelDelivery.getVisibility() == View.VISIBLE){
			cancelDeliveryPopup = PromptManager.showCancelSendPackageTooltip(this, cancelDelivery, it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM);
		}
	}

	/**
	 * Fetches a cancellation fee behind a blocking progress dialog, then shows a confirmation
	 * whose text includes that fee. Destination mode returns the selected destination. Otherwise a
	 * delivery with at most one destination in getDestinations0 is handled as a destination
	 * return, and others as a full cancel. Confirming stores a new progress dialog in pDialog,
	 * which serverCancelDelivery or serverReturnDestination dismiss.
	 */
	private void showCancelFeePopup() {
		if(isDetailDestinationMode) {
			final SGDialogType2 dialog = SGDialogType2.newInstance(getResources().getString(R.string.cancel_destination), getResources().getString(R.string.return_package_description));
			dialog.setYesNoText(getString(R.string.yes_return_text), getString(R.string.no));
			dialog.setYesNoColor(R.color.shargo_pastel_red_color, R.color.dark_gradient_end);
			dialog.mListener = null;
			// The listener set here is replaced in onSuccess before the dialog is ever shown.
			configListenerOfDialog(dialog);
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setCancelable(false);
			pDialog.show();
			repository.fetchFee(delivery.deliverId, selectedDestination.getDestinationId(), new ApiCallback<Double>() {
				@Override
				public void onError(String error) {
					pDialog.dismiss();
					if (canCommitWithoutStateLoss) {
						AppUtils.showErrorDialog(getFragmentManager(), mContext, error);
					}
				}

				@Override
				public void onSuccess(Double fee) {
					pDialog.dismiss();
					dialog.setText(getResources().getString(R.string.return_package_description, fee));
					dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
						@Override
						public void onDialogInteractionListener(int interacionType) {
							if (interacionType == 0) {
								dialog.dismiss();
							} else {
								dialog.dismiss();
								pDialog = new ProgressDialog(SGDetailDeliveryA.this);
								pDialog.setMessage(getResources().getString(R.string.loading));
								pDialog.setCancelable(false);
								pDialog.show();
								serverReturnDestination(delivery.deliverId, selectedDestination.getDestinationId(), isDriver, "client-requested");
							}
						}
					};
					if (getFragmentManager().findFragmentByTag("Dialog Type 2") == null) {
						dialog.show(getFragmentManager(), "Dialog Type 2");
					}
				}
			});
		}else{
			String title = getResources().getString(R.string.delete);
			// The text is first built with a fee of 0 and rebuilt with the fetched value before
			// showing.
			double fee = 0.0f;
			SGDialogType2 dialog = SGDialogType2.newInstance(title,getResources().getString(R.string.delete_delivery, fee));
			dialog.setYesNoText(getString(R.string.yes_cancel_text), getString(R.string.no));
			dialog.setYesNoColor(R.color.shargo_pastel_red_color, R.color.dark_gradient_end);
			configListenerOfDialog(dialog);
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(getResources().getString(R.string.loading));
			pDialog.setCancelable(false);
			pDialog.show();
			// For example, one destination while delivering asks the fee for that destination. One
			// destination while not delivering passes a null destination id. Two or more pass null
			// and lead to a full cancel.
			boolean cancelAsDestination = this.delivery.getDestinations0().size()>1 ? false: true;
			repository.fetchFee(delivery.deliverId, cancelAsDestination && delivery.isDelivering() ? this.delivery.getDestinations0().get(0).getDestinationId():null, new ApiCallback<Double>() {
				@Override
				public void onError(String error) {
					pDialog.dismiss();
					if(canCommitWithoutStateLoss) {
						AppUtils.showErrorDialog(getFragmentManager(), mContext, error);
					}
				}

				@Override
				public void onSuccess(Double fee) {
					pDialog.dismiss();;{
						dialog.setText(getResources().getString(R.string.delete_delivery, fee));
						dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
							@Override
							public void onDialogInteractionListener(int interacionType) {
								dialog.dismiss();
								if (interacionType == 1) {
									pDialog = new ProgressDialog(SGDetailDeliveryA.this);
									pDialog.setMessage(getResources().getString(R.string.loading));
									pDialog.setCancelable(false);
									pDialog.show();
									if(!cancelAsDestination) serverCancelDelivery(delivery.deliverId,isDriver);
									else serverReturnDestination(delivery.deliverId, cancelAsDestination ? delivery.getDestinations0().get(0).getDestinationId():null, isDriver, "client-requested");
								}
							}
						};
						if(getFragmentManager().findFragmentByTag("Dialog Type 2") == null ) {
							dialog.show(getFragmentManager(), "Dialog Type 2");
						}
					}
				}
			});
		}
	}

	/**
	 * Same flow as the adapter's cancel listener: type 0 dismisses, type 1 calls
	 * requestPasswordReset behind a progress dialog and finishes on success.
	 */
	private void configListenerOfDialog(final SGDialogType2 dialog) {

		dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
			@Override
			public void onDialogInteractionListener(int interacionType) {
				if (interacionType == 0) {
					dialog.dismiss();
					// Do nothing!
				} else if(interacionType == 1){
					dialog.dismiss();
					final ProgressDialog pDialog = new ProgressDialog(SGDetailDeliveryA.this);
					if(canCommitWithoutStateLoss) {
						pDialog.setMessage("");
						pDialog.setCancelable(false);
						pDialog.show();
					}
					senderRepository.requestPasswordReset(delivery.deliverId, new ApiCallback<Boolean>() {
						@Override
						public void onError(String message) {
							if (pDialog.isShowing())
								pDialog.dismiss();
							if (canCommitWithoutStateLoss) {
								AppUtils.showErrorDialog(getFragmentManager(), SGDetailDeliveryA.this, message);
							}
						}

						@Override
						public void onSuccess(Boolean value) {
							if (pDialog.isShowing())
								pDialog.dismiss();
							finish();
						}
					});
				}
			}
		};

	}

	/**
	 * Sends the cancel through repository.fetchDeliveries with role and id. pDialog must already
	 * be showing; it is dismissed either way, and only non-drivers leave the screen on success.
	 */
	private void serverCancelDelivery(String deliveryID, boolean isDriver) {

		repository.fetchDeliveries(isDriver, deliveryID, new ApiCallback<List<SGDelivery>>() {
			@Override
			public void onError(String message) {
				pDialog.dismiss();
				if(canCommitWithoutStateLoss) {
					AppUtils.showErrorDialog(getFragmentManager(), mContext, message);
				}
			}

			@Override
			public void onSuccess(List<SGDelivery> response) {
				pDialog.dismiss();
				if(!isDriver)
					finish();
			}
		});
	}

	/**
	 * Returns one destination with the given reason through repository.reassignDelivery. Like
	 * serverCancelDelivery, it dismisses pDialog and finishes only for non-drivers.
	 */
	private void serverReturnDestination(String deliveryID, String destinationID, boolean isDriver, String reason) {
		repository.reassignDelivery(isDriver, deliveryID, destinationID, reason, new ApiCallback<List<SGDelivery>>() {
					@Override
					public void onError(String message) {
						pDialog.dismiss();
						if(canCommitWithoutStateLoss) {
							AppUtils.showErrorDialog(getFragmentManager(), mContext, message);
						}
					}

					@Override
					public void onSuccess(List<SGDelivery> response) {
						pDialog.dismiss();;{
							if(!isDriver)
								finish();
						}
				}
		});
	}

	// --------------- Destination Views-----------------------
	private void showDestinationView(SGDestination dest){
		// Enters single-destination view in two phases. Right away, it hides the tooltip and top
		// fragment, fades the bubble to the destination's package count, collapses the sheet to
		// zero peek and refreshes the toolbar. After MAP_CENTER_DELAY it installs a destination
		// adapter and sizes the sheet. Status 1 gets a 156 dp peek with MAX_LIST_SIZE dp height;
		// other statuses get a fixed 125 dp with nested scrolling off. It then sets isDestination
		// and updates paddings.
		if(cancelDeliveryPopup != null && cancelDeliveryPopup.isShown()){
			cancelDeliveryPopup.hide();
		}

		isDetailDestinationMode = true;
		Log.d("CHANGING", "true");
		hideTopFragment();
		hideBubbleAndUpdate(dest);

		if(behaviour.getState() == BottomSheetBehavior.STATE_EXPANDED){
			behaviour.setPeekHeight(0);
			behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}else{
			behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
			behaviour.setPeekHeight(0);
			behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
		configToolbarCancelButton();
		configToolbarTitle();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mAdapterDestination = new SGDetailDeliveryDestinationAdapter(mContext, SGDetailDeliveryA.this);
				if(delivery.isCanceled()){
					mAdapterDestination.addDestination(selectedDestination, getDelivery().isActive(), false);
				}else {
					mAdapterDestination.addDestination(selectedDestination, getDelivery().isActive());
				}
				detail_bottom_rv.setAdapter(mAdapterDestination);
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) detail_bottom_rv.getLayoutParams();
				COLLAPSED_SIZE = AppUtils.dpToPx(mContext, 0);
				if(selectedDestination.getStatus() != 1){
					params.height = AppUtils.dpToPx(mContext,125);
					detail_bottom_rv.setNestedScrollingEnabled(false);
					behaviour.setPeekHeight(COLLAPSED_SIZE);
					behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
				}else{
					COLLAPSED_SIZE = AppUtils.dpToPx(mContext,156);
					params.height = AppUtils.dpToPx(mContext,MAX_LIST_SIZE);
					behaviour.setPeekHeight(COLLAPSED_SIZE);
					behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
				detail_bottom_rv.setLayoutParams(params);
				mAdapterDestination.notifyDataSetChanged();
				isDestination = true;
				updatePaddings();
				showBubble();
			}
		};
		Handler mHandler = new Handler();
		mHandler.postDelayed(runnable, MAP_CENTER_DELAY);

	}

	/**
	 * Mirror of showDestinationView. It restores the top fragment and bubble at once, then after
	 * MAP_CENTER_DELAY reinstalls the delivery adapter with the same sizing rule as onCreate,
	 * expands the sheet and clears isDestination.
	 */
	private void hideDestinationView(){
		isDetailDestinationMode = false;
		showTopFragment();
		hideBubbleAndUpdate();
		if(behaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			behaviour.setPeekHeight(0);
			behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}else{
			behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
			behaviour.setPeekHeight(0);
			behaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
		configToolbarCancelButton();
		configToolbarTitle();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				detail_bottom_rv.setAdapter(mAdapter);
				detail_bottom_rv.setNestedScrollingEnabled(true);
				mAdapter.notifyDataSetChanged();
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) detail_bottom_rv.getLayoutParams();
				if(validDestinations.size() == 1){
					COLLAPSED_SIZE = AppUtils.dpToPx(mContext, 125);
					params.height = AppUtils.dpToPx(mContext, 125);
					detail_bottom_rv.setLayoutParams(params);
				}else{
					COLLAPSED_SIZE = AppUtils.dpToPx(mContext, 220);
					params.height = AppUtils.dpToPx(mContext, ( ((validDestinations.size() + 1) * 62 <= MAX_LIST_SIZE) ? ((validDestinations.size() + 1) * 62) : MAX_LIST_SIZE));
					detail_bottom_rv.setLayoutParams(params);
				}
				behaviour.setPeekHeight(COLLAPSED_SIZE);
				behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
				isDestination = false;
				updatePaddings();
				showBubble();
			}
		};

		Handler mHandler2 = new Handler();
		mHandler2.postDelayed(runnable, MAP_CENTER_DELAY);
	}

	/**
	 * Fades the package/price bubble back to full opacity over 250 ms.
	 */
	private void showBubble(){
		ObjectAnimator objectAnimator = new ObjectAnimator();
		ObjectAnimator animation = ObjectAnimator.ofFloat(numPackagesView, "alpha", 1f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(250);
		animation.start();
	}

	/**
	 * Fades the bubble out over 250 ms; once invisible, it shows the price and the delivery's
	 * total package count, ready for showBubble.
	 */
	private void hideBubbleAndUpdate(){
		ObjectAnimator objectAnimator = new ObjectAnimator();
		ObjectAnimator animation = ObjectAnimator.ofFloat(numPackagesView, "alpha", 0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(250);
		animation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				priceText = (SGTextView) findViewById(R.id.detail_delivery_price_text);
				priceText.setVisibility(View.VISIBLE);

				numPackagesTV = (SGTextView) findViewById(R.id.detail_delivery_numpackages_text);
				numPackagesTV.setText(delivery.getTotalNumPackages().toString());
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animation.start();
	}

	/**
	 * Destination variant: after fading out, it hides the price and shows only the chosen
	 * destination's package count.
	 */
	private void hideBubbleAndUpdate(final SGDestination pressedDest){
		ObjectAnimator objectAnimator = new ObjectAnimator();
		ObjectAnimator animation = ObjectAnimator.ofFloat(numPackagesView, "alpha", 0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(250);
		animation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				priceText = (SGTextView) findViewById(R.id.detail_delivery_price_text);
				priceText.setVisibility(View.GONE);

				numPackagesTV = (SGTextView) findViewById(R.id.detail_delivery_numpackages_text);
				numPackagesTV.setText(pressedDest.getNumPackages().toString());
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animation.start();
	}

	/**
	 * Restores MAP_TOP_PADDING from the fragment's HEIGHT, using 240 px when that is 0, and slides
	 * the contact fragment back. setFillAfter keeps the view at the animation's end position.
	 */
	private void showTopFragment(){
		Fragment topFrag = getSupportFragmentManager().findFragmentById(R.id.container_delivery_top);
		if(this.topFragment != null && (MAP_TOP_PADDING = this.topFragment.HEIGHT) == 0) {
			MAP_TOP_PADDING = 240;
		}
		if (topFrag != null){
			Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_down);
			slideDown.setFillAfter(true);
			slideDown.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			slideDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			if(topFrag.getView() != null) {
				topFrag.getView().startAnimation(slideDown);
			}
		}
	}

	/**
	 * Slides the contact fragment up with setFillAfter, so its view stays drawn at the animation's
	 * end position; the view's visibility is not changed.
	 */
	private void hideTopFragment() {
		Fragment topFrag = getSupportFragmentManager().findFragmentById(R.id.container_delivery_top);
		if(topFrag != null){
			Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.slide_up);
			slideUp.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			slideUp.setFillAfter(true);
			slideUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
			
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			
				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
			if(topFrag.getView() != null) {
				topFrag.getView().startAnimation(slideUp);
			}
		}
	}

	/*
	* ================ Overlay rating content methods ===============
	 */

	public void showRatingOverlay() {
		// While isRating is true, the sheet callback keeps the bottom sheet collapsed.
		this.ratingContent.setVisibility(View.VISIBLE);
		isRating = true;
	}

	public void hideRatingOverlay(){
		this.ratingContent.setVisibility(View.INVISIBLE);
		isRating = false;
	}

	// ================= Permission delegate ===================
	@Override
	protected void onPermissionGranted(PermissionType permission) {
		// Places the call only when a uri was stored and the runtime check on API 23 and above
		// confirms CALL_PHONE.
		if (this.callUri != null) {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(callUri);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
				}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.activityVisible = true;
		canCommitWithoutStateLoss = true;
		// Starts again the thin query that onPause stopped.
		if (runnableThinQuery != null && delivery.isActive()) {
			// The 5 s delay matches the first start in queryFatDelivery; after that the runnable
			// reposts itself every 10 s.
			handlerThinQuery.postDelayed(runnableThinQuery, 5000);
		}
	}

    @Override
    protected void onPause() {
    	super.onPause();
		this.activityVisible = false;
    	canCommitWithoutStateLoss = false;
		// Stops polling while the screen is hidden.
		handlerThinQuery.removeCallbacks(runnableThinQuery);
    }

    @Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
    	super.onDestroy();
	}

	/*============= Utilities ========================*/
	public SGDelivery getDelivery() {
		return delivery;
	}

	public SGDestination getSelectedDestination() {
		return selectedDestination;
	}

	/*============ EventBus =======================*/
	@Subscribe
	public void onEvent(DeliveryUpdateEvent event) {
		// Any delivery update shows the event name in an info dialog when allowed and re-fetches
		// the full delivery, unless the activity is finishing.
		String msg = event.getName();
		if(!this.isFinishing()) {
			if (canCommitWithoutStateLoss) {
				AppUtils.showInfoDialog(getFragmentManager(), this, msg);
			}
			queryFatDelivery();
		}
	}


	@Override
    public void onMapReady(GoogleMap googleMap) {
		// Applies the initial top and bottom padding and turns off the map toolbar; markers wait
		// for onMapLoaded.
		this.googleMap = googleMap;
        
        //Set initial settings
		googleMap.setPadding(0, MAP_TOP_PADDING, 0, COLLAPSED_SIZE);
		this.googleMap.getUiSettings().setMapToolbarEnabled(false);

		// Get notified when the map is loaded
		googleMap.setOnMapLoadedCallback(this);
    }

	/*
	* ================ Map camera/markers handling =================
	 */
	// Use destination selection to zoom selected marker!
	private void zoomToSelectedDestination() {
		// Zooms to 17.3 on the marker whose position exactly equals the selected destination's
		// drop-off coordinates. Both the marker and the selection come from validDestinations
		// entries.
		for(Marker marker : this.destinationsMarkers){
			if(selectedDestination.getDropoffLocation().getLat() == marker.getPosition().latitude && selectedDestination.getDropoffLocation().getLon() == marker.getPosition().longitude){
				this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), (float)17.3));
			}
		}
	}

	private void centerMapToShowAllMarkers(){
		Log.d("CENTER", "centerMapToShowAllMarkers");
		if(isMapLoaded){
			if(this.isDestination){
				zoomToSelectedDestination();
			}else{
				// Bounds cover the pickup, every destination marker and the driver marker when
				// present, with 30 px of padding inside the map's own padding.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(this.pickUpMarker.getPosition());
				for (Marker marker : this.destinationsMarkers) {
					builder.include(marker.getPosition());
				}
				if(this.driverMarker != null){
					builder.include(this.driverMarker.getPosition());
				}
				LatLngBounds bounds = builder.build();
				this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
			}
		}else{
			// Before onMapLoaded, the camera just jumps to the pickup at zoom 15.3.
			this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(delivery.getPickupLocation().getLatLng(), 15.3f));
		}
	}

	/**
	 * Measures the sheet's currently visible height on screen and uses it for both the bubble
	 * margin and the map's bottom padding. For example, with bubble_min_offset at 16 and 300 px
	 * visible, the margin becomes 316. In destination view the top padding is 0, since the contact
	 * fragment is slid away.
	 */
	private void updatePaddings() {
		Rect rect = new Rect();
		this.detail_bottom_rv.getGlobalVisibleRect(rect);
		int listHeight = rect.bottom - rect.top;

		FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) this.numPackagesView.getLayoutParams();
		mlp.bottomMargin = bubble_min_offset + listHeight;
		this.numPackagesView.setLayoutParams(mlp);

		if(this.googleMap != null) {
			if(this.isDestination){
				this.googleMap.setPadding(0, 0, 0, listHeight);
			}else {
				this.googleMap.setPadding(0, MAP_TOP_PADDING, 0, listHeight);
			}
		}
	}


	/*
	* ========== Destination-related functions && Callback ===============
	 */
	private void updateSelectedDestination(SGDestination destination) {
		this.selectedDestination = destination;
	}
}
