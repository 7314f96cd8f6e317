package com.prirofen.tuzihelper.download;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Generic class that specifies the operations that builders for Cursor objects must support
 * in order to successfully build model objects.
 */
public abstract class DatabaseBuilder<T> {

	/**
	 * Builds a model object from the cursor's current row.
	 */
	public abstract T build(Cursor cursor);

	/**
	 * Produces the column values for storing the object.
	 */
	public abstract ContentValues deconstruct(T t);
}
