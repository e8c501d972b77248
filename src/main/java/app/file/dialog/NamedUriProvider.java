package app.file.dialog;

/**
 * 可获得文件名的Uri接口。
 *
 */
public interface NamedUriProvider extends UriProvider {

    /**
     * 获取名称。
     *
     */
    String getTitle();
}
