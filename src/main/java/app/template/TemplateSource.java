package app.template;

/**
 * Tells the photo editor where each of its data files lives (see {@link TemplateSpec}). Files
 * with a "grid" in their name are lists of downloadable resources that the resource server keeps
 * up to date; the others are bundled only.
 */
public interface TemplateSource {

    /** Collage templates offered for download (the shop's template lists). */
    TemplateSpec getTemplateGridConfig();

    /** The bundled collage layouts. */
    TemplateSpec getCollageConfig();

    /**
     * Bundled only, like every getter here without "grid" in its name. For such a spec, sync
     * returns false without fetching.
     */
    TemplateSpec getColorsConfig();

    TemplateSpec getLocalStickerConfig();

    TemplateSpec getFreestyleConfig();

    TemplateSpec getMosaicConfig();

    /** Fonts offered for download. */
    TemplateSpec getFontGridConfig();

    /** Sticker groups offered for download. */
    TemplateSpec getStickerGridConfig();

    /** Frames offered for download. */
    TemplateSpec getFrameGridConfig();

    /**
     * Bundled only as well; readText always falls back to the asset for it.
     */
    TemplateSpec getCutoutBgConfig();

    TemplateSpec getMirrorConfig();

    TemplateSpec getDrawConfig();

    TemplateSpec getFitBorderConfig();

    /** Background groups offered for download. */
    TemplateSpec getBgGridConfig();
}
