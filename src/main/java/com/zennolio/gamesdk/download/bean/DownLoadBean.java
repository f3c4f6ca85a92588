/*
 * Mutable holder for one download progress snapshot: a message, a percentage, a DownloadManager
 * status code and byte counts. The three constructors fill progressively more fields. Fields they
 * leave out stay 0, so DownLoadDialog shows 0.0M/0M when the byte counts are missing.
 */
package com.zennolio.gamesdk.download.bean;

public class DownLoadBean {

    private String msg;
    /**
     * Percent complete; DownLoadDialog feeds it to the progress bar and treats 100 as finished.
     */
    private int updateProgress;
    /**
     * Compared against DownloadManager.STATUS_SUCCESSFUL by the dialog; 0 when not supplied.
     */
    private int status;
    /**
     * Raw byte counts; the dialog converts them to MB for display.
     */
    private long downloadBytes; //已经下载的大小
    private long totalBytes;//文件总大小

    /**
     * Status and both byte counts stay 0 with this constructor.
     */
    public DownLoadBean(String msg, int updateProgress) {
        this.msg = msg;
        this.updateProgress = updateProgress;
    }

    /**
     * Byte counts stay 0 here.
     */
    public DownLoadBean(String msg, int updateProgress, int status) {
        this.msg = msg;
        this.status = status;
        this.updateProgress = updateProgress;
    }

    public DownLoadBean(String msg, int updateProgress, int status, long downloadBytes, long totalBytes) {
        this.msg = msg;
        this.status = status;
        this.updateProgress = updateProgress;
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public long getDownloadBytes() {
        return downloadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
