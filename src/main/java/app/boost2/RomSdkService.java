package app.boost2;

import android.os.IInterface;

import com.sybetro.model.GameId;

/**
 * Binder interface with one call (the boost process reports an account-limit status), implemented by RomSdkProxy and RomSdkStub.
 */
public interface RomSdkService extends IInterface {
	public abstract void onLimitStatus(GameId gid, int status, String message);
}
