/*
 * Section header row for a list that shows a title and an optional trash button which toggles
 * between closed and open icons. Each constructor reads the styled title, inflates the inner
 * layout into itself and wires the children. setItemWithIcon then sets the title, the listener and
 * the starting open state, each accepted click flips that state, and setLoading swaps the button
 * for a spinning icon that ignores clicks until loading ends.
 */
package com.miradex.shargo.custom_classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.miradex.shargo.R;
import com.miradex.shargo.StyleableAttrs;

public class SGListViewSectionHeader extends RelativeLayout {

    public interface BtnClickListener {
        void onBtnClick();
    }

    private BtnClickListener mClickListener = null;
    private View.OnClickListener deleteClickListener;
    /**
     * Open (true) or closed state of the trash icon, flipped by each accepted click.
     */
    private Boolean isInDeleteMode = false;
    /**
     * True while the spinning icon is shown; clicks are ignored then.
     */
    private Boolean isLoadingMode = false;
    private ImageButton mTrashIcon;
    private SGTextView mTitleTextView;
    private RelativeLayout topShadow;
    private RelativeLayout bottomShadow;
    private String text;



    /**
     * Inflates the container layout and casts its root, so that layout's root element must be this
     * class; building it there runs the attribute constructor, which inflates the inner layout.
     */
    public static SGListViewSectionHeader inflate(ViewGroup parent) {
        SGListViewSectionHeader itemView = (SGListViewSectionHeader)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_section_header_container, parent, false);
        return itemView;
    }

    public SGListViewSectionHeader(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.listview_section_header, this, true);
        setupChildren();
    }

    public SGListViewSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before inflating so setupChildren can put the styled title into the
        // text view.
        this.setAttrbs(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.listview_section_header, this, true);
        setupChildren();
    }

    public SGListViewSectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        this.setAttrbs(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.listview_section_header, this, true);

        setupChildren();
    }

    private void setupChildren() {
        mTitleTextView = (SGTextView) findViewById(R.id.sender_section_delivery_title);
        topShadow = (RelativeLayout) findViewById(R.id.top_shadow_separator);
        bottomShadow = (RelativeLayout) findViewById(R.id.bottom_shadow_separator);

        if (text != null) {
            mTitleTextView.setText(text);
        }

        mTrashIcon = (ImageButton) findViewById(R.id.trash_icon);
        mTrashIcon.setVisibility(View.INVISIBLE);
        // Kept in a field so setLoading can detach it while spinning and attach it again
        // afterwards.
        deleteClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set, or during loading, changes nothing; otherwise the
                // state flips and the icon is updated before the listener is called.
                if (mClickListener != null && !isLoadingMode) {
                    isInDeleteMode = !isInDeleteMode;

                    if (isInDeleteMode) {
                        mTrashIcon.setImageResource(R.drawable.trash_icon_open);
                    }
                    else {
                        mTrashIcon.setImageResource(R.drawable.trash_icon);
                    }

                    mClickListener.onBtnClick();
                }
            }
        };
        mTrashIcon.setOnClickListener(deleteClickListener);
    }

    public void setAttrbs(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.SGListViewSectionHeader, 0, 0);
        try {
            // Index 0 is the first attribute of the SGListViewSectionHeader styleable; the title
            // stays null when the attribute is absent.
            text = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    public void setBottomShadowVisible(boolean bottomShadowVisible)
    {
        if (!bottomShadowVisible) {
            // GONE removes the separator's space from the layout rather than leaving a blank gap.
            topShadow.setVisibility(GONE);
        }
        else {
            topShadow.setVisibility(VISIBLE);
        }
    }

    public void setItem(String data) {
        mTitleTextView.setText(data);
    }

    /**
     * Both Boolean arguments are unboxed, so they must not be null; the listener is replaced even
     * when no icon is needed.
     */
    public void setItemWithIcon(String data, Boolean needsTrashIcon, Boolean isOpenTrash, BtnClickListener listener) {
        this.setItem(data);
        mClickListener = listener;

        if (needsTrashIcon) {
            mTrashIcon.setVisibility(View.VISIBLE);
            isInDeleteMode = isOpenTrash;

            if (isInDeleteMode) {
                mTrashIcon.setImageResource(R.drawable.trash_icon_open);
            }
            else {
                mTrashIcon.setImageResource(R.drawable.trash_icon);
            }
        }
        else {
            // Without a trash icon the state resets to closed, and INVISIBLE keeps the icon's
            // space in the layout.
            isInDeleteMode = false;
            mTrashIcon.setImageResource(R.drawable.trash_icon);
            mTrashIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            mTrashIcon.setImageResource(R.drawable.resendicon);
            // With the listener removed, taps on the spinner do not reach the handler at all.
            mTrashIcon.setOnClickListener(null);
            mTrashIcon.setVisibility(View.VISIBLE);

            // Turns a full circle counterclockwise around the icon's centre every second,
            // repeating at constant speed until clearAnimation.
            RotateAnimation rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            mTrashIcon.startAnimation(rotate);
        }
        else {
            mTrashIcon.setImageResource(R.drawable.trash_icon);
            mTrashIcon.clearAnimation();
            mTrashIcon.setOnClickListener(deleteClickListener);
            // Ending the load hides the icon again; a later setItemWithIcon call is needed to show
            // it.
            mTrashIcon.setVisibility(View.INVISIBLE);
        }

        isLoadingMode = isLoading;
    }

    public void setTopShadowVisible(boolean topShadowVisible)
    {
        if (!topShadowVisible) {
            bottomShadow.setVisibility(GONE);
        }
        else {
            bottomShadow.setVisibility(VISIBLE);
        }
    }

}
