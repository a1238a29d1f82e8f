// Stand-in for ShareSDK (cn.sharesdk.framework, Mob; not served by any registry): the account a platform
// holds after authorisation (empty strings when none).
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private String userId = "";
    private String userName = "";
    private String token = "";
    private String userIcon = "";

    public PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return userIcon;
    }

    void fill(String userId, String userName, String token, String userIcon) {
        this.userId = userId == null ? "" : userId;
        this.userName = userName == null ? "" : userName;
        this.token = token == null ? "" : token;
        this.userIcon = userIcon == null ? "" : userIcon;
    }

    public boolean isValid() {
        return !userId.isEmpty();
    }
}
