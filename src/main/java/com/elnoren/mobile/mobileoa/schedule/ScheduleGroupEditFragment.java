/*
 * Shows a simple screen whose header title is set in code. The left button hands back navigation
 * to the host activity, and the right button only gets a background image.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseFragment;

public class ScheduleGroupEditFragment extends BaseFragment implements View.OnClickListener {

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and then initViews binds its header views.
        View rootView = inflater.inflate(R.layout.fragment_oa_schedule_group_edit, null);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText("待办事项");
        leftButton = rootView.findViewById(R.id.btnLeft);
        rightButton = rootView.findViewById(R.id.btnRight);
        // The right button gets no click listener, and its visibility is left as the layout sets
        // it.
        rightButton.setBackgroundResource(R.drawable.home_menu_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // Back is passed to the activity and not handled here, so the activity's own back
                // handling decides what closes.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }
}
