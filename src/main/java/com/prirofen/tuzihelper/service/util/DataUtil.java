/*
 * Wraps calls to one remote JSON API: each public method turns its arguments into "key=value"
 * strings and passes them to request(), which puts the method selector first and sends everything
 * through HttpConnection.getJsonData. Callers cannot tell a failed request from an empty answer,
 * since both come back as "".
 */
package com.prirofen.tuzihelper.service.util;

import android.content.Context;

import com.prirofen.tuzihelper.http.HttpConnection;

/**
 * Requests to the vendor video service. Every method returns the service's raw JSON answer,
 * or "" when the request fails.
 */
public class DataUtil {
    private static final String API_URL = "https://gw.video.example/api";
    private HttpConnection httpConnection;

    public DataUtil(Context context) {
        httpConnection = new HttpConnection(context);
    }

    private String request(String method, String... args) {
        // Slot 0 holds the method; e.g. getPlayCountStatus("42") sends
        // {"method=api.puti.video.getPlayCount", "vid=42"}.
        String[] params = new String[args.length + 1];
        params[0] = "method=api.puti.video." + method;
        System.arraycopy(args, 0, params, 1, args.length);
        // Any exception from the request and a null result both end up as "", so the return is
        // never null.
        String json = null;
        try {
            json = httpConnection.getJsonData(API_URL, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json == null ? "" : json;
    }

    public String getMovieData(String cate, String type, String area,
                               String year, String page, String pageSize) {
        // Values are concatenated as given; a null argument becomes the text "null", e.g.
        // "area=null".
        return request("getMovieData", "cate=" + cate, "type=" + type, "area=" + area,
                "year=" + year, "page=" + page, "pageSize=" + pageSize);
    }

    public String getTid(String os, String kernel, String mac, String model,
                         String rom, String channel) {
        return request("getTid", "os=" + os, "kernel=" + kernel, "mac=" + mac,
                "model=" + model, "rom=" + rom, "channel=" + channel);
    }

    public String getMovieScoreStatus(String vid, String tid, String star) {
        // Each wrapper's first argument to request() is the method name actually sent, which often
        // differs from the wrapper's own name: this one sends getMovieScore.
        return request("getMovieScore", "vid=" + vid, "tid=" + tid, "star=" + star);
    }

    public String getPlayCountStatus(String vid) {
        return request("getPlayCount", "vid=" + vid);
    }

    public String getDeleteCollectStatus(String tid, String vid) {
        return request("deleteCollect", "tid=" + tid, "vid=" + vid);
    }

    public String getDeleteHistoryStatus(String tid, String id) {
        return request("deleteHistory", "tid=" + tid, "id=" + id);
    }

    public String getjoinPlayHistoryStatus(String vid, String tid,
                                           String play_status, String source, String tv_id) {
        return request("joinPlayHistory", "vid=" + vid, "tid=" + tid,
                "play_status=" + play_status, "source=" + source, "tv_id=" + tv_id);
    }

    public String getPlayerInfoStatus(String uid, String vid, String tv_id,
                                      String screen_ratio, String play_ratio, String definition) {
        return request("getPlayerInfo", "uid=" + uid, "vid=" + vid, "tv_id=" + tv_id,
                "screen_ratio=" + screen_ratio, "play_ratio=" + play_ratio,
                "definition=" + definition);
    }

    public String getMovieCollectStatus(String tid, String vid) {
        return request("collectMovie", "tid=" + tid, "vid=" + vid);
    }

    public String getDeadLink(String uid, String tid, String vid, String tv_id,
                              String model, String channel, String tuzi_version, String os) {
        return request("deadLink", "uid=" + uid, "tid=" + tid, "vid=" + vid,
                "tv_id=" + tv_id, "model=" + model, "channel=" + channel,
                "tuzi_version=" + tuzi_version, "os=" + os);
    }

    public String getKeyStatus(String k1, String md5) {
        return request("getKey", "k1=" + k1, "md5=" + md5);
    }

    public String getMedioIsCollect(String user_id, String medio_id) {
        return request("isCollect", "user_id=" + user_id, "medio_id=" + medio_id);
    }
}
