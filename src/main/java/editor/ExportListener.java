package editor;

/**
 * Progress and result of an {@link ExportTask}, delivered on the main thread.
 */
public interface ExportListener {

    /**
     * @param progress the share of the range written so far, from 0 to 1
     */
    void onExportProgress(float progress);

    /**
     * @param outputPath the written file, or null when the export failed
     */
    void onExportFinished(String outputPath);
}
