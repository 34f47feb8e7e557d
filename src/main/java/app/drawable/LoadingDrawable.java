package app.drawable;

import com.github.penfeizhou.animation.apng.APNGDrawable;

import app.loader.ResourceDrawableHolder;

/**
 * An APNG animation that starts itself when shown and reports through its animation callbacks.
 */
public class LoadingDrawable extends APNGDrawable {

    public LoadingDrawable(ResourceDrawableHolder holder) {
        super(holder);
    }

    /**
     * 0 loops for ever.
     */
    public void setLoopCount(int count) {
        setLoopLimit(count);
    }
}
