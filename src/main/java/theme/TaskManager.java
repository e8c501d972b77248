package theme;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.SparseArray;
import android.view.Gravity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.file.dialog.AccreditDialogView;
import app.file.dialog.AccreditDialogViewer;
import app.file.dialog.ProgressDialogView;
import app.file.dialog.ProgressDialogViewer;
import app.file.dialog.ScopeAccreditDialogView;
import app.file.dialog.ScopeAccreditDialogViewer;
import w4.ImageTask;

/**
 * Runs file tasks one after another on its own worker thread and keeps the running ones by id,
 * so that the progress and access screens can reach them. It also holds the viewers that build
 * those screens and the colours of the library's default dialog views.
 */
public class TaskManager {
    private static volatile TaskManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "file-task");
        thread.setDaemon(true);
        return thread;
    });
    private final SparseArray<ImageTask> tasks = new SparseArray<>();
    private int nextId = 1;

    private AccreditDialogViewer accreditView;
    private ProgressDialogViewer progressView;
    private ScopeAccreditDialogViewer scopeAccreditView;

    private Drawable source;
    private Drawable divider;
    private int baseColor = 0xFF3478F6;
    private int secondaryColor = 0xDE000000;
    private int tertiaryColor = 0x8A000000;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /** Queues a task; it gets an id and runs after the tasks submitted before it. */
    public void submit(ImageTask task) {
        synchronized (tasks) {
            task.prepare(nextId++);
            tasks.put(task.getId(), task);
        }
        executor.execute(task::run);
    }

    /** The running task with this id, or null once it has ended. */
    public ImageTask getTask(int id) {
        synchronized (tasks) {
            return tasks.get(id);
        }
    }

    /** Called by a task when it has reported its result. */
    public void removeTask(ImageTask task) {
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
    }

    public TaskManager setAccreditView(AccreditDialogViewer accreditView) {
        this.accreditView = accreditView;
        return this;
    }

    public TaskManager setProgressView(ProgressDialogViewer progressView) {
        this.progressView = progressView;
        return this;
    }

    public TaskManager setScopeAccreditView(ScopeAccreditDialogViewer scopeAccreditView) {
        this.scopeAccreditView = scopeAccreditView;
        return this;
    }

    /** The viewer of the storage-access screen; the library's own one when none was set. */
    public AccreditDialogViewer getAccreditView() {
        if (accreditView == null) {
            accreditView = new AccreditDialogView();
        }
        return accreditView;
    }

    /** The viewer of the progress screen; the library's own one when none was set. */
    public ProgressDialogViewer getProgressView() {
        if (progressView == null) {
            progressView = new ProgressDialogView();
        }
        return progressView;
    }

    /** The viewer of the removable-volume access screen; the library's own one when none was set. */
    public ScopeAccreditDialogViewer getScopeAccreditView() {
        if (scopeAccreditView == null) {
            scopeAccreditView = new ScopeAccreditDialogView();
        }
        return scopeAccreditView;
    }

    /** Sets the background of the default dialog views. */
    public TaskManager setSource(Drawable source) {
        this.source = source;
        return this;
    }

    /** Sets the theme colour, used for the buttons and the progress bar. */
    public TaskManager setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        return this;
    }

    /** Sets the colour of dialog titles. */
    public TaskManager setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    /** Sets the colour of dialog body text. */
    public TaskManager setTertiaryColor(int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
        return this;
    }

    /** Sets the drawable used as the track of the progress bar. */
    public TaskManager setDivider(Drawable divider) {
        this.divider = divider;
        return this;
    }

    /** A new copy of the dialog background: the one set, else a white card with round corners. */
    public Drawable getDialogBackground() {
        Drawable copy = copyOf(source);
        if (copy != null) {
            return copy;
        }
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(8 * Resources.getSystem().getDisplayMetrics().density);
        return card;
    }

    public int getTitleColor() {
        return secondaryColor;
    }

    public int getTextColor() {
        return tertiaryColor;
    }

    public int getButtonColor() {
        return baseColor;
    }

    /** A new progress drawable: the divider (or a faint grey) as track, the theme colour as bar. */
    public Drawable getProgressDrawable() {
        Drawable track = copyOf(divider);
        if (track == null) {
            track = new ColorDrawable(0x1F000000);
        }
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(baseColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track,
                new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    private static Drawable copyOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }
}
