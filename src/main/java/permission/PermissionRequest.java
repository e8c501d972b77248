package permission;

import android.app.Activity;

import ui.DialogBuilder;

/**
 * One runtime permission request: the activity that asks, its request code, the permissions and
 * an optional rationale dialog shown before the system prompt. Built with
 * {@link PermissionBuilder} and run by {@link PermissionUtil#requestPermissions(PermissionRequest)}.
 */
public final class PermissionRequest {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final DialogBuilder.Builder dialogBuilder;

    private PermissionRequest(PermissionBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // The array is copied, so a caller changing its varargs array later does not alter this
        // request.
        this.permissions = builder.permissions.clone();
        this.dialogBuilder = builder.dialogBuilder;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        // A copy is returned so callers cannot change the stored list.
        return permissions.clone();
    }

    /** The rationale dialog, or null when the system prompt is shown directly. */
    public DialogBuilder.Builder getDialogBuilder() {
        return dialogBuilder;
    }

    public static final class PermissionBuilder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        /**
         * The dialog builder is shared, not copied. PermissionUtil overwrites its button listeners
         * when it shows it.
         */
        private DialogBuilder.Builder dialogBuilder;

        public PermissionBuilder(Activity activity, int requestCode, String... permissions) {
            // The activity is required because the request is made through it without another null
            // check.
            if (activity == null) {
                throw new IllegalArgumentException("activity == null");
            }
            this.activity = activity;
            this.requestCode = requestCode;
            // Null becomes an empty array so the later clone and loops never meet null.
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        /**
         * The dialog that explains the request; it is shown first when the user already turned
         * the permission down once. Its positive button goes on to the system prompt.
         */
        public PermissionBuilder setDialogBuilder(DialogBuilder.Builder builder) {
            // Passing null removes the dialog, and the system prompt then shows directly.
            this.dialogBuilder = builder;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
