/*
 * Maps segment records between database rows and DownloadThreadInfo objects for DatabaseBuilder:
 * build reads the packagename, threadid, startpos and endpos columns from the cursor's current
 * row, and deconstruct writes the same four into ContentValues.
 */
package com.prirofen.tuzihelper.download;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadThreadInfoBuilder extends DatabaseBuilder<DownloadThreadInfo>
{

    /**
     * 从 {@link Cursor} 数据中构造 {@link DownloadThreadInfo} 对象
     * 
     * @param cur 数据库 Cursor
     * @return 构造结果
     */
    @Override
    public DownloadThreadInfo build(Cursor cur)
    {
    	DownloadThreadInfo bean = new DownloadThreadInfo();

        // Only these four columns round-trip; a segment's download count is not stored, so
        // reloaded segments start without one.
        final int colPackageName = cur.getColumnIndex("packagename");
        final int colThreadid = cur.getColumnIndex("threadid");
        final int colStartPos = cur.getColumnIndex("startpos");
        final int colEndPos = cur.getColumnIndex("endpos");

        bean.setPackageName(cur.getString(colPackageName));
        bean.setThreadId(cur.getString(colThreadid));
        bean.setStartPos(cur.getString(colStartPos));
        bean.setEndPos(cur.getString(colEndPos));

        return bean;
    }

    /**
     * 将数据值存放到 {@link ContentValues} 中
     * 
     * @param bean 要存放到数据库中的 {@link DownloadThreadInfo} 对象
     * @return 存放结果
     */
    @Override
    public ContentValues deconstruct(final DownloadThreadInfo bean)
    {
        ContentValues values = new ContentValues();

        // Keys must match the column names read in build, or saved rows will not load back.
        values.put("packagename", bean.getPackageName());
        values.put("threadid", bean.getThreadId());
        values.put("startpos", bean.getStartPos());
        values.put("endpos", bean.getEndPos());

        return values;
    }
}
