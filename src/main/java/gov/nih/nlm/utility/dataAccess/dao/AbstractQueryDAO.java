package gov.nih.nlm.utility.dataAccess.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import gov.nih.nlm.utility.dataAccess.util.DataAccessException;
import gov.nih.nlm.utility.dataAccess.util.DatabaseHelper;

/**
 * The query half of AbstractDAO. It is Java so that a row that may be missing comes back to Kotlin
 * callers as a platform type, which they read as nullable or not as they need.
 */
public abstract class AbstractQueryDAO<T>
{
    public abstract T cursorToObject(Cursor cursor);

    /** A query of the DAO's table and columns. */
    protected abstract UtilityQueryBuilder tableQuery();

    /** The primary key column. */
    protected abstract String keyColumn();

    /** The row with this primary key, or null. */
    public T retrieve(int id)
    {
        return retrieve(tableQuery().addParameter(keyColumn(), id));
    }

    public List<T> findAll()
    {
        return find(tableQuery());
    }

    public List<T> find(UtilityQueryBuilder qb)
    {
        return find(qb, this::cursorToObject);
    }

    public <R> List<R> find(UtilityQueryBuilder qb, Function<Cursor, R> reader)
    {
        try (Cursor cursor = qb.query(DatabaseHelper.getInstance().GetConnection()))
        {
            List<R> results = new ArrayList<>();
            while (cursor.moveToNext())
            {
                results.add(reader.apply(cursor));
            }
            return results;
        }
        catch (DataAccessException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new DataAccessException("Error retrieving all objects with a given query: " + e.getMessage(), e);
        }
    }

    /** The first matching row, or null when none matches. */
    public T retrieve(UtilityQueryBuilder qb)
    {
        return retrieve(qb, this::cursorToObject);
    }

    public <R> R retrieve(UtilityQueryBuilder qb, Function<Cursor, R> reader)
    {
        List<R> results = find(qb, reader);
        return results.isEmpty() ? null : results.get(0);
    }

    /** The matching row when exactly one matches, otherwise null. */
    public T findExact(UtilityQueryBuilder qb)
    {
        List<T> results = find(qb);
        return results.size() == 1 ? results.get(0) : null;
    }

    /** The value of the query's single count column. */
    public int resultCount(UtilityQueryBuilder qb)
    {
        Integer count = retrieve(qb, cursor -> cursor.getInt(0));
        return count == null ? 0 : count;
    }
}
