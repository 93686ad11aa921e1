/*
 * Runs a caller-chosen ErgMediator method, catches the Intent it would start and starts that
 * Intent through AppDriver, so a test reaches an ERG screen by the same route as the app. The test
 * database is readied first so that the mediator finds material data.
 */
package gov.nih.nlm.wiser.common.guiLayer.tools.erg;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BiConsumer;

import gov.nih.nlm.wiser.AppDriver;
import gov.nih.nlm.wiser.TestDb;
import gov.nih.nlm.wiser.common.UniversalApplication;

/** Opens an ERG screen the way links and other screens do: through the app's ERG mediator. */
public final class ErgRoute
{
    private ErgRoute()
    {
    }

    public static AppDriver open(BiConsumer<ErgMediator, Context> route) throws InterruptedException
    {
        Context app = RuntimeEnvironment.getApplication();
        TestDb.ready(app);
        Intent[] started = new Intent[1];
        // The anonymous wrapper keeps the last Intent given to startActivity. If the route starts
        // nothing, started[0] is still null when it is passed to AppDriver.start.
        route.accept(UniversalApplication.getErgMediator(app), new ContextWrapper(app)
        {
            @Override
            public void startActivity(Intent intent)
            {
                started[0] = intent;
            }
        });
        return AppDriver.start(started[0]);
    }
}
