/*
 * Screen where a sender enters a promotion code and sees a list of promotions. onCreate wires the
 * toolbar, the apply button and the list adapter, then calls loadPromotions. That method fetches
 * through DataSource and replaces the activity's promotions field before notifying the adapter.
 * The inner adapter reads that field on every call instead of keeping a copy, so replacing the
 * reference is enough to refresh the list. A successful code submission logs an analytics event,
 * clears the field and reloads the list.
 */
package com.miradex.shargo.sender;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miradex.shargo.R;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.DeliveryDataSource;
import com.miradex.shargo.custom_classes.SGPromotion;
import com.miradex.shargo.managers.DataSource;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.utils.AppUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class SGPromotionsA extends AppCompatActivity {

    @Inject
    DeliveryDataSource shargoApi;

    private PromotionListAdapter promotionsAdapter;
    /**
     * Set to an empty list in the constructor, so getCount returns 0 until the first fetch
     * succeeds.
     */
    private ArrayList<SGPromotion> promotions;

    public SGPromotionsA(){
        super();
        this.promotions = new ArrayList<>();
    }

    /**
     * On success the result object is cast without checks to the promotion list and assigned. On
     * failure the error message is shown as a toast and the current list stays.
     */
    public void loadPromotions(){
        DataSource.getInstance().fetchPromotions(new DataSource.DataCallback() {
            @Override
            public void handleResponse(Boolean result, Object object, String errorMessage) {
                if(result){
                    SGPromotionsA.this.promotions = (ArrayList<SGPromotion>) object;
                    promotionsAdapter.notifyDataSetChanged();
                } else {
                    AppUtils.showToast(errorMessage);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgpromotions);
        // Injection has to happen before the apply button's handler uses shargoApi.
        SGAppDelegate.createAppComponent().inject(this);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.promotions_toolbar);
        setSupportActionBar(myToolbar);
        SGAppDelegate.getInstance().trackScreen("Sender Promotions");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        myToolbar.setNavigationIcon(R.drawable.back_arrow_icon);

        final EditText promoField = (EditText) findViewById(R.id.promotions_edittext);
        Button promoButton = (Button) findViewById(R.id.promotions_apply_button);

        promoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows the invalid-promotion toast and makes no network call;
                // whitespace-only text still counts as non-empty and is submitted.
                if(promoField.getText().toString().length() > 0) {
                    // The code is submitted through shargoApi.removeCard, and the Boolean result
                    // is not inspected: any onSuccess counts as applied.
                    SGPromotionsA.this.shargoApi.removeCard(promoField.getText().toString(), new ApiCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {

                            Bundle bundle = new Bundle();
                            bundle.putString("content", "Promotion Applied");
                            // Read before the setText("") below; clearing first would log an empty
                            // code.
                            bundle.putString("Promo_Code", promoField.getText().toString());
                            FirebaseAnalytics.getInstance(SGAppDelegate.getInstance()).logEvent("view_promotion", bundle);

                            AppUtils.showToast(SGAppDelegate.getAppContext().getResources().getString(R.string.promotion_applied));
                            promoField.setText("");

                            promoField.clearFocus();
                            // Reload so the newly applied promotion appears in the list.
                            SGPromotionsA.this.loadPromotions();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            AppUtils.showToast(errorMessage);
                        }
                    });
                } else {AppUtils.showToast(SGAppDelegate.getAppContext().getResources().getString(R.string.invalid_promotion));}

            }
        });

        ListView promotionsListView = (ListView) findViewById(R.id.promotions_list_view);
        promotionsAdapter = new PromotionListAdapter(this);
        promotionsListView.setAdapter(promotionsAdapter);

        // Runs after the adapter is created, so the callback's notifyDataSetChanged has an adapter
        // to call.
        loadPromotions();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just finishes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapter over the outer activity's promotions field. getItem returns null and getItemId
     * returns 0, so rows can only be told apart by position.
     */
    private class PromotionListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PromotionListAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return SGPromotionsA.this.promotions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if(view == null){
                view = inflater.inflate(R.layout.row_promotion_list, null);
            }

            // Recycled rows are cleared of click handlers, so no row reacts to taps or long
            // presses.
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);

            TextView titleView = (TextView) view.findViewById(R.id.promotions_row_title);
            TextView aLeftView = (TextView) view.findViewById(R.id.promotions_row_subtitle);

            SGPromotion sgPromotion = promotions.get(position);

            // A valid promotion of type 7 shows the amount left followed by a euro sign, for
            // example "… 5 €". Any other valid type shows the number of uses left.
            if(sgPromotion.isValid()){
                titleView.setText(sgPromotion.getPromoDescription());
                if(sgPromotion.getPromoType() == 7) {
                    aLeftView.setText(SGAppDelegate.getAppContext().getResources().getString(R.string.promotion_amount_left) + " " + sgPromotion.getAmount().toString() + " \u20ac");
                }else{
                    aLeftView.setText(SGAppDelegate.getAppContext().getResources().getString(R.string.promotion_times_left) + " " + sgPromotion.getTimesLeft().toString());
                }
            } else {
                // Invalid promotions get a fixed English title and an empty subtitle.
                titleView.setText("Error with promotion");
                aLeftView.setText("");
            }

            return view;
        }
    }


}
