package event;

/**
 * The date-grouping view of the image grids was switched on or off.
 */
public class DateViewChangeEvent {
}
