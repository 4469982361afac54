/*
 * Shows a recipient's captured signature with the signer's name as a RelativeLayout row that
 * inflates its own content. The constructors inflate the row content into the view and bind the
 * icon, name and SGSignatureView children. setItem then sets the color scheme, passes the screen
 * metrics and the stored points to the signature view, and fills in the name.
 */
package com.miradex.shargo.custom_classes.detail_delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSignatureView;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.utils.AppUtils;

import org.json.JSONArray;

public class SGDetailDeliverySignatureCell extends RelativeLayout {


    private ImageView mLeftIconImageView;
    private SGTextView mTitleTextView;
    private SGSignatureView mSignatureView;
    private Context mContext;

    public SGDetailDeliverySignatureCell(Context context) {
        super(context);
        mContext = context;
        // Inflated with this as root and attached, so setupChildren can find the children by id;
        // every constructor repeats this pair of steps.
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_signature, this, true);
        setupChildren();
    }

    public SGDetailDeliverySignatureCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_signature, this, true);
        setupChildren();
    }


    public SGDetailDeliverySignatureCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.row_detail_delivery_signature, this, true);
        setupChildren();
    }

    public static SGDetailDeliverySignatureCell inflate(ViewGroup parent) {
        // The cast only succeeds if the container layout's root is this class; inflating that root
        // runs a constructor, which builds and binds the children.
        SGDetailDeliverySignatureCell v = (SGDetailDeliverySignatureCell) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_detail_delivery_signature_container, parent, false);
        return v;
    }

    private void setupChildren() {

        mLeftIconImageView = (ImageView) findViewById(R.id.detail_delivery_destination_signature_image);
        mTitleTextView = (SGTextView) findViewById(R.id.detail_delivery_destination_signer_name);
        mSignatureView = (SGSignatureView) findViewById(R.id.detail_delivery_destination_signature_view);
    }




    /**
     * isHighlighted is unboxed, so it must not be null. Both branches set the background, text
     * color, icon and signature colors before drawing the points.
     */
    public void setItem(JSONArray points, String signerName, Boolean isHighlighted) {

        // Highlighted
        if (isHighlighted) {
            setBackgroundResource(R.color.shargo_dark_grey_color);
            mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white_color));
            mLeftIconImageView.setImageResource(R.drawable.signature_icon);
            AppUtils.tintWhite(getContext(), mLeftIconImageView);
            // The second color passed to uiColors matches the title's text color: white here, dark
            // grey in the regular branch.
            mSignatureView.uiColors(0, ContextCompat.getColor(mContext, R.color.white_color));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The density and the full screen width in pixels go to drawSignatureWithPoints along
            // with the raw points; for example, a 1080-pixel-wide screen at density 2.0 passes 2.0
            // and 1080.
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            float scaleFactor = displayMetrics.density;
            int scaleDimensionWidth = displayMetrics.widthPixels;
            mSignatureView.drawSignatureWithPoints(points,scaleFactor,scaleDimensionWidth);

        }
        // Regular
        else {
            setBackgroundResource(R.color.white_color);
            mTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));
            mLeftIconImageView.setImageResource(R.drawable.signature_icon);
            mSignatureView.uiColors(0, ContextCompat.getColor(mContext, R.color.shargo_dark_grey_color));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            float scaleFactor = displayMetrics.density;
            int scaleDimensionWidth = displayMetrics.widthPixels;
            mSignatureView.drawSignatureWithPoints(points, scaleFactor, scaleDimensionWidth);
        }
        // A null name leaves whatever text the view already shows.
        if (signerName!=null) {
            mTitleTextView.setText(signerName);
        }


    }

}
