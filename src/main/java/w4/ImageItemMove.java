package w4;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Moves the file to the entity's target path (another album). A file that is already there is
 * not moved; a taken name gets the first free "name(n)", written back to the target path.
 */
public class ImageItemMove extends ImageItem {

    public ImageItemMove(ImageEntity entity) {
        super(entity);
    }

    @Override
    int getOperationType() {
        return OperationParam.MOVE;
    }

    @Override
    boolean execute(Context context, int operationType) {
        ImageEntity entity = getEntity();
        if (TextUtils.isEmpty(entity.getPath()) || TextUtils.isEmpty(entity.getTargetPath())) {
            return false;
        }
        File source = new File(entity.getPath());
        File target = new File(entity.getTargetPath());
        // Absolute paths are compared so that relative and absolute forms of one path match.
        // Moving a file onto itself reports failure, not success.
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return false;
        }
        // The free name is chosen only after the same-path check, so a file is never moved beside
        // itself under a new name.
        target = FileAccess.getFreeFile(target);
        if (!FileAccess.move(context, source, target)) {
            return false;
        }
        // Updated only after the move succeeds, so a failed move leaves the requested target in
        // place.
        entity.setTargetPath(target.getAbsolutePath());
        return true;
    }
}
