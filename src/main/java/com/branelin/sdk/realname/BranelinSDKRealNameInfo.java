/*
 * Immutable result of a real-name check: a status plus either a birthday or a wait time and
 * message.
 */
package com.branelin.sdk.realname;

import com.IPublic;

public class BranelinSDKRealNameInfo implements IPublic {
   private BranelinSDKRealNameStatus status;
   private String birthday;
   private int waitSec;
   private String msg;

   public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, int waitSec, String msg) {
      this.status = status;
      // Fixed placeholder birthday for results that carry a wait time instead of one.
      this.birthday = "0000-00-00";
      this.waitSec = waitSec;
      this.msg = msg;
   }

   public BranelinSDKRealNameInfo(BranelinSDKRealNameStatus status, String birthday) {
      this.status = status;
      this.birthday = birthday;
      // This constructor leaves msg null, so getMsg returns null and toString prints msg='null'.
      this.waitSec = 0;
   }

   public BranelinSDKRealNameStatus getStatus() {
      return this.status;
   }

   public String getBirthday() {
      return this.birthday;
   }

   public int getWaitSec() {
      return this.waitSec;
   }

   public String getMsg() {
      return this.msg;
   }

   public String toString() {
      return "BranelinSDKRealNameInfo{status=" + this.status + ", birthday='" + this.birthday + '\'' + ", waitSec=" + this.waitSec + ", msg='" + this.msg + '\'' + '}';
   }

   public static enum BranelinSDKRealNameStatus implements IPublic {
      Verified,
      NotAuthentication,
      IDIllegal,
      IDExist,
      VerifyFailed,
      SysBusy,
      Verifying,
      VerifyFailedOverTimes,
      UnDefined;
   }
}
