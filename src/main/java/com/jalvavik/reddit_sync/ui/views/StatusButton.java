package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import links.LinkUtils;

import com.jalvavik.reddit_sync.R;

/**
 * Status banner, hidden from construction until show() adds its contents.
 */
public class StatusButton extends FrameLayout {
    public StatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show() {
        // The contents are inflated here rather than in the constructor, so nothing is built until
        // show() runs.
        View contents = inflate(getContext(), R.layout.view_status, null);
        addView(contents);

        // Open the status website if the more info button is clicked
        contents.findViewById(R.id.status_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkUtils.openLink(getContext(), "https://reddit.statuspage.io");
            }
        });

        // Hide the button if the hide button is clicked
        contents.findViewById(R.id.status_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the view. The inflated contents stay attached.
                setVisibility(View.GONE);
            }
        });

        // Show the button
        setVisibility(View.VISIBLE);
    }
}
