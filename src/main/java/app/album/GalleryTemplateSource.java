/*
 * Supplies TemplateSpec descriptors for the template, font, sticker, frame and background grids
 * and for single-file editor configs, all under the gallerysamsung folder. The grid getters pass
 * six strings: the data file and then its version file, each given as a bare relative name, then
 * under FileNameUtil.getLocalRoot(), then under Paths.basePath. The other getters pass only the
 * relative name. Every call builds a new TemplateSpec and reads both roots at that moment.
 */
package app.album;

import config.Paths;
import app.template.TemplateSource;
import app.template.TemplateSpec;
import util.FileNameUtil;

public class GalleryTemplateSource implements TemplateSource {

    @Override
    public TemplateSpec getTemplateGridConfig() {
        // The argument order for every grid spec is: data relative name, data under the local
        // root, data under the base path, then the same three for the version .txt file.
        return new TemplateSpec(
                "gallerysamsung/template_new_grid.json",
                FileNameUtil.getLocalRoot() + "gallerysamsung/template_new_grid.json",
                Paths.basePath + "gallerysamsung/template_new_grid.json",
                "gallerysamsung/template_new_version_grid.txt",
                FileNameUtil.getLocalRoot() + "gallerysamsung/template_new_version_grid.txt",
                Paths.basePath + "gallerysamsung/template_new_version_grid.txt"
        );
    }

    @Override
    public TemplateSpec getCollageConfig() {
        // Single-argument specs carry only the relative name; the file type varies, .json here and
        // .xml for the colors, mosaic, cutout, mirror, draw and fit-border specs.
        return new TemplateSpec("gallerysamsung/collage.json");
    }

    @Override
    public TemplateSpec getColorsConfig() {
        return new TemplateSpec("gallerysamsung/colors.xml");
    }

    @Override
    public TemplateSpec getLocalStickerConfig() {
        return new TemplateSpec("gallerysamsung/local_sticker.json");
    }

    @Override
    public TemplateSpec getFreestyleConfig() {
        return new TemplateSpec("gallerysamsung/freestyle.json");
    }

    @Override
    public TemplateSpec getMosaicConfig() {
        return new TemplateSpec("gallerysamsung/mosaic.xml");
    }

    @Override
    public TemplateSpec getFontGridConfig() {
        // Same six-part pattern as the template grid, built on font_grid.json and
        // font_version_grid.txt.
        return new TemplateSpec(
                "gallerysamsung/font_grid.json",
                FileNameUtil.getLocalRoot() + "gallerysamsung/font_grid.json",
                Paths.basePath + "gallerysamsung/font_grid.json",
                "gallerysamsung/font_version_grid.txt",
                FileNameUtil.getLocalRoot() + "gallerysamsung/font_version_grid.txt",
                Paths.basePath + "gallerysamsung/font_version_grid.txt"
        );
    }

    @Override
    public TemplateSpec getStickerGridConfig() {
        // Sticker grid, built on sticker_grid.json and sticker_version_grid.txt in the same six
        // slots.
        return new TemplateSpec(
                "gallerysamsung/sticker_grid.json",
                FileNameUtil.getLocalRoot() + "gallerysamsung/sticker_grid.json",
                Paths.basePath + "gallerysamsung/sticker_grid.json",
                "gallerysamsung/sticker_version_grid.txt",
                FileNameUtil.getLocalRoot() + "gallerysamsung/sticker_version_grid.txt",
                Paths.basePath + "gallerysamsung/sticker_version_grid.txt"
        );
    }

    @Override
    public TemplateSpec getFrameGridConfig() {
        // Frame grid; for example, its third slot is Paths.basePath +
        // "gallerysamsung/frame_grid.json".
        return new TemplateSpec(
                "gallerysamsung/frame_grid.json",
                FileNameUtil.getLocalRoot() + "gallerysamsung/frame_grid.json",
                Paths.basePath + "gallerysamsung/frame_grid.json",
                "gallerysamsung/frame_version_grid.txt",
                FileNameUtil.getLocalRoot() + "gallerysamsung/frame_version_grid.txt",
                Paths.basePath + "gallerysamsung/frame_version_grid.txt"
        );
    }

    @Override
    public TemplateSpec getCutoutBgConfig() {
        // The cutout background, mirror, draw and fit-border specs below are all single .xml
        // names.
        return new TemplateSpec("gallerysamsung/cutout_bg.xml");
    }

    @Override
    public TemplateSpec getMirrorConfig() {
        return new TemplateSpec("gallerysamsung/mirror.xml");
    }

    @Override
    public TemplateSpec getDrawConfig() {
        return new TemplateSpec("gallerysamsung/draw.xml");
    }

    @Override
    public TemplateSpec getFitBorderConfig() {
        return new TemplateSpec("gallerysamsung/fit_border.xml");
    }

    @Override
    public TemplateSpec getBgGridConfig() {
        // Background grid; its sixth slot resolves to Paths.basePath +
        // "gallerysamsung/bg_version_grid.txt".
        return new TemplateSpec(
                "gallerysamsung/bg_grid.json",
                FileNameUtil.getLocalRoot() + "gallerysamsung/bg_grid.json",
                Paths.basePath + "gallerysamsung/bg_grid.json",
                "gallerysamsung/bg_version_grid.txt",
                FileNameUtil.getLocalRoot() + "gallerysamsung/bg_version_grid.txt",
                Paths.basePath + "gallerysamsung/bg_version_grid.txt"
        );
    }
}
