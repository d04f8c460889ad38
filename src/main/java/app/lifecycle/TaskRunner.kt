/*
 * Runs one deferred action picked by kind and returns its result. Kind 0 attaches a recreate
 * observer to a saved state owner. Kind 1 returns the value of the first item in a list. Kind 2
 * builds a descriptor named "kotlin.Unit". Kind 3 runs the VPN limit-check loop, and any other
 * kind wraps the target in a sign-in delegate. The target must have the type its kind casts to, or
 * invoke throws ClassCastException.
 */
package app.lifecycle

import android.os.Bundle
import android.os.Message
import app.result.ResultItem
import app.serial.SerialDescriptorHolder
import app.serial.descriptors.Descriptor
import app.serial.descriptors.DescriptorBuilder
import app.serial.descriptors.DescriptorKind
import app.signin.SignInDelegate
import app.tasks.TaskAction
import app.vpn.bridge.VpnHolder
import app.vpn.bridge.VpnStartHooks
import com.jalvenex.core.NetstackVpnService
import com.jalvenex.model.VpnError
import com.jalvevio.activity.SignInActivity
import zenviro.LogDispatcher

/**
 * A deferred action, chosen by [kind] and run against [target].
 */
class TaskRunner(@JvmField val kind: Int, @JvmField val target: Any?) : Function0<Any?>
{
	override fun invoke(): Any?
	{
		when(kind)
		{
			0 ->
			{
				val owner = target as SavedStateOwner
				owner.lifecycle.a(RecreateObserver(owner))
				return Unit
			}
			1 -> return ((target as ArrayList<*>)[0] as ResultItem).value()
			2 -> return DescriptorBuilder.build("kotlin.Unit", DescriptorKind.ObjectKind, emptyArray<Descriptor>(),
				TaskAction(1, target as SerialDescriptorHolder))
			3 ->
			{
				val service = target as NetstackVpnService
				service.J = null
				try
				{
					// Polls the limit check for as long as the service runs
					while(service.E)
					{
						val manager = VpnStartHooks.manager
						if(manager == null)
						{
							LogDispatcher.callback?.invoke(6,
								"NetstackVpnService get check limit result error: not set init DividerManager interface")
							return Unit
						}
						// The triple's first value is the pause in milliseconds before the next
						// check. The second says whether the limit still allows the VPN. The third
						// is an optional error text.
						val result = manager.checkLimit()
						val message = Message.obtain()
						message.what = 5
						val bundle = Bundle()
						bundle.putBoolean("ARG_CHECK_LIMIT_RESULT", result.second)
						message.data = bundle
						service.i.send(message)
						if(!result.second)
						{
							service.J = VpnError(7, result.third ?: "check limited")
							VpnHolder.divider?.stopVpn(true)
							VpnHolder.divider = null
							return Unit
						}
						Thread.sleep(result.first)
					}
				}
				catch(e: Exception)
				{
					// Any exception, including an InterruptedException from the sleep, ends
					// polling here instead of reaching the caller.
					LogDispatcher.callback?.invoke(6, "NetstackVpnService get check limit result error: ${e.message}")
				}
				return Unit
			}
			else -> return SignInDelegate(target as SignInActivity)
		}
	}
}
