/*
 * Holds share content: URL, description, note, share text, an int type and an image URL. Only URL,
 * description and share text have accessors, while note, type and imageUrl are read and written
 * through public fields.
 */
package app.pay.entity;

public class ShareInfo {
    public String shareUrl;
    public String desc;
    public String note;
    public String shareText;
    public int type;
    /**
     * Remote image source of an ad entry.
     */
    public String imageUrl;

    public String getShareText() {
        return shareText;
    }

    public String getDesc() {
        return desc;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
