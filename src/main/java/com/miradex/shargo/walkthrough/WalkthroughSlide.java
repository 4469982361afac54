package com.miradex.shargo.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGTextView;
import com.miradex.shargo.custom_classes.SGTextViewBold;

/**
 * One slide of the access screen's walkthrough: a title and a subtitle, kept in the arguments.
 */
public class WalkthroughSlide extends Fragment {

    public static WalkthroughSlide create(String title, String subtitle) {
        WalkthroughSlide slide = new WalkthroughSlide();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("subtitle", subtitle);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough_slide, container, false);
        ((SGTextViewBold) view.findViewById(R.id.walkthrough_title)).setText(getArguments().getString("title"));
        ((SGTextView) view.findViewById(R.id.walkthrough_subtitle)).setText(getArguments().getString("subtitle"));
        return view;
    }
}
