package config;

import app.media.MediaDataSource;
import app.media.MediaDataSourceImpl;
import app.source.ResourceSource;
import app.template.TemplateRepository;
import app.template.TemplateSource;
import app.toolbar.ToolbarConfig;

/**
 * Configuration of the photo editor: the options it is set up with at start-up and the source of
 * the photos and albums its pickers show. A default configuration reads the photos through the
 * app's album store and has no template data.
 */
public class EditorConfig {

    private final SetupOptions setupOptions;
    private final MediaDataSource dataSource;

    public EditorConfig() {
        this(new SetupOptions(null, null, null, new ResourceSource()), new MediaDataSourceImpl());
    }

    public EditorConfig(SetupOptions setupOptions, MediaDataSource dataSource) {
        this.setupOptions = setupOptions;
        this.dataSource = dataSource;
    }

    public SetupOptions getSetupOptions() {
        return setupOptions;
    }

    public MediaDataSource getDataSource() {
        return dataSource;
    }

    /**
     * What {@link editor.EditorSetup#init} hands to the editor: where its data files are, its
     * toolbars, its item panel lists and its resource server. Any part may be null.
     */
    public static class SetupOptions {

        private final TemplateSource templateSource;
        private final ToolbarConfig toolbarConfig;
        private final TemplateRepository templateRepository;
        private final ResourceSource resourceSource;

        public SetupOptions(TemplateSource templateSource, ToolbarConfig toolbarConfig,
                            TemplateRepository templateRepository, ResourceSource resourceSource) {
            this.templateSource = templateSource;
            this.toolbarConfig = toolbarConfig;
            this.templateRepository = templateRepository;
            this.resourceSource = resourceSource;
        }

        public TemplateSource getTemplateSource() {
            return templateSource;
        }

        public ToolbarConfig getToolbarConfig() {
            return toolbarConfig;
        }

        public TemplateRepository getTemplateRepository() {
            return templateRepository;
        }

        public ResourceSource getResourceSource() {
            return resourceSource;
        }
    }
}
