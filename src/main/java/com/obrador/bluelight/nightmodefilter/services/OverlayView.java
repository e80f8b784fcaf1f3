/*
 * Draws the filter as a window added straight to the window manager. A container frame receives an
 * inflated header layout: its black background dims the screen, and its image layer carries the
 * tint colour. Both layers become translucent by doubling the stored values into background alpha.
 * update changes the layers in place, and removeOverlay takes the window away.
 */
package com.obrador.bluelight.nightmodefilter.services;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrador.bluelight.nightmodefilter.R;

public class OverlayView extends View {

    private FrameLayout container;
    private WindowManager windowManager;
    private Context context;

    ImageView imageLayer;
    View headerView;
    private int tintAlpha, backgroundAlpha;
    private String colorHex;

    public OverlayView(Context context, String colorHex, int tintAlpha, int backgroundAlpha) {
        super(context);
        this.tintAlpha = tintAlpha;
        this.backgroundAlpha = backgroundAlpha;
        this.colorHex = colorHex;
        this.context = context;
        container = new FrameLayout(this.context);
        setupViews();
    }

    private void setupViews() {
        WindowManager.LayoutParams params;
        // From O onward the application overlay window type is used; older releases use the system
        // overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    2800,

                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    2000,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    2800,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    2000,
                    PixelFormat.TRANSLUCENT);
        }
        params.gravity = Gravity.LEFT;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        try{
            // A failed addView is only logged, so construction still finishes and the caller holds
            // an overlay that is not on screen.
            windowManager.addView(container, params);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the container as root attaches the layout to it, and the returned view is the
        // container itself, so headerView's background is the container's.
        headerView  = inflater.inflate(R.layout.header, container);

        imageLayer = (ImageView) headerView.findViewById(R.id.image_layer);

        headerView.setBackgroundColor(Color.BLACK);
        // Alpha is applied after the colour is set, and the value is doubled: a stored 30 becomes
        // alpha 60 of 255.
        headerView.getBackground().setAlpha(backgroundAlpha*2);

        imageLayer.setBackgroundColor(Color.parseColor(colorHex));
        imageLayer.getBackground().setAlpha(tintAlpha*2);

    }


    public void removeOverlay() {
        if (windowManager != null) {
            try{
                windowManager.removeView(container);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Recolours the existing layers without re-adding the window, using the views that
     * construction set up.
     */
    public void update(String newColorHex,int progress, int screenDim) {
        headerView.setBackgroundColor(Color.BLACK);
        headerView.getBackground().setAlpha(screenDim*2);

        imageLayer.setBackgroundColor(Color.parseColor(newColorHex));
        imageLayer.getBackground().setAlpha(progress*2);

    }
}
