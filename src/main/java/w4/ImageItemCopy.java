package w4;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Copies the file to the entity's target path. When that name is taken in the target folder the
 * copy gets the first free "name(n)" instead, and the entity's target path is updated to it.
 */
public class ImageItemCopy extends ImageItem {

    public ImageItemCopy(ImageEntity entity) {
        super(entity);
    }

    @Override
    int getOperationType() {
        return OperationParam.COPY;
    }

    @Override
    boolean execute(Context context, int operationType) {
        ImageEntity entity = getEntity();
        // Both paths are required. A missing one fails the item before anything is copied.
        if (TextUtils.isEmpty(entity.getPath()) || TextUtils.isEmpty(entity.getTargetPath())) {
            return false;
        }
        File target = FileAccess.getFreeFile(new File(entity.getTargetPath()));
        if (!FileAccess.copy(context, new File(entity.getPath()), target)) {
            return false;
        }
        // Written only after a successful copy, so on failure the entity keeps the target it was
        // given, and on success listeners see the real file.
        entity.setTargetPath(target.getAbsolutePath());
        return true;
    }
}
