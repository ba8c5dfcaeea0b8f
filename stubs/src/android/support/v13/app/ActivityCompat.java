/*
 * Stand-in for android.support.v13.app.ActivityCompat, which no registry serves: it hands on to
 * support-v4's ActivityCompat, which asks the platform for runtime permissions.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
