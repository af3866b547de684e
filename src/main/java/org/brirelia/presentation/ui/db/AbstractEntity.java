package org.brirelia.presentation.ui.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of a hand-written SQLite table: written through getContentValues, read through initialize.
 */
public abstract class AbstractEntity<T> {

    protected T id;

    public abstract T getId();

    public abstract ContentValues getContentValues();

    /**
     * Fills this object from the cursor's current row.
     */
    public abstract void initialize(Cursor cursor);
}
