/*
 * Routes one two-argument call to one of seven behaviours chosen by a fixed selector: key
 * comparison, a context fold step, serializer lookup, an account-limit dialog flow, two
 * confirm-dialog handlers, and a branch that only casts its arguments. Most branches cast their
 * arguments to fixed types, so passing a mismatched argument throws ClassCastException. Branches
 * that act only for their side effects return Unit.
 */
package app.network

import app.request.RequestParam
import app.reflect.ClassReference
import app.coroutines.ThreadBoundElement
import app.serialization.SerializerLookup
import app.serialization.modules.EmptyModule
import app.appmode.TypeArgumentSupplier
import app.rx.wrapIfNeeded
import app.bootstrap.AccountLimitDialogs
import app.bootstrap.LimitDialogClickListener
import app.dialog.AlertDialogBuilder
import app.network2.FissionHelper
import app.vpn.VpnManager
import app.state.AppStateHolder
import galbevo.ConfirmDialog
import com.jalvevio.network.response.AccountLimitResponse
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.CoroutineContext

/**
 * The selector is fixed at construction, and any value outside 0 to 5 runs the last branch.
 */
class FunctionSwitch(@JvmField val selector: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (selector) {
            0 -> {
                val t1 = p1 as RequestParam
                val t2 = p2 as RequestParam
                // Returns a negative, zero or positive Int by key order, so it fits as a
                // comparator, e.g. keys "a" and "b" give a negative result.
                t1.key.compareTo(t2.key)
            }
            1 -> {
                // Works as a fold step: p1 is the running value and p2 the next element. Elements
                // that are not ThreadBoundElement leave p1 unchanged. Otherwise a non-Int p1
                // counts as 1, a count of 0 yields the element itself, and any other count
                // increments, e.g. 2 becomes 3.
                val overriddenElement = p2 as CoroutineContext.Element
                if (overriddenElement is ThreadBoundElement) {
                    val count = (p1 as? Int) ?: 1
                    if (count == 0) {
                        overriddenElement
                    } else {
                        count + 1
                    }
                } else {
                    p1
                }
            }
            2 -> {
                val clazz = p1 as ClassReference
                val list = p2 as List<*>
                // The !! throws NullPointerException when the type arguments in the list cannot be
                // resolved.
                val typeAdapter = SerializerLookup.resolveTypeArguments(EmptyModule.instance, list, true)!!
                // Yields null when no parametrized serializer is found, and wrapIfNeeded runs only
                // on a found one.
                SerializerLookup.findParametrized(clazz, typeAdapter, TypeArgumentSupplier(list, 1))?.wrapIfNeeded()
            }
            3 -> {
                val accId = p1 as String
                val mustIfQuota = p2 as Boolean
                Unit
            }
            4 -> {
                val fragmentActivity = p1 as FragmentActivity
                val response = p2 as AccountLimitResponse
                // For this status, the free-time dialog is shown only when no shared dialog is
                // showing, and the early return then skips the shouldShowDialog check. If a dialog
                // is already showing, control falls through.
                if (response.isStatusTen) {
                    val dialog = AccountLimitDialogs.sharedClient
                    if (dialog == null || !dialog.isShowing) {
                        FissionHelper.showFreeTimeExpiredDialog(fragmentActivity, false)
                        return Unit
                    }
                }
                if (response.shouldShowDialog) {
                    val dialog2 = AccountLimitDialogs.sharedClient
                    // The shared builder acts as a single-slot guard. It is stored before show(),
                    // so later calls see it showing and skip a duplicate. A null dialogText
                    // becomes an empty title.
                    if (dialog2 == null || !dialog2.isShowing) {
                        val alertDialogBuilder = AlertDialogBuilder(fragmentActivity)
                        alertDialogBuilder.setTitle(response.dialogText ?: "")
                        alertDialogBuilder.setConfirmButton(2131886600, LimitDialogClickListener(response, fragmentActivity), true)
                        AccountLimitDialogs.sharedClient = alertDialogBuilder
                        alertDialogBuilder.show()
                    }
                }
                Unit
            }
            5 -> {
                val confirmDialog = p1 as ConfirmDialog
                // Only a p2 of exactly 1 stops the VPN. The dialog is cast but not otherwise used.
                if (p2 as Int == 1) {
                    VpnManager.stopVpn(null)
                }
                Unit
            }
            else -> {
                val confirmDialog2 = p1 as ConfirmDialog
                if (p2 as Int == 1) {
                    // Dispatches the value 10017 with a null payload when p2 is 1.
                    AppStateHolder.dispatch(10017, null)
                }
                Unit
            }
        }
    }
}
