package gallery.event;

/**
 * The column count of the album grids changed; album grids re-read it from the settings.
 */
public class ColumnsChangeEvent {
}
