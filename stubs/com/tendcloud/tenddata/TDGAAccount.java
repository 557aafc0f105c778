// Stand-in for the TalkingData game analytics account (an outside service): logs each call.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    /**
     * Only one constant each, whereas the real SDK defines several account types and genders.
     */
    public enum AccountType { ANONYMOUS }

    public enum Gender { UNKNOW }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i(TalkingDataGA.TAG, accountId + " setAccountType " + type);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, accountId + " setLevel " + level);
    }

    public void setGender(Gender gender) {
        Log.i(TalkingDataGA.TAG, accountId + " setGender " + gender);
    }
}
