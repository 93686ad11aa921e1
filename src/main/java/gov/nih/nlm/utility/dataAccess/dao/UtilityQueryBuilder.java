/*
 * Collects a FROM expression, a column list and a WHERE text, and query renders them as SELECT,
 * FROM, WHERE, GROUP BY, HAVING and ORDER BY, in that order, before running the SQL through
 * rawQuery. A constructor may seed the WHERE text with a raw selection and its arguments. Each
 * add*Parameter call then appends one condition, together with its argument, so the ? placeholders
 * and mSelectionArgs stay in the same order. The builder is mutable and returns itself, so calls
 * chain on one instance.
 */
package gov.nih.nlm.utility.dataAccess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a SELECT from a table (or join) expression, columns and "column op ?" conditions joined
 * with AND. Values are always bound as arguments.
 */
public class UtilityQueryBuilder
{
    private final String mTables;
    private final String[] mColumns;
    private final StringBuilder mSelection = new StringBuilder();
    /**
     * Bound by position to the ? placeholders in mSelection, so each entry must be added in the
     * same step as its placeholder.
     */
    private final List<String> mSelectionArgs = new ArrayList<>();
    private String mGroupBy;
    private String mHaving;
    private String mSortOrder;

    public UtilityQueryBuilder(String tables, String[] columns)
    {
        this(tables, columns, null, null, null, null, null);
    }

    public UtilityQueryBuilder(String tables, String[] columns, String selection, String[] selectionArgs)
    {
        this(tables, columns, selection, selectionArgs, null, null, null);
    }

    public UtilityQueryBuilder(String tables, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String sortOrder)
    {
        mTables = tables;
        mColumns = columns;
        if (selection != null)
        {
            // The caller's selection is wrapped in parentheses so that an OR inside it stays
            // grouped; for example "a = 1 OR b = 2" followed by addParameter("c", 3) gives "(a = 1
            // OR b = 2) AND c = ?".
            mSelection.append('(').append(selection).append(')');
        }
        if (selectionArgs != null)
        {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        mGroupBy = groupBy;
        mHaving = having;
        mSortOrder = sortOrder;
    }

    /** Adds "column = ?"; a null value adds "column IS NULL". */
    public UtilityQueryBuilder addParameter(String column, Object value)
    {
        return addCondition(column, "=", "IS NULL", value);
    }

    /** Adds "column LIKE ?". */
    public UtilityQueryBuilder addLikeParameter(String column, Object value)
    {
        return addCondition(column, "LIKE", "IS NULL", value);
    }

    /** Adds "column <> ?"; a null value adds "column IS NOT NULL". */
    public UtilityQueryBuilder addNotEqualParameter(String column, Object value)
    {
        return addCondition(column, "<>", "IS NOT NULL", value);
    }

    private UtilityQueryBuilder addCondition(String column, String operator, String nullTest, Object value)
    {
        if (mSelection.length() > 0)
        {
            mSelection.append(" AND ");
        }
        // A null value gets the null test and no argument, because a comparison with NULL in SQL
        // is never true; for example addParameter("locale_id", null) adds "locale_id IS NULL".
        if (value == null)
        {
            mSelection.append(column).append(' ').append(nullTest);
        }
        else
        {
            mSelection.append(column).append(' ').append(operator).append(" ?");
            // Every value is bound as text, so addParameter(pkName, 2) binds the string "2".
            mSelectionArgs.add(String.valueOf(value));
        }
        return this;
    }

    public String getSortOrder()
    {
        return mSortOrder;
    }

    public void setSortOrder(String sortOrder)
    {
        mSortOrder = sortOrder;
    }

    public String getGroupBy()
    {
        return mGroupBy;
    }

    public void setGroupBy(String groupBy)
    {
        mGroupBy = groupBy;
    }

    public Cursor query(SQLiteDatabase db)
    {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(mColumns == null ? "*" : String.join(", ", mColumns));
        sql.append(" FROM ").append(mTables);
        if (mSelection.length() > 0)
        {
            sql.append(" WHERE ").append(mSelection);
        }
        if (mGroupBy != null)
        {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mHaving != null)
        {
            sql.append(" HAVING ").append(mHaving);
        }
        if (mSortOrder != null)
        {
            sql.append(" ORDER BY ").append(mSortOrder);
        }
        // The caller must close the returned cursor, as AbstractQueryDAO.find does with
        // try-with-resources.
        return db.rawQuery(sql.toString(), mSelectionArgs.toArray(new String[0]));
    }
}
