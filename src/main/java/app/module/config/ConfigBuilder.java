package app.module.config;

import app.media.MediaDataSource;
import app.media.MediaDataSourceImpl;
import app.source.ResourceSource;
import app.template.TemplateRepository;
import app.template.TemplateSource;
import app.toolbar.ToolbarConfig;

import config.EditorConfig;

/**
 * Collects the parts of the photo editor's configuration; {@link #build()} makes the
 * {@link EditorConfig}. Parts left out get the defaults: the app's album store as the photo
 * source and the default resource server.
 */
public class ConfigBuilder {

    /**
     * Fields stay null until they are set. build passes the template source, toolbar and list
     * repository through as they are; only the resource and media sources get defaults.
     */
    private TemplateSource templateSource;
    private ToolbarConfig toolbarConfig;
    private TemplateRepository listRepository;
    private ResourceSource resourceSource;
    private MediaDataSource repository;

    public ConfigBuilder withTemplateSource(TemplateSource templateSource) {
        this.templateSource = templateSource;
        return this;
    }

    public ConfigBuilder withToolbarItems(ToolbarConfig toolbarConfig) {
        this.toolbarConfig = toolbarConfig;
        return this;
    }

    public ConfigBuilder withListRepository(TemplateRepository listRepository) {
        this.listRepository = listRepository;
        return this;
    }

    public ConfigBuilder withResourceSource(ResourceSource resourceSource) {
        this.resourceSource = resourceSource;
        return this;
    }

    /** The source of the photos and albums that the editor's pickers show. */
    public ConfigBuilder withRepository(MediaDataSource repository) {
        this.repository = repository;
        return this;
    }

    /**
     * Each call makes a new configuration and, for any source left unset, a new default object, so
     * two builds share no default source.
     */
    public EditorConfig build() {
        EditorConfig.SetupOptions options = new EditorConfig.SetupOptions(templateSource, toolbarConfig,
                listRepository, resourceSource != null ? resourceSource : new ResourceSource());
        return new EditorConfig(options, repository != null ? repository : new MediaDataSourceImpl());
    }
}
