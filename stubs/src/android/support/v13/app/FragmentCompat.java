/*
 * Stand-in for android.support.v13.app.FragmentCompat, which no registry serves: only the permission
 * result callback that the app's activities implement.
 */
package android.support.v13.app;

public class FragmentCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
