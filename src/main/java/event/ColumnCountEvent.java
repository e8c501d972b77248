package event;

/**
 * The column count of the image grids changed; grids re-read it from the settings.
 */
public class ColumnCountEvent {
}
