// Stand-in for androidx.core's ContextCompat (not served by the registries here): only the call
// that MainActivity makes, handed on to the platform's own Context.checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
