package com.prisario.photoeditor.view.collage.template;

import android.content.Context;

import com.prisario.photoeditor.entity.TemplateBean;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.template.TemplateSource;
import app.template.TemplateSpec;

import config.EditorConfig;
import editor.EditorSetup;
import executor.BackgroundExecutor;
import util.AppContext;

/**
 * The collage templates of the template list that the editor's template source names (the
 * server's "template_new_grid.json", its local copy or the bundled one). The list is read on
 * first use and kept; the first read also asks the server for a newer list in the background,
 * and a newer list replaces the kept one on the next use.
 */
public class TemplateHelper {

    private static volatile TemplateHelper instance;

    private List<TemplateBean.Template> templates;
    private boolean syncStarted;

    private TemplateHelper() {
    }

    public static TemplateHelper get() {
        if (instance == null) {
            synchronized (TemplateHelper.class) {
                if (instance == null) {
                    instance = new TemplateHelper();
                }
            }
        }
        return instance;
    }

    /** The templates marked hot, in list order. */
    public List<Template> getHotTemplates() {
        List<Template> result = new ArrayList<>();
        for (TemplateBean.Template bean : load()) {
            if (bean.isHot()) {
                result.add(new Template(bean));
            }
        }
        return result;
    }

    /** The templates that hold exactly count photos, in list order. */
    public List<Template> getTemplatesByCount(int count) {
        List<Template> result = new ArrayList<>();
        for (TemplateBean.Template bean : load()) {
            if (bean.getAmount() == count) {
                result.add(new Template(bean));
            }
        }
        return result;
    }

    private synchronized List<TemplateBean.Template> load() {
        if (templates != null) {
            return templates;
        }
        TemplateSpec spec = getSpec();
        if (spec == null) {
            return new ArrayList<>();
        }
        Context context = AppContext.getInstance().getContext();
        String text = spec.readText(context);
        List<TemplateBean.Template> loaded = new ArrayList<>();
        if (text != null) {
            try {
                loaded.addAll(TemplateBean.fromJson(text).getTemplates());
            } catch (JSONException ignored) {
                // an unreadable list offers no templates
            }
        }
        templates = loaded;
        if (!syncStarted) {
            syncStarted = true;
            BackgroundExecutor.getExecutor().execute(() -> {
                if (spec.sync(context)) {
                    invalidate();
                }
            });
        }
        return templates;
    }

    private synchronized void invalidate() {
        templates = null;
    }

    private static TemplateSpec getSpec() {
        EditorConfig.SetupOptions options = EditorSetup.getOptions();
        TemplateSource source = options == null ? null : options.getTemplateSource();
        return source == null ? null : source.getTemplateGridConfig();
    }
}
