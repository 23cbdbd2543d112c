/*
 * Runs a camera barcode scanner for EAN-13 and EAN-8 codes and, on a decode, replaces itself with
 * the fragment FragmentFactory builds for 104, passing the decoded text as "isbn". The Capture
 * object is built in onCreateView and then started in onResume, stopped in onPause and destroyed
 * in onDestroyView, so the view must exist before resume. onResume also uses barTool, so
 * setActionBarTool has to be called before the fragment resumes.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;

import harven.demo.capture.Capture;
import harven.demo.capture.decoding.CaptureActivityHandler;
import harven.demo.capture.view.ViewfinderView;

import java.util.Vector;

/**
 * 扫描的fragment
 *
 */
public class CaputreFrag extends SherlockFragment implements ActionControl {

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private Capture capture;

    private View rootView;

    private ActionBarTool barTool;

    /**
     * Static and shared by every instance; filled once in the static block and handed to each new
     * Capture.
     */
    static Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>(2);

    static {
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.EAN_8);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.startCapture();
        barTool.onResume();
        barTool.setHomeText(R.string.captureInfo);
        // The home button closes the whole hosting activity, not only this fragment.
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

            @Override
            public boolean onClick(View homeButton) {
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // Camera capture stops before super.onPause, while the fragment is still fully active.
        capture.stopCapture();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        capture.destroyCapture();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.caputre_layout, container, false);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) rootView
                .findViewById(R.id.viewfinder_view);

        capture = new Capture(viewfinderView, surfaceView, new HandlerCallBack());
        capture.setDecodeFormats(decodeFormats);

        capture.setListener(new MyCaptureListener());

        return rootView;
    }

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
        barTool.setTitle(R.string.recommendAndShare);
        barTool.hideMenu();
    }

    /**
     * Lets the capture handler reach the host: result and finish requests are ignored, and
     * activity starts go through this fragment with request code 0.
     */
    private class HandlerCallBack implements CaptureActivityHandler.HandlerActivityCallBack {

        @Override
        public void activitySetResult(int resultCode, Intent intent) {
        }

        @Override
        public void activityFinish() {
        }

        @Override
        public void activityStartActivity(Intent intent) {
            startActivityForResult(intent, 0);
        }

    }

    private class MyCaptureListener implements Capture.CaptureListener {

        @Override
        public void handleDecode(Result rawResult, Bitmap barcode) {

            // Draws the decoded barcode image into the viewfinder before switching screens.
            viewfinderView.drawResultBitmap(barcode);

            String isbn = rawResult.getText();

            Fragment fragment = FragmentFactory.getFreagment(104, barTool);

            FragmentTransaction transaction = getSherlockActivity()
                    .getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();

            // Added to the back stack, so Back returns to the scanner, which resumes and starts
            // capturing again.
            transaction.addToBackStack(null);

            bundle.putSerializable("isbn", isbn);

            fragment.setArguments(bundle);

            transaction.replace(R.id.main_frame, fragment).commit();

        }

    }
}
