package download;

/**
 * Hears the downloads of the photo editor's resources. Every call names the download by its key
 * (the address it is fetched from) and comes on the main thread.
 */
public interface DownloadListener {

    /**
     * Comes once the download has connected, before any progress.
     */
    void onDownloadStart(String path);

    /** totalBytes is -1 while the server has not told the length. */
    void onDownloadProgress(String path, long loadedBytes, long totalBytes);

    /**
     * The end of a download: {@link DownloadManager#RESULT_SUCCESS},
     * {@link DownloadManager#RESULT_CANCELLED} or {@link DownloadManager#RESULT_FAILED}.
     */
    void onDownloadResult(String path, int result);
}
