package binding;

import android.view.View;

import butterknife.internal.Utils;

public class ViewFinder {

    public static <T> T findViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
