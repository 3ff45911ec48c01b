package com.rendanix.android.memorywithellie.tools;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class UtilAnimation {

    /**
     * Starts the animation that is the view's background from its first frame.
     */
    public static void startAnimationDrawable(View view) {
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();
        animation.stop();
        animation.start();
    }
}
