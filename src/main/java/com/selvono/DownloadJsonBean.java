/*
 * Holds five lists of LocalBlxBean entries, each behind a JavaBean-style getter/setter pair. Each
 * entry pairs a name with a url, and getFileUrl passes that url through HttpUtil.fileUrl before
 * returning it. The setters keep the list reference they are given, and the getters return null
 * until a setter has run.
 */
package com.selvono;

import java.util.List;

import utils.HttpUtil;

public class DownloadJsonBean {
    private List<LocalBlxBean> wanlianwenj;
    private List<LocalBlxBean> bendiwenj;

    private List<LocalBlxBean> ziti;

    private List<LocalBlxBean> piaodaijiwenj;

    private List<LocalBlxBean> huabian;


    public List<LocalBlxBean> getHuabian() {
        return huabian;
    }

    public void setHuabian(List<LocalBlxBean> huabian) {
        this.huabian = huabian;
    }

    public List<LocalBlxBean> getPiaodaijiwenj() {
        return piaodaijiwenj;
    }

    public void setPiaodaijiwenj(List<LocalBlxBean> piaodaijiwenj) {
        this.piaodaijiwenj = piaodaijiwenj;
    }

    public List<LocalBlxBean> getWanlianwenj() {
        return wanlianwenj;
    }

    public void setWanlianwenj(List<LocalBlxBean> wanlianwenj) {
        this.wanlianwenj = wanlianwenj;
    }


    public List<LocalBlxBean> getBendiwenj() {
        return bendiwenj;
    }

    public List<LocalBlxBean> getZiti() {
        return ziti;
    }

    public void setZiti(List<LocalBlxBean> ziti) {
        this.ziti = ziti;
    }

    public void setBendiwenj(List<LocalBlxBean> bendiwenj) {
        this.bendiwenj = bendiwenj;
    }

    /**
     * One downloadable entry: a display name plus a url that getFileUrl resolves against the download
     * server's address (HttpUtil.fileUrl).
     */
    public static class LocalBlxBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Stores the value exactly as passed; only getFileUrl applies HttpUtil.fileUrl, so getUrl
         * returns the raw value.
         */
        public void setUrl(String fileUrl) {
            this.url = fileUrl;
        }

        /**
         * Computed on each call from the current url, so a later setUrl changes the result;
         * nothing is cached.
         */
        public String getFileUrl() {
            return HttpUtil.fileUrl(url);
        }

        @Override
        public String toString() {
            // Shows the raw url, not the HttpUtil.fileUrl form.
            return "LocalBlxBean{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
