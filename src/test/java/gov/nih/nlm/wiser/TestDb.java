/*
 * Builds the app's database and blocks until it is usable. ready calls prepareForUse, then
 * initDatabase with a listener. A VALID status returns at once. Any other status waits up to 60
 * seconds for initComplete and throws if time runs out or the build failed.
 */
package gov.nih.nlm.wiser;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;
import gov.nih.nlm.utility.dataAccess.util.DbInitListener;

/** Builds the app's database from its assets and waits for it, as the app does on first start. */
public final class TestDb
{
    private TestDb()
    {
    }

    public static void ready(Context context) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the local listener class hand the result back.
        boolean[] success = {true};
        class Listener extends ContextWrapper implements DbInitListener
        {
            Listener()
            {
                super(context);
            }

            @Override
            public void initComplete(boolean initSuccessful)
            {
                success[0] = initSuccessful;
                done.countDown();
            }
        }
        DatabaseHelper.prepareForUse(context);
        // The latch is awaited only when the database was not already valid.
        if (DatabaseHelper.getInstance().initDatabase(new Listener()) != DatabaseHelper.DbInitStatus.VALID)
        {
            if (!done.await(60, TimeUnit.SECONDS) || !success[0])
            {
                throw new IllegalStateException("the database was not built");
            }
        }
    }
}
