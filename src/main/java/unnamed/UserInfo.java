/*
 * Holds a user's profile, account, session and payment-password data as public mutable fields,
 * most strings defaulting to "" rather than null. getMaskedLoginName derives a display form of
 * loginName by comparing it with telphone and email. A phone or email login is partly hidden with
 * asterisks, and a login ending in "@qq" or "@weibo" loses that suffix.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 用户信息
 */
public final class UserInfo {
    public long registTime;
    public int bindStatus;

    /**
     * 平台用户ID
     */
    public String pid = "";

    /**
     * 用户昵称
     */
    public String nickname = "";

    /**
     * 用户头像URL
     */
    public String avatarUrl = "";

    /**
     * 用户头像
     */
    public Bitmap avatar;

    /**
     * 用户性别
     */
    public String gender = "";

    /**
     * 用户等级
     */
    public int level;

    /**
     * 上次登录时间
     */
    public String lastLoginTime;

    /**
     * 用户电话号码
     */
    public String telphone = "";

    /**
     * 用户邮箱
     */
    public String email = "";

    public int coinType = 0;
    /**
     * 用户地址
     */
    public String address = "";

    /**
     * 用户真实姓名
     */
    public String realName = "";

    /**
     * 用户身份证号
     */
    public String idCard = "";

    /**
     * 用户登录名
     */
    public String loginName = "";

    /**
     * 用户登录令牌
     */
    public String userToken = "";

    /**
     * 用户状态
     */
    public int state = 0;

    public int age;

    /**
     * 用户登录IP地址
     */
    public String ipLocation;

    /**
     * 临时手机号
     */
    private String tempPhone = "";

    /**
     * 临时邮箱
     */
    private String tempEmail = "";

    /**
     * 临时验证码
     */
    private String tempCode = "";

    public long userId = 0;

    public String sessionToken = "";

    /**
     * 用户登录类型
     */
    public int loginType;

    /**
     * 是否实名认证过
     */
    public boolean realNameAuth;

    /**
     * cp登录令牌
     */
    public String cpToken;

    /**
     * 账号
     */
    public String account;

    /**
     * 会话id
     */
    public String sessionId;

    /**
     * 会话签名
     */
    public String sessionSign;

    /**
     * cp登录回调地址
     */
    public String cpTokenUrl;

    /**
     * 账号类型
     */
    public int accountType;

    /**
     * 是否绑定了手机
     **/
    public boolean hasPhone;

    /**
     * 是否绑定了邮箱
     **/
    public boolean hasEmail;

    /**
     * 是否设置了密码
     **/
    public boolean hasPassword;

    /** User id as the server names it in some answers. */
    public String uid = "";

    public long loginTime;

    /** 1 male, 2 female. */
    public int sex;

    public String birthday = "";

    public boolean canModifyBirthday;

    public String msn = "";

    public String qq = "";

    public String star = "";

    public int vip;

    public int vipGrowthValue;

    /** Anzhi currency balance. */
    public int money;

    /** Coupons the user may stack in one payment (0: one coupon at a time). */
    public int balance;

    public boolean hasPayPass;

    public boolean openPayPass;

    public String password = "";

    /** The password remembered for the account list. */
    public String savedPassword = "";

    /**
     * 获取用户名 如果用户名是邮箱或者手机号 那么将进行掩码处理
     */
    public final String getMaskedLoginName() {
        // Returns null when loginName is empty. It also returns null when loginName matches the
        // phone but is shorter than 5 characters, or matches the email but fails
        // BbsUrlChecker.isEmail.
        String maskedLoginName = null;
        if (!TextUtils.isEmpty(loginName)) {
            // The phone check comes first, so a loginName that equals both telphone and email gets
            // phone masking.
            if (loginName.equals(telphone)) {

                // 如果用户名跟手机号匹配，则隐藏手机号中间部分
                String phone = loginName;
                // Keeps the first three and last three characters around a fixed five asterisks,
                // whatever the real length. For example, "12345678901" becomes "123*****901".
                if (!TextUtils.isEmpty(phone) && phone.length() >= 5) {
                    maskedLoginName = phone.substring(0, 3).concat("*****")
                            .concat(phone.substring(phone.length() - 3));
                }
            } else if (loginName.equals(email)) {

                // 如果用户名跟邮箱匹配，则隐藏邮箱@前的部分字符
                String mail = email;
                // The local part is everything before the first "@". The number of characters kept
                // depends on its length.
                if (!TextUtils.isEmpty(mail) && BbsUrlChecker.isEmail(mail)) {
                    String localPart = mail.substring(0, mail.indexOf("@"));
                    if (localPart.length() != 1) {
                        if (localPart.length() == 2) {
                            // Two characters become one letter plus a star, for example "ab"
                            // becomes "a*".
                            localPart = localPart.substring(0, 1).concat("*");
                        } else if (localPart.length() == 3) {
                            // Three characters hide the middle one, for example "abc" becomes
                            // "a*c".
                            localPart = localPart.substring(0, 1).concat("*").concat(localPart.substring(2));
                        } else if (localPart.length() == 4) {
                            localPart = localPart.substring(0, 1).concat("**").concat(localPart.substring(3));
                        } else if (localPart.length() == 5) {
                            localPart = localPart.substring(0, 1).concat("***").concat(localPart.substring(4));
                        } else if (localPart.length() == 6) {
                            // Six characters keep the first two and the last one, for example
                            // "abcdef" becomes "ab***f".
                            localPart = localPart.substring(0, 2).concat("***").concat(localPart.substring(5));
                        } else if (localPart.length() >= 7) {
                            // For seven or more characters, the star count is fixed at five. An
                            // even length keeps (length-4)/2 leading and (length-6)/2 trailing
                            // characters, so "abcdefgh" becomes "ab*****h". An odd length keeps
                            // (length-5)/2 at each end, so "abcdefg" becomes "a*****g" and
                            // "abcdefghi" becomes "ab*****hi".
                            int length = localPart.length();
                            if (length % 2 == 0) {
                                localPart = localPart.substring(0, (length - 4) / 2).concat("*****")
                                        .concat(localPart.substring(length - (length - 6) / 2));
                            } else {
                                localPart = localPart.substring(0, (length - 5) / 2).concat("*****")
                                        .concat(localPart.substring(length - (length - 5) / 2));
                            }
                        } else {
                            localPart = null;
                        }
                    }
                    maskedLoginName = localPart.concat(mail.substring(mail.indexOf("@")));
                }
            } else {
                // A login that is neither the phone nor the email has a trailing "@qq" or "@weibo"
                // stripped, for example "name@weibo" becomes "name". Any other login is returned
                // unchanged.
                if (loginName.endsWith("@qq")) {
                    maskedLoginName = loginName.substring(0, loginName.length() - 3);
                } else if (loginName.endsWith("@weibo")) {
                    maskedLoginName = loginName.substring(0, loginName.length() - 6);
                } else {
                    maskedLoginName = loginName;
                }
            }
        }

        return maskedLoginName;
    }
}
