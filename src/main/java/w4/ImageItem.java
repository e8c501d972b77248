package w4;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Task item for one media file. On its own it deletes the file for good; the subclasses move,
 * copy or rename it to the target path that the task listener sets on the entity.
 */
public class ImageItem extends TaskItem {

    public ImageItem(ImageEntity entity) {
        super(entity);
    }

    protected ImageEntity getEntity() {
        return (ImageEntity) getData();
    }

    @Override
    int getOperationType() {
        return OperationParam.DELETE;
    }

    @Override
    List<String> getAccessPaths() {
        // The source comes first, then the target. Empty paths are left out, so a plain delete
        // usually lists only its source.
        List<String> paths = new ArrayList<>();
        ImageEntity entity = getEntity();
        if (!TextUtils.isEmpty(entity.getPath())) {
            paths.add(entity.getPath());
        }
        if (!TextUtils.isEmpty(entity.getTargetPath())) {
            paths.add(entity.getTargetPath());
        }
        return paths;
    }

    /** Deletes the file; an entry whose file is already gone counts as deleted. */
    @Override
    boolean execute(Context context, int operationType) {
        String path = getEntity().getPath();
        // An empty path fails without touching any file. Otherwise the result is exactly what
        // FileAccess.delete reports.
        return !TextUtils.isEmpty(path) && FileAccess.delete(context, new File(path));
    }
}
