/*
 * Wraps DataUtil calls, each of which fetches a JSON reply string from the server, and pulls out
 * one or two fields, usually "status". Every method builds a new DataUtil from the stored context,
 * which is the only state the methods share. Failure handling differs by method: some swallow
 * exceptions and return null or "", some print the stack trace, and others declare JSONException
 * and let parse failures reach the caller. execCommand stands apart from the rest; it runs an
 * external process and returns its standard output.
 */
package com.prirofen.tuzihelper.service.util;

import android.content.Context;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.service.base.Contant;
import com.prirofen.tuzihelper.service.base.UserMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static final String mTAG = JsonUtil.class.getSimpleName();
    public int s = 1;
    public Context context;
    Contant contant;

    public JsonUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the {count, videolist} pair from getJson, or null if DataUtil throws.
     */
    public String[] getMovie(String cate, String type, String area,
                             String year, String page, String pageSize) {
        String[] movies = null;
        try {
            String json = new DataUtil(context).getMovieData(cate, type, area,
                    year, page, pageSize);
            movies = getJson(json);
        } catch (Exception e) {
        }
        return movies;
    }

    /**
     * The result always has length 2. A missing field leaves null in its slot: if "count" parses
     * but "videolist" is absent, only result[1] is null. videolist is returned as raw text, not
     * parsed further.
     */
    public String[] getJson(String json) {
        String[] result = new String[2];
        try {
            JSONObject jb = new JSONObject(json);
            result[0] = jb.getString("count");
            result[1] = jb.getString("videolist");

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Runtime.exec splits the command on whitespace without a shell, so pipes and quotes are not
     * interpreted. Standard output is read to the end before waitFor, and each line, including the
     * last, gets a trailing '\n'. A nonzero exit value or an interrupt is only printed; the
     * collected output is still returned. Standard error is never read.
     */
    public String execCommand(String command) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        Process proc = runtime.exec(command);

        InputStream inputstream = proc.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

        String line = "";

        StringBuilder sb = new StringBuilder(line);
        while ((line = bufferedreader.readLine()) != null) {
            sb.append(line);
            sb.append('\n');
        }

        try {
            int exitValue = proc.waitFor();
            if (exitValue != 0) {
                System.err.println("exit value = " + proc.exitValue());
            }
        } catch (InterruptedException e) {
            System.err.println(e);
        }

        return sb.toString();
    }

    /**
     * Calls PrirofenHelperApplication.getDeviceInfo(context) before reading that class's static
     * os, kernel, mac, model, rom and channel fields for DataUtil.getTid. Returns null on any
     * exception.
     */
    public String getTId() {
        String tid = null;
        try {
            PrirofenHelperApplication.getDeviceInfo(context);
            String json = new DataUtil(context).getTid(
                    PrirofenHelperApplication.os,
                    PrirofenHelperApplication.kernel,
                    PrirofenHelperApplication.mac,
                    PrirofenHelperApplication.model,
                    PrirofenHelperApplication.rom,
                    PrirofenHelperApplication.channel);
            JSONObject jb = new JSONObject(json);
            tid = jb.getString("tid");
        } catch (Exception e) {
        }
        return tid;
    }

    /**
     * Throws JSONException when the reply is not JSON or lacks "status".
     */
    public String getScoreStatus(String vid, String tid, String star)
            throws JSONException {
        String json = new DataUtil(context).getMovieScoreStatus(vid, tid, star);
        JSONObject jb = new JSONObject(json);
        String status = jb.getString("status");
        return status;
    }

    public String getPlayCount(String vid) throws JSONException {
        String json = new DataUtil(context).getPlayCountStatus(vid);
        JSONObject jb = new JSONObject(json);
        String status = jb.getString("status");
        return status;
    }

    /**
     * Returns "" when parsing fails, while getCollectStatus returns null in the same case, so
     * callers must handle both.
     */
    public String deleteCollectVideo(String tid, String vid) {
        String json = new DataUtil(context).getDeleteCollectStatus(tid, vid);
        String status = "";
        try {
            JSONObject jb = new JSONObject(json);
            status = jb.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    public String deleteHistoryVideo(String tid, String id)
            throws JSONException {
        String json = new DataUtil(context).getDeleteHistoryStatus(tid, id);
        JSONObject jb = new JSONObject(json);
        String status = jb.getString("status");
        return status;
    }

    public String getjoinPlayHistory(String vid, String tid,
                                     String play_status, String source, String tv_id)
            throws JSONException {
        String json = new DataUtil(context).getjoinPlayHistoryStatus(vid, tid,
                play_status, source, tv_id);
        JSONObject jb = new JSONObject(json);
        String status = jb.getString("status");
        return status;
    }

    public String getPlayerInfo(String uid, String vid, String tv_id,
                                String screen_ratio, String play_ratio, String definition) {
        // This local s hides the field s within this method.
        String s = "";
        try {
            String json = new DataUtil(context).getPlayerInfoStatus(uid, vid,
                    tv_id, screen_ratio, play_ratio, definition);
            JSONObject jb = new JSONObject(json);
            s = jb.getString("status");
        } catch (Exception e) {
        }
        return s;
    }

    public String getCollectStatus(String tid, String vid) {
        String json = new DataUtil(context).getMovieCollectStatus(tid, vid);
        String status = null;
        try {
            JSONObject jb = new JSONObject(json);
            status = jb.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Parsing goes through getStatus, so any failure yields "".
     */
    public String getDeadLinkStatus(String uid, String tid, String vid,
                                    String tv_id, String model, String channel, String tuzi_version,
                                    String os) {
        String json = new DataUtil(context).getDeadLink(uid, tid, vid, tv_id,
                model, channel, tuzi_version, os);
        String status = getStatus(json);
        return status;
    }

    public String getStatus(String json) {
        String status = "";
        try {
            JSONObject jb = new JSONObject(json);
            status = jb.getString("status");
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * The reply's "scope" value is parsed again as its own object. k2, k3 and k4 must all be
     * present, or getString throws; only the non-empty ones are added, in the order k2, k3, k4.
     * For example, k2 "x", k3 "" and k4 "y" give two entries, k2=x and k4=y.
     */
    public ArrayList<UserMsg> getKey(String k1, String md5)
            throws JSONException {
        ArrayList<UserMsg> key_list = new ArrayList<UserMsg>();
        String json = new DataUtil(context).getKeyStatus(k1, md5);
        JSONObject jb = new JSONObject(json);
        String keys = jb.getString("scope");
        jb = new JSONObject(keys);
        if (!jb.getString("k2").equals("")) {
            UserMsg userMsg = new UserMsg();
            userMsg.setKey("k2");
            userMsg.setKey_value(jb.getString("k2"));
            key_list.add(userMsg);
        }
        if (!jb.getString("k3").equals("")) {
            UserMsg userMsg = new UserMsg();
            userMsg.setKey("k3");
            userMsg.setKey_value(jb.getString("k3"));
            key_list.add(userMsg);
        }
        if (!jb.getString("k4").equals("")) {
            UserMsg userMsg = new UserMsg();
            userMsg.setKey("k4");
            userMsg.setKey_value(jb.getString("k4"));
            key_list.add(userMsg);
        }
        return key_list;
    }

    /**
     * Returns true only when "status" equals exactly "already_collected". A non-string status
     * makes the cast throw, which is caught and gives false, as does any other failure.
     */
    public boolean getIsCollect(String user_id, String medio_id) {
        String json = new DataUtil(context).getMedioIsCollect(user_id, medio_id);
        boolean collected = false;
        try {
            JSONObject jb = null;
            jb = new JSONObject(json);
            String status = (String) jb.get("status");
            if ("already_collected".equals(status)) {
                collected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collected;
    }

}
