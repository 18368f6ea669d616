/*
 * First onboarding slide, which inflates its layout and wires three controls in onViewCreated.
 * Next asks the host OnBoardingActivity for the second slide. Skip opens LoginActivity and
 * finishes the host. The pulsing view starts its animation at once and, when tapped, hands the
 * host to DashboardActivity.goToAr.
 */
package com.tallevia.tinytours.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallevia.tinytours.DashboardActivity;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.activities.LoginActivity;
import com.tallevia.tinytours.activities.OnBoardingActivity;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnBoardFragment1 extends Fragment {

    public OnBoardFragment1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_board1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain iv_next, iv_skip and pulsator, since each lookup result is used
        // without a null check.
        view.findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToNext();
            }
        });

        view.findViewById(R.id.iv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host removes the onboarding screen, so back from login does not
                // return here.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });

        PulsatorLayout pulsator = view.findViewById(R.id.pulsator);
        // The pulse animation runs as soon as the view exists.
        pulsator.start();
        pulsator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardActivity.goToAr(getActivity());
            }
        });
    }

    private void moveToNext() {
        // The cast requires the host to be OnBoardingActivity; any other host throws
        // ClassCastException.
        OnBoardingActivity activity = (OnBoardingActivity) getActivity();
        activity.nextSlide2();
    }

}
