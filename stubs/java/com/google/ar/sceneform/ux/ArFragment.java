// Stand-in for Sceneform's ArFragment (com.google.ar.sceneform.ux, a renderer's UI): a fragment with
// an ArSceneView and an ARCore session; while resumed it takes a camera frame on each main-looper
// tick (about 30 a second) and calls onUpdate.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;

public class ArFragment extends Fragment {
    private static final long FRAME_MILLIS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaneDiscoveryController planeDiscoveryController = new PlaneDiscoveryController();
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            arSceneView.update();
            onUpdate(new FrameTime());
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };
    private ArSceneView arSceneView;
    private Session session;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(requireContext());
        arSceneView = new ArSceneView(requireContext());
        layout.addView(arSceneView);
        return layout;
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    /** Creates the session once, configured by getSessionConfiguration. */
    public void initializeSession() {
        if (session != null) return;
        session = new Session(requireContext());
        session.configure(getSessionConfiguration(session));
        arSceneView.setupSession(session);
    }

    protected Config getSessionConfiguration(Session session) {
        return new Config();
    }

    /** Called for each scene frame while the fragment is resumed. */
    public void onUpdate(FrameTime frameTime) {
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(frameTick);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(frameTick);
        arSceneView.pause();
        super.onPause();
    }
}
