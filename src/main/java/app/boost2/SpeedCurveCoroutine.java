/*
 * Compares a before-boost curve speed test with an on-boost one and hands both to the registered
 * speed listener. invoke creates a fresh instance and runs invokeSuspend at once, which never
 * suspends. It reads shared state from NetStatSink: the start time, the boosted channel, the boost
 * data and the listener. The on-boost figures also update the boost data's loss rate and ping.
 */
package app.boost2;

import com.quameza.romsdk.internal.config.SdkConstants;
import com.sybetro.process.model.BoostData;
import com.ps.speedometer.model.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.model.CurvePair;
import app.model.SpeedStats;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import result.SpeedResultListener;

import speedtest.CurveSpeedTestResult;

import app.feedback.Logger;

public final class SpeedCurveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * CurveSpeedTestResult items whose task tags carry the channel number as an Integer.
    */
   public final ArrayList results;

   public SpeedCurveCoroutine(ArrayList results, Continuation continuation) {
      super(2, continuation);
      this.results = results;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new SpeedCurveCoroutine(this.results, continuation);
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      CoroutineScope scope = (CoroutineScope) value;
      Continuation completion = (Continuation) continuation;
      return new SpeedCurveCoroutine(this.results, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed result passed in is rethrown before any work.
      ResultKt.throwOnFailure(result);
      // A start time of 0 means no boost is in progress, so there is nothing to compare.
      if (NetStatSink.startElapsedTime == 0L) {
         return Unit.INSTANCE;
      }
      // Result taken before boosting: task channel 0 or 1
      Object beforeItem = null;
      Iterator iterator = this.results.iterator();
      while (iterator.hasNext()) {
         Object item = iterator.next();
         BaseResult candidate = (CurveSpeedTestResult) item;
         Object channel = candidate.getTask().getTag();
         // Each item is checked for tag 0 and then tag 1, so the first item with either tag wins:
         // tags [1, 0] select the tag 1 result.
         if (channel instanceof Integer && ((Number) channel).intValue() == 0) {
            beforeItem = item;
            break;
         }
         channel = candidate.getTask().getTag();
         if (channel instanceof Integer && ((Number) channel).intValue() == 1) {
            beforeItem = item;
            break;
         }
      }
      CurveSpeedTestResult beforeBoosting = (CurveSpeedTestResult) beforeItem;
      // Result taken on the boosted channel
      Object afterItem = null;
      // The boosted result is the first one whose channel equals NetStatSink.boostChannel.
      for (Object item : this.results) {
         BaseResult candidate = (CurveSpeedTestResult) item;
         int boostChannel = NetStatSink.boostChannel;
         Object channel = candidate.getTask().getTag();
         // Tags that are not Integers never match, so untagged tasks are skipped.
         if (channel instanceof Integer && boostChannel == ((Number) channel).intValue()) {
            afterItem = item;
            break;
         }
      }
      CurveSpeedTestResult afterBoosting = (CurveSpeedTestResult) afterItem;
      int sdkMode = SdkConstants.MODE;
      // Both results are needed; if either is missing, nothing is updated and only an error is
      // logged.
      if (beforeBoosting != null && afterBoosting != null) {
         BoostData data = NetStatSink.INSTANCE.getBoostData();
         if (data != null) {
            // Scales the loss rate by 100 and truncates, so 0.257 becomes 25.
            data.setLossRate((int) (afterBoosting.getLossRate() * 100));
         }
         // Each read of the NetStatSink boost data is null-checked separately, since the data may
         // be absent.
         BoostData currentData = NetStatSink.INSTANCE.getBoostData();
         if (currentData != null) {
            currentData.setPing((int) afterBoosting.getAvgDelay());
         }
         BaseResult primary = afterBoosting.getPrimaryResult();
         if (primary != null) {
            primary.getMinDelay();
            primary.getAvgDelay();
            primary.getMaxDelay();
            primary.getLossRate();
         }
         BaseResult secondary = afterBoosting.getSecondaryResult();
         if (secondary != null) {
            secondary.getMinDelay();
            secondary.getAvgDelay();
            secondary.getMaxDelay();
            secondary.getLossRate();
         }
         // Both snapshots carry min, average and max delay, the loss rate and the multi-tunnel
         // flag.
         SpeedStats afterStats = new SpeedStats(afterBoosting.getMinDelay(), afterBoosting.getAvgDelay(),
               afterBoosting.getMaxDelay(), afterBoosting.getLossRate(), afterBoosting.getMultiTunnelEnabled());
         SpeedStats beforeStats = new SpeedStats(beforeBoosting.getMinDelay(), beforeBoosting.getAvgDelay(),
               beforeBoosting.getMaxDelay(), beforeBoosting.getLossRate(), beforeBoosting.getMultiTunnelEnabled());
         SpeedResultListener listener = NetStatSink.speedResultListener;
         if (listener != null) {
            // The pair lists the on-boost stats first and the before-boost stats second; with no
            // listener set, the comparison is dropped.
            listener.onResult(new CurvePair(afterStats, beforeStats));
         }
         return Unit.INSTANCE;
      }
      Logger.error("PING", "curve speed test error: beforeBoostingResult == null || afterBoostingResult == null");
      return Unit.INSTANCE;
   }
}
