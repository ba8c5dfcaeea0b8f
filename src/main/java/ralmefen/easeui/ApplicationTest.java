/*
 * Instrumentation test case that runs against the base Android Application class.
 */
package ralmefen.easeui;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
