/*
 * Glide Transformation that returns the given resource unchanged. It is shared as a single
 * instance through getInstance.
 */
package resource;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransformation implements com.bumptech.glide.load.Transformation {

    private static final com.bumptech.glide.load.Transformation INSTANCE = new IdentityTransformation();

    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) INSTANCE;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain it.
     */
    private IdentityTransformation() { }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // No op.
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
