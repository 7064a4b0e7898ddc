/*
 * Mutable holder for one device identity record; IdentityCache fills it through the setters and
 * DeviceIdProvider reads its token.
 */
package app.openid.identity;

public class IdInfo {
    public String openId;
    public String guid;
    public String oaid;
    public String token;
    public long timestamp;

    /**
     * Strings start as "" rather than null, so the getters return non-null values unless a setter
     * is passed null.
     */
    public IdInfo() {
        this.openId = "";
        this.guid = "";
        this.oaid = "";
        this.token = "";
        // A timestamp of 0 means it was never set; IdentityCache sets it from
        // System.currentTimeMillis().
        this.timestamp = 0L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    // The checksum is not stored.
    public void setChecksum(long checksum) {
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGuid() {
        return this.guid;
    }

    public String getToken() {
        return this.token;
    }

    public String getOaid() {
        return this.oaid;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
