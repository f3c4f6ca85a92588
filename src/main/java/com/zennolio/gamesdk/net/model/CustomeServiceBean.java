/*
 * Carries seven strings and a session id at the top level, plus a nested DataBean that repeats the
 * same seven string fields and adds gamePlayer. The outer fields and the DataBean fields are
 * separate storage: setting kfq on one leaves the other unchanged, so callers must know which
 * level a given reply fills. No method parses, checks or combines values; each getter returns what
 * its setter stored, or null if nothing was stored.
 */
package com.zennolio.gamesdk.net.model;

public class CustomeServiceBean extends BaseData {


    /**
     * These seven fields match DataBean's fields by name and type but are not linked to them in
     * any way.
     */
    private String kfq;
    private String kft;
    private String contactURL;
    private String pyq;
    private String pyq_key;
    private String kfq_url;
    private String pyq_url;
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Returns null until setData is called or the field is filled in, so a call such as
     * getData().getKfq() needs a null check first.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; the position of a field has no effect on behavior.
     */
    private DataBean data;



    public String getKfq() {
        return kfq;
    }

    public void setKfq(String kfq) {
        this.kfq = kfq;
    }

    public String getKft() {
        return kft;
    }

    public void setKft(String kft) {
        this.kft = kft;
    }

    public String getContactURL() {
        return contactURL;
    }

    public void setContactURL(String contactURL) {
        this.contactURL = contactURL;
    }

    public String getPyq() {
        return pyq;
    }

    public void setPyq(String pyq) {
        this.pyq = pyq;
    }

    public String getPyq_key() {
        return pyq_key;
    }

    public void setPyq_key(String pyq_key) {
        this.pyq_key = pyq_key;
    }

    public String getKfq_url() {
        return kfq_url;
    }

    public void setKfq_url(String kfq_url) {
        this.kfq_url = kfq_url;
    }

    public String getPyq_url() {
        return pyq_url;
    }

    public void setPyq_url(String pyq_url) {
        this.pyq_url = pyq_url;
    }

    /**
     * Static nested class, so it can be created without an outer instance. It holds gamePlayer as
     * well as the seven fields shared with the outer class.
     */
    public static class DataBean {
        private String gamePlayer;

        private String kfq;
        private String kft;
        private String contactURL;
        private String pyq;
        private String pyq_key;
        private String kfq_url;
        private String pyq_url;

        /**
         * gamePlayer exists only on DataBean; the outer class has no field of that name.
         */
        public String getGamePlayer() {
            return gamePlayer;
        }

        public void setGamePlayer(String gamePlayer) {
            this.gamePlayer = gamePlayer;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getPyq() {
            return pyq;
        }

        public void setPyq(String pyq) {
            this.pyq = pyq;
        }

        public String getPyq_key() {
            return pyq_key;
        }

        public void setPyq_key(String pyq_key) {
            this.pyq_key = pyq_key;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public void setKfq_url(String kfq_url) {
            this.kfq_url = kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public void setPyq_url(String pyq_url) {
            this.pyq_url = pyq_url;
        }
    }
}
