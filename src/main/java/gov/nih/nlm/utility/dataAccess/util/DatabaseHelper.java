package gov.nih.nlm.utility.dataAccess.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns the app's SQLite database. The data ships as SQL text in the assets folder
 * {@value #SQL_ASSET_DIR} (run in file-name order) with the shipped version in
 * {@value #VERSION_ASSET}; the database file is built from them when there is none yet, and
 * rebuilt when the shipped version differs from the installed one.
 */
public class DatabaseHelper
{
    public enum DbInitStatus
    {
        VALID, FIRST_INIT, OVERWRITE
    }

    static final String DATABASE_NAME = "wiser.db";
    static final String SQL_ASSET_DIR = "database";
    static final String VERSION_ASSET = "database/version.txt";

    private static DatabaseHelper sInstance;

    private final Context mContext;
    private SQLiteDatabase mConnection;

    private DatabaseHelper(Context context)
    {
        mContext = context;
    }

    /**
     * Makes the helper ready for the application of the given context. Nothing is read or built
     * here, so it may be called before the database exists; a null context is ignored.
     */
    public static synchronized void prepareForUse(Context context)
    {
        if (context == null)
        {
            return;
        }
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application)
        {
            sInstance = new DatabaseHelper(application);
        }
    }

    public static synchronized DatabaseHelper getInstance()
    {
        if (sInstance == null)
        {
            throw new DataAccessException("DatabaseHelper.prepareForUse has not been called");
        }
        return sInstance;
    }

    /**
     * VALID when the installed database has the shipped version. Otherwise the database is built
     * on a background thread and the context, a DbInitListener, is told when it is done.
     */
    public DbInitStatus initDatabase(Context context)
    {
        final DbInitListener listener = (DbInitListener) context;
        String shipped = readAsset(VERSION_ASSET).trim();
        File file = mContext.getDatabasePath(DATABASE_NAME);
        final DbInitStatus status;
        if (!file.exists())
        {
            status = DbInitStatus.FIRST_INIT;
        }
        else if (shipped.equals(installedVersion()))
        {
            return DbInitStatus.VALID;
        }
        else
        {
            status = DbInitStatus.OVERWRITE;
        }

        new Thread(() -> {
            boolean success;
            try
            {
                build(shipped);
                success = true;
            }
            catch (Exception e)
            {
                Log.e(DatabaseHelper.class.getName(), "Error building the database.", e);
                success = false;
            }
            listener.initComplete(success);
        }, "DatabaseBuild").start();
        return status;
    }

    /** The open database; it is opened on first use. */
    public synchronized SQLiteDatabase GetConnection()
    {
        if (mConnection == null || !mConnection.isOpen())
        {
            mConnection = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DATABASE_NAME).getPath(), null,
                                                      SQLiteDatabase.OPEN_READWRITE);
        }
        return mConnection;
    }

    private String installedVersion()
    {
        try (Cursor cursor = GetConnection().rawQuery("SELECT version FROM database_version", null))
        {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
        catch (Exception e)
        {
            Log.w(DatabaseHelper.class.getName(), "The installed database has no readable version.", e);
            return null;
        }
    }

    /** Builds the database in a scratch file and then puts it in place of the installed one. */
    private void build(String version) throws IOException
    {
        File target = mContext.getDatabasePath(DATABASE_NAME);
        File scratch = new File(target.getPath() + ".build");
        target.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(scratch);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(scratch, null);
        try
        {
            db.beginTransaction();
            String[] names = mContext.getAssets().list(SQL_ASSET_DIR);
            Arrays.sort(names);
            for (String name : names)
            {
                if (name.endsWith(".sql"))
                {
                    for (String statement : splitStatements(readAsset(SQL_ASSET_DIR + "/" + name)))
                    {
                        db.execSQL(statement);
                    }
                }
            }
            db.execSQL("INSERT INTO database_version (version) VALUES (?)", new Object[] {version});
            db.setTransactionSuccessful();
        }
        finally
        {
            if (db.inTransaction())
            {
                db.endTransaction();
            }
            db.close();
        }
        synchronized (this)
        {
            if (mConnection != null)
            {
                mConnection.close();
                mConnection = null;
            }
            SQLiteDatabase.deleteDatabase(target);
            if (!scratch.renameTo(target))
            {
                throw new IOException("Could not move the new database into place");
            }
        }
    }

    /** Splits SQL text on the semicolons outside quoted text, dropping "--" comment lines. */
    static List<String> splitStatements(String sql)
    {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            if (!quoted && c == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-')
            {
                while (i < sql.length() && sql.charAt(i) != '\n')
                {
                    i++;
                }
                continue;
            }
            if (c == '\'')
            {
                quoted = !quoted;
            }
            if (c == ';' && !quoted)
            {
                addStatement(statements, current);
            }
            else
            {
                current.append(c);
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current)
    {
        String statement = current.toString().trim();
        if (!statement.isEmpty())
        {
            statements.add(statement);
        }
        current.setLength(0);
    }

    private String readAsset(String name)
    {
        try (InputStream in = mContext.getAssets().open(name))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new DataAccessException("Error reading the asset " + name, e);
        }
    }
}
