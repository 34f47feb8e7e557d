package app.loader;

import android.content.Context;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

/**
 * Loads an animation from a raw resource of the app.
 */
public class ResourceDrawableHolder extends ResourceStreamLoader {

    public ResourceDrawableHolder(Context context, int rawResId) {
        super(context, rawResId);
    }
}
