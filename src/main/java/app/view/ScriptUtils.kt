package app.view

import app.features.FeatureChecker.Listener
import app.features.Registry
import app.measurement.StorageDaoImpl
import app.runtime.ScriptScope
import app.script.ScriptHost
import app.shield.ExceptionReporter
import app.tracking.Callback
import app.tracking.Tracker
import com.google.android.gms.internal.measurement.F1_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.play_billing.K0_2

class ScriptUtils : ScriptHost, Listener {

    /**
     * Only an enabled result registers the callback, and only while no crash has been recorded for
     * Tracker.
     */
    override fun onCompleted(enabled: Boolean) {

        if (enabled) {
            val level: Int = Tracker.level
            if (!ExceptionReporter.wasReported(Tracker::class.java)) {
                try {
                    val callback = Callback()
                    val abtest = Registry
                    Registry.addCallback(callback)
                    Registry.refresh()
                } catch (e: Throwable) {
                    // Recording the crash stops later completions from retrying the registration.
                    ExceptionReporter.reportCrash(e, Tracker::class.java)
                }
            }
        }
    }
    companion object{
        @JvmStatic
        fun sumIntegers(a:Int, b:Int, c:Int): Int { return K0_2.c(a) + b + c }

        @JvmStatic
        fun concatStrings(s0:String,s1:String,s2:String) : String{
            return s0+s1+s2
        }

        @JvmStatic
        fun appendAll(stringBuilder: StringBuilder,s0: String, s1: String, s2: String): String {
              stringBuilder.append(s0)
              stringBuilder.append(s1)
              stringBuilder.append(s2)
              return stringBuilder.toString()
        }

        @JvmStatic
        fun addAllStrings( set: HashSet<String>,s: String, s1: String, s2: String, s3: String) {
            set.add(s)
            set.add(s1)
            set.add(s2)
            set.add(s3)
        }

        /**
         * Looks up s.d on k: a defined member must be callable, and "hasOwnProperty" is handled
         * only when k does not define that name itself.
         */
        @JvmStatic
        fun callFunction(k: k_2, s: s_2, r: ScriptScope, list: ArrayList<o_2>): o_2 {
            val d = s.d
            // A defined member that is not an i_2 is an error, not a fall-through to the built-in.
            return if (k.i(d)) {//判断是否定义了这个
                val e = k.e(d)//找到这个
                if (e !is i_2) {//如果找到的不是方法，那么抛出异常
                    throw IllegalArgumentException("$d is not a function")
                }
                e.a(r, list)
            } else if ("hasOwnProperty" == d) {
                //判断函数名是否是"hasOwnProperty"
                F1_2.a("hasOwnProperty", list, 1) //做参数验证
                //如果是就判断是否含有该属性
                val resolve = (r.owner as StorageDaoImpl).resolve(r, list[0] as o_2);
                if (k.i(resolve.c()))
                    o_2.t
                else
                    o_2.u
            } else {
                // Any other undefined name fails instead of returning an empty value.
                throw IllegalArgumentException("Object has no function $d")
            }
        }
    }
}
