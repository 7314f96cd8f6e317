/*
 * Writes one segment's downloaded bytes into the shared target file at that segment's offset.
 */
package com.prirofen.tuzihelper.download;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * desc: 按位置写入每个小线程下载的数据
 */
public class SaveItemFile {
    private static final String mTAG = "SaveItemFile";
    private RandomAccessFile randomAccessFile;
    private int[] counts = new int[2];
    private String name;

    public SaveItemFile(String name, long startposition) {
        try {
            this.name = name;
            // The "rwd" mode makes each write reach storage before it returns, and the seek makes
            // writes fill the segment in order from its start.
            randomAccessFile = new RandomAccessFile(name, "rwd");
            randomAccessFile.seek(startposition);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that calls on one instance don't overlap; the same array instance comes back
     * each time, with both slots set to the length just written, so callers must read it before
     * the next write.
     */
    public synchronized int[] write(byte[] buff, int start, int length, int threadid) throws IOException {
        // Reopens the file when the constructor failed to open it.
        if (randomAccessFile == null) {
            try {
                randomAccessFile = new RandomAccessFile(name, "rwd");
            } catch (FileNotFoundException e) {
                throw e;
            }
        }
        try {
            randomAccessFile.write(buff, start, length);
        } catch (IOException e) {
            throw e;
        }
        counts[0] = length;
        counts[1] = counts[0];
        return counts;
    }

    /**
     * Errors raised while closing are ignored.
     */
    public void close() {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (Exception e) {

        }
    }
}
