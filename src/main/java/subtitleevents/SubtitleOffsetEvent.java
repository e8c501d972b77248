package subtitleevents;

/**
 * The subtitle time offset changed; the subtitle view re-reads the position.
 */
public class SubtitleOffsetEvent {
}
