/*
 * Reads exit-reason records stored in MMKV as two-part strings joined by an underscore, and
 * measures elapsed seconds from a millisecond timestamp.
 */
package app.network2;

import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ExitReasonHelper {
  /**
   * 解析存储的 exit_reason（格式为 "布尔值_长整数"）
   * @return Pair(Boolean, Long) 或 null (无效数据)
   */
  public static Pair parseExitReason(String exitReason) {
    com.tencent.mmkv.MMKV tempSharedPreferences = MmkvStore.getInstance("app_exit_reason_group");
    String strB = tempSharedPreferences.getString(exitReason, null);
    if (strB != null && strB.length() != 0) {
      // Needs exactly two parts: "true_1700" gives Pair(true, 1700), while "true" or "true_17_5"
      // gives null.
      List listK = StringsKt.split(strB, new String[]{"_"}, false, 0);
      if (listK.size() == 2) {
        try {
          // parseBoolean never throws and turns any text other than true, ignoring case, into
          // false. Only a non-numeric second part reaches the catch, which then returns null.
          Boolean boolValueOf = Boolean.parseBoolean( (String) listK.get(0));
          Long longValueOf = Long.parseLong( (String) listK.get(1));
          return new Pair(boolValueOf, longValueOf);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * 计算两个时间戳之间的秒数
   */
  public static int secondsSince(long nowMs, long timestamp) {
    if (timestamp == 0) {
      return 0;
    }
    // Integer division truncates, so 5500 ms elapsed gives 5; a timestamp of 0 counts as unset.
    return (int) ((nowMs - timestamp) / 1000);
  }
}
