package w4;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.IOException;

/**
 * Moves the file between the public folders and the app's hidden ones: into the private vault
 * (the default) or the trash, and back out to its original place. The hidden folders get a
 * ".nomedia" file so the system media scanner leaves them alone.
 */
public class ImageItemWithTrash extends ImageItem {

    public ImageItemWithTrash(ImageEntity entity) {
        super(entity);
    }

    @Override
    int getOperationType() {
        return OperationParam.MOVE_IN;
    }

    @Override
    boolean execute(Context context, int operationType) {
        ImageEntity entity = getEntity();
        if (TextUtils.isEmpty(entity.getPath()) || TextUtils.isEmpty(entity.getTargetPath())) {
            return false;
        }
        File source = new File(entity.getPath());
        // The free name is picked before the folder is made, so its parent is the folder that gets
        // created and marked.
        File target = FileAccess.getFreeFile(new File(entity.getTargetPath()));
        File folder = target.getParentFile();
        if (folder != null && !folder.exists()) {
            // The result of mkdirs is not checked. A folder that could not be made shows up as a
            // failed move.
            folder.mkdirs();
        }
        // Uses the operation type passed in, not the item's own. Only moves into the vault or the
        // trash write the marker, so the move back out never does.
        if (folder != null && (operationType == OperationParam.MOVE_IN || operationType == OperationParam.RECYCLE)) {
            File noMedia = new File(folder, ".nomedia");
            try {
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }
            } catch (IOException ignored) {
                // The move itself does not depend on the marker.
            }
        }
        if (!FileAccess.move(context, source, target)) {
            return false;
        }
        entity.setTargetPath(target.getAbsolutePath());
        return true;
    }
}
