package app.boost2;

import android.os.IInterface;

import com.sybetro.model.GameId;

/**
 * Binder interface with one call, implemented by RomSdkProxy and RomSdkStub.
 */
public interface RomSdkService extends IInterface {
	public abstract void startBoost(GameId gid, int mode, String configPath);
}
