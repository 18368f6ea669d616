/*
 * Hosts the three onboarding slides, placing each fragment directly in the activity's content
 * view. onCreate shows the first slide, and nextSlide2 and nextSlide3 swap in the second and
 * third.
 */
package com.tallevia.tinytours.activities;

import android.os.Bundle;
import android.os.Handler;

import com.tallevia.tinytours.fragments.OnBoardFragment1;
import com.tallevia.tinytours.fragments.OnBoardFragment2;
import com.tallevia.tinytours.fragments.OnBoardFragment3;

public class OnBoardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new OnBoardFragment1())
                .commit();
        getSupportActionBar().hide();

    }

    public void nextSlide2() {

        // The swap runs 200 ms later. commitAllowingStateLoss lets it commit even if the
        // activity's state was saved in the meantime, where commit would throw.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new OnBoardFragment2())
                        .commitAllowingStateLoss();
            }
        }, 200);

    }

    public void nextSlide3() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new OnBoardFragment3())
                        .commitAllowingStateLoss();
            }
        }, 200);

    }

}
