/*
 * Value object for an account from another provider: its type, id, avatar, nickname and email. The
 * fields are package-private with getters only, so code outside the package fills them through the
 * nested Builder.
 */
package com.branelin.authcore;

import com.IPublic;

public class BranelinSDKThirdPartyAccount implements IPublic {

    BranelinSDKAccountType type;
    String id;
    String avatar;
    String nickname;
    String email;

    public BranelinSDKAccountType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BranelinSDKThirdPartyAccount{");
        sb.append("type=").append(type);
        sb.append(", id='").append(id).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Every setter writes into the one account object the builder created, so build returns that
     * same object each time. A setter called after build changes an account already returned, and
     * unset fields stay null.
     */
    public static class Builder {
        BranelinSDKThirdPartyAccount account = new BranelinSDKThirdPartyAccount();

        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        public Builder setAvatar(String avatar) {
            account.avatar = avatar;
            return this;
        }

        public Builder setNickname(String nickname) {
            account.nickname = nickname;
            return this;
        }

        public Builder setEmail(String email) {
            account.email = email;
            return this;
        }

        public BranelinSDKThirdPartyAccount build() {
            return account;
        }
    }
}
