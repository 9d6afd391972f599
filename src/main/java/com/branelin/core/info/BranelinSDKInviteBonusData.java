package com.branelin.core.info;

import com.IPublic;

import java.util.List;

/**
 * One category of invite bonuses of the current account: how many players it invited, and a
 * bonus per invitee (accepted or not).
 */
public class BranelinSDKInviteBonusData implements IPublic {
    private final int totalInviteCount;
    private final List<BonusBean> bonusBeanList;
    private final String category;

    public BranelinSDKInviteBonusData(int totalInviteCount, List<BonusBean> bonusBeanList, String category) {
        this.totalInviteCount = totalInviteCount;
        this.bonusBeanList = bonusBeanList;
        this.category = category;
    }

    public int getTotalInviteCount() {
        return totalInviteCount;
    }

    public List<BonusBean> getBonusBeanList() {
        return bonusBeanList;
    }

    public String getCategory() {
        return category;
    }

    public static class BonusBean implements IPublic {
        private final String inviteId;
        private final String bonusId;
        private final boolean accept;

        public BonusBean(String inviteId, String bonusId, boolean accept) {
            this.inviteId = inviteId;
            this.bonusId = bonusId;
            this.accept = accept;
        }

        public String getInviteId() {
            return inviteId;
        }

        /**
         * The server's "pkey"; acceptInviteBonus takes it back.
         */
        public String getBonusId() {
            return bonusId;
        }

        public boolean isAccept() {
            return accept;
        }
    }
}
