/*
 * Groups configuration values: int flags, a list of strings, two URL strings, heart settings and
 * two nested objects. Gamedict holds six strings, and EventInfo holds an icon, a boolean status
 * and an address. Everything is stored and returned as is: no method gives a flag value meaning,
 * checks a URL or bounds heart_time. The list and both nested objects stay null when never set, so
 * callers must check them before reading through them.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

public class DomainConfigBean extends BaseData {
    private int domain_status;

    /**
     * agreement_checked, domain_status, gamenotice and use_heart are plain ints that read 0 when
     * never set. This class attaches no meaning to any of their values.
     */
    public int getAgreement_checked() {
        return agreement_checked;
    }

    public void setAgreement_checked(int agreement_checked) {
        this.agreement_checked = agreement_checked;
    }

    private int agreement_checked;
    private int gamenotice;
    /**
     * getDomain_list returns this same list reference rather than a copy, so changes a caller
     * makes through it are seen by every later reader of this object.
     */
    private List<String> domain_list;

    private String agreement_url;

    public String getMixed_sdk_url() {
        return mixed_sdk_url;
    }

    public void setMixed_sdk_url(String mixed_sdk_url) {
        this.mixed_sdk_url = mixed_sdk_url;
    }

    private String mixed_sdk_url;

    /**
     * gamedict and eventInfo are public as well as having accessors, so other code can read or
     * replace them directly without going through the setters.
     */
    public Gamedict gamedict;
    public EventInfo eventInfo;

    public int getUse_heart() {
        return use_heart;
    }

    public void setUse_heart(int use_heart) {
        this.use_heart = use_heart;
    }

    /**
     * heart_time is a long, while the other numeric settings are ints; this class fixes no unit or
     * range for it.
     */
    public long getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(long heart_time) {
        this.heart_time = heart_time;
    }

    private int use_heart;
    private long heart_time;

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public int getDomain_status() {
        return domain_status;
    }

    public void setDomain_status(int domain_status) {
        this.domain_status = domain_status;
    }

    public List<String> getDomain_list() {
        return domain_list;
    }

    public void setDomain_list(List<String> domain_list) {
        this.domain_list = domain_list;
    }

    public int getGamenotice() {
        return gamenotice;
    }

    public void setGamenotice(int gamenotice) {
        this.gamenotice = gamenotice;
    }

    public Gamedict getGamedict() {
        return gamedict;
    }

    public void setGamedict(Gamedict gamedict) {
        this.gamedict = gamedict;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * status is a primitive boolean, so it reads false when never set. Its getter is named
     * isStatus, following the JavaBean rule for boolean properties.
     */
    public static class EventInfo {
        private String icon;
        private boolean status;
        private String address;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * The six strings are independent of each other; nothing requires any of them to be present,
     * and an absent one reads null.
     */
    public static class Gamedict {
        private String gamepriv;
        private String gametextpriv;
        private String gametitle;
        private String gametext;
        private String gametextment;

        private String gameage;

        public String getGamepriv() {
            return gamepriv;
        }

        public void setGamepriv(String gamepriv) {
            this.gamepriv = gamepriv;
        }

        public String getGametextpriv() {
            return gametextpriv;
        }

        public void setGametextpriv(String gametextpriv) {
            this.gametextpriv = gametextpriv;
        }

        public String getGametitle() {
            return gametitle;
        }

        public void setGametitle(String gametitle) {
            this.gametitle = gametitle;
        }

        public String getGametext() {
            return gametext;
        }

        public void setGametext(String gametext) {
            this.gametext = gametext;
        }

        public String getGametextment() {
            return gametextment;
        }

        public void setGametextment(String gametextment) {
            this.gametextment = gametextment;
        }

        public String getGameage() {
            return gameage;
        }

        public void setGameage(String gameage) {
            this.gameage = gameage;
        }
    }
}
