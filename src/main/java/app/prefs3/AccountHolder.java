/*
 * Holds a single Acc reference, fixed in the constructor because the field is final.
 */
package app.prefs3;

import com.sybetro.model.Acc;

public final class AccountHolder {
    public final Acc account;

    public AccountHolder(Acc account){
        this.account = account;
    }
}
