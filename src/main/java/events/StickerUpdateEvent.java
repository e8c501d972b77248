package events;

/**
 * The editor's downloadable stickers were updated; the shop reloads that section.
 */
public class StickerUpdateEvent {
}
