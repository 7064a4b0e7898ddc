/*
 * Holds a user's id, nickname and avatar; userId is a nullable Integer, so unboxing it needs a
 * null check.
 */
package app.pay.entity;

public class UserInfo {
    public Integer userId;
    public String nickname;
    public String avatar;

    public Integer getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
