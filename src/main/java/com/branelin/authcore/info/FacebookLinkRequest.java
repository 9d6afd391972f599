/*
 * Link request that carries only a caller-supplied bonus string, fixed at construction.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class FacebookLinkRequest implements IPublic {
    private String bonus;

    public FacebookLinkRequest(String bonus) {
        this.bonus = bonus;
    }

    public String getBonus() {
        return bonus;
    }
}
