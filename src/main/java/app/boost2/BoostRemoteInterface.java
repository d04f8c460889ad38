/*
 * Marker interface that adds no methods of its own to IInterface.
 */
package app.boost2;

import android.os.IInterface;

public interface BoostRemoteInterface extends IInterface {

}
