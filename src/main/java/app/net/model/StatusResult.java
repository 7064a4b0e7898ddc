/*
 * Extends the base result with status, session and signing fields, and derives a numeric code and
 * an ok check from them.
 */
package app.net.model;

import app.sdk.core.base.util.StringUtils;

public class StatusResult extends BaseResult{
    public String version;
    public String status;
    public String sessionId ="";
    public String appKey;
    public String deviceId;
    public String timestamp;
    public String nonce;
    public String signature;
    public String channel;

    /**
     * 返回状态码
     * @return 1成功，2失败，3appKey失效
     */
    public int  statusCode(){
        // Success without a non-blank appKey still gives 2; a failure gives 3 only when message is
        // exactly APPKEY_ERROR.
        if (success){
            return StringUtils.isBlank(appKey)?2:1;
        } else {
            return  "APPKEY_ERROR".equals(message)?3:2;
        }
    }


    public boolean isStatusOk(){
        // Only the exact string "1" counts as ok.
        return "1".equals(status);
    }

    public String getVersion() {
        // A null version reads as "0".
        return version == null?"0":version;
    }
}
