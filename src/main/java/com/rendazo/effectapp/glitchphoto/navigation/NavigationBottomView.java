/*
 * Inflates a bottom bar layout holding close and done buttons, a progress view and a title, and
 * sends clicks on the two buttons to one listener. Each click is reported as source code 2 plus
 * the clicked button's view id, so the listener tells the buttons apart by id. The title can be
 * set from a string or a string resource. After release the title setters have no view to write
 * to, so they are not to be called.
 */
package com.rendazo.effectapp.glitchphoto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendazo.effectapp.glitchphoto.R;

import unnamed.OnNavigationItemListener;

public class NavigationBottomView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeButton;
    private View progressView;
    private ImageView doneButton;
    private TextView titleView;
    private OnNavigationItemListener itemListener;

    public NavigationBottomView(Context context) {
        this(context, null);
    }

    public NavigationBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain to the three-argument one, so each instance
        // inflates its layout exactly once, whichever constructor is used.
        initViews(context);
    }

    public NavigationBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context ctx) {
        // Inflating with this view as root attaches the layout's children to it, which is why
        // findViewById on this finds them right after.
        View.inflate(ctx, R.layout.navigation_bottom_view, this);
        closeButton = findViewById(R.id.navigation_close);
        progressView = findViewById(R.id.navigation_progress);
        doneButton = findViewById(R.id.navigation_done);
        titleView = findViewById(R.id.navigation_title);
        // Only close and done get this view as click listener; the title and progress view raise
        // no events.
        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    public void release() {
        this.closeButton = null;
        this.doneButton = null;
        this.titleView = null;
        this.itemListener = null;
    }

    public void onClick(View v) {
        // 2 marks a click from the bottom bar
        if (itemListener != null) {
            // The id passed is the button's layout id, navigation_close or navigation_done.
            itemListener.onNavigationItemClick(2, v.getId());
        }
    }

    public void setNavigationTitle(String title) {
        titleView.setText(title);
    }

    public void setNavigationTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        itemListener = listener;
    }
}
