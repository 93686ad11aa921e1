/*
 * Runs DatabaseHelper's initialisation three ways under Robolectric and checks the status it
 * reports each time. Listener is both the Context handed to initDatabase and the callback that
 * receives the result of a background build, signalled through a one-shot latch. The init helper
 * waits for that callback only when the status is not VALID, and then asserts the build succeeded.
 * The test first expects FIRST_INIT and then VALID. It then overwrites the stored version row and
 * expects OVERWRITE followed by VALID again.
 */
package gov.nih.nlm.utility.dataAccess.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The database is built on first use, kept while its version matches and rebuilt when it does not. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest
{
    /**
     * Extending ContextWrapper lets one object serve as both the context and the DbInitListener
     * passed to initDatabase.
     */
    private static class Listener extends ContextWrapper implements DbInitListener
    {
        /**
         * A count of one means each listener can signal only one init, so the test builds a new
         * Listener for every call.
         */
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;

        Listener(Context context)
        {
            super(context);
        }

        @Override
        public void initComplete(boolean initSuccessful)
        {
            success = initSuccessful;
            done.countDown();
        }
    }

    /**
     * Returns the status reported by initDatabase.
     */
    private static DatabaseHelper.DbInitStatus init(Listener listener) throws InterruptedException
    {
        DatabaseHelper.DbInitStatus status = DatabaseHelper.getInstance().initDatabase(listener);
        // A VALID status produces no wait here, so no callback is needed.
        if (status != DatabaseHelper.DbInitStatus.VALID)
        {
            // If the 60-second wait runs out, success is still false and the assertion below
            // fails.
            listener.done.await(60, TimeUnit.SECONDS);
            assertEquals(true, listener.success);
        }
        return status;
    }

    @Test
    public void buildsKeepsAndRebuildsByVersion() throws InterruptedException
    {
        Context context = RuntimeEnvironment.getApplication();
        // prepareForUse runs before getInstance is used for the first time.
        DatabaseHelper.prepareForUse(context);
        assertEquals(DatabaseHelper.DbInitStatus.FIRST_INIT, init(new Listener(context)));
        assertEquals(DatabaseHelper.DbInitStatus.VALID, init(new Listener(context)));

        // The stored version is changed so it no longer matches, which the next init should treat
        // as a reason to rebuild.
        DatabaseHelper.getInstance().GetConnection().execSQL("UPDATE database_version SET version = '1.0'");
        assertEquals(DatabaseHelper.DbInitStatus.OVERWRITE, init(new Listener(context)));
        assertEquals(DatabaseHelper.DbInitStatus.VALID, init(new Listener(context)));
    }
}
