/*
 * Defines a fixed set of account-type constants, each wrapping a name string, and maps a name back
 * to its constant by reflection. The private constructor is only called by the public static
 * fields here, so each name has one instance and constants can be compared by identity.
 */
package com.branelin.authcore;

import com.IPublic;

import java.lang.reflect.Field;

public class BranelinSDKAccountType implements IPublic {
    /**
     * Package-private and never reassigned after construction.
     */
    String name;
    public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE_PLAY_GAME");
    public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");
    public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");
    public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");
    public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");
    public static final BranelinSDKAccountType MobileOneKey = new BranelinSDKAccountType("MOBILE_ONE_KEY");

    public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");
    public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");
    public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");
    public static final BranelinSDKAccountType Twitter = new BranelinSDKAccountType("TWITTER");
    public static final BranelinSDKAccountType Account = new BranelinSDKAccountType("ACCOUNT");
    public static final BranelinSDKAccountType HUAWEI = new BranelinSDKAccountType("HUAWEI");
    public static final BranelinSDKAccountType OPPO_NET = new BranelinSDKAccountType("OPPO_NET");
    public static final BranelinSDKAccountType CUSTOM_SVC = new BranelinSDKAccountType("CUSTOM_SVC");


    private BranelinSDKAccountType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    /**
     * Scans the public fields by reflection, keeps those whose type is this class, and returns the
     * first whose name equals the argument exactly, case included. Any other name, including null,
     * yields Unknow: parse("DEVICE") returns Device but parse("device") returns Unknow. A new
     * public static constant added here is found without further changes.
     */
    public static BranelinSDKAccountType parse(String name) {
        Field[] fieldArr = BranelinSDKAccountType.class.getFields();
        if (fieldArr != null) {
            for (Field field : fieldArr) {
                try {
                    if (field.getType() == BranelinSDKAccountType.class) {
                        BranelinSDKAccountType tmp = (BranelinSDKAccountType) field.get(null);
                        if (tmp != null && tmp.getName().equals(name)) {
                            return tmp;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return Unknow;
    }

    /**
     * Returns the bare name, so the output of toString can be passed back into parse.
     */
    @Override
    public String toString() {
        return getName();
    }
}
