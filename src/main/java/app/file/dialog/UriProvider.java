package app.file.dialog;

import android.net.Uri;

/**
 * URI的接口。
 *
 */
public interface UriProvider {

    /**
     * 获取Uri。
     *
     */
    Uri getUri(int id);

    /**
     * 获取路径。
     *
     */
    String getPath();

    /**
     *获取名称。
     *
     */
    String getName();
}
