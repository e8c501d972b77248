/*
 * Wraps any non-null object as a Glide Resource with a fixed size of 1 and no cleanup on recycle.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;

public class ObjectResource implements Resource {

    protected final Object data;

    public ObjectResource(Object object) {
        // Null is rejected at construction, so get and getResourceClass can rely on data being
        // set.
        this.data = com.bumptech.glide.util.Preconditions.checkNotNull(object);
    }

    @Override
    public Class getResourceClass() {
        return data.getClass();
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
