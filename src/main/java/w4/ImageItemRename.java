package w4;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Locale;

/**
 * Renames the file to the entity's target path in the same folder. The new name keeps the old
 * extension (it is appended when the target lacks it), and a name that already exists is
 * refused.
 */
public class ImageItemRename extends ImageItem {

    public ImageItemRename(ImageEntity entity) {
        super(entity);
    }

    @Override
    int getOperationType() {
        return OperationParam.RENAME;
    }

    @Override
    boolean execute(Context context, int operationType) {
        ImageEntity entity = getEntity();
        if (TextUtils.isEmpty(entity.getPath()) || TextUtils.isEmpty(entity.getTargetPath())) {
            return false;
        }
        File source = new File(entity.getPath());
        String extension = getExtension(source.getName());
        // Only the name of the target is used. The renamed file always stays in the source's
        // folder.
        String targetName = new File(entity.getTargetPath()).getName();
        // With source "a.JPG", target "b" becomes "b.jpg" and target "b.png" becomes "b.png.jpg".
        // Target "b.jpg" stays as it is.
        if (!extension.isEmpty() && !getExtension(targetName).equalsIgnoreCase(extension)) {
            targetName = targetName + "." + extension;
        }
        File target = new File(source.getParentFile(), targetName);
        // No free name is chosen here. An existing target fails the rename instead.
        if (target.exists() || !FileAccess.rename(context, source, target)) {
            return false;
        }
        entity.setTargetPath(target.getAbsolutePath());
        return true;
    }

    private static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Requires dot > 0, so ".nomedia" has no extension. The result is lowercased, and "a."
        // gives "".
        return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
