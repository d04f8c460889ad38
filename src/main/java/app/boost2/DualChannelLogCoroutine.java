/*
 * Logs the IPv6 and IPv4 speed-test figures of each dual-channel echo result as seen from one
 * chosen network. The coroutine machinery only runs it: invoke builds a fresh instance and calls
 * invokeSuspend straight away, which never suspends. For each result it takes the delay pair
 * measured on the chosen network. That pair is the result's own when the networks match, and
 * otherwise the entry for that network in its map of other networks' results. It then writes two
 * BOOST info lines per result.
 */
package app.boost2;

import app.format.MessageFormatter;

import app.feedback.Logger;

import com.sybetro.task.Acc6EchoResult;
import com.sybetro.task.DualEchoDelay;

import java.util.List;

import app.continuation.Continuation;
import app.lambda.SuspendLambda;
import app.runtime.ResultUtils;
import app.scope.CoroutineScope;
import app.suspension.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DualChannelLogCoroutine extends SuspendLambda implements Function2 {
   /**
    * Holds Acc6EchoResult items; any other element type fails the cast in the loop.
    */
   public final List results;
   /**
    * Network id whose measurements are logged; it is compared with each result's own network.
    */
   public final int network;

   public DualChannelLogCoroutine(int network, List results, Continuation continuation) {
      super(2, continuation);
      this.results = results;
      this.network = network;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      List results = this.results;
      return new DualChannelLogCoroutine(this.network, results, continuation);
   }

   @Override
   public final Object invoke(Object value, Object continuation) {
      CoroutineScope scope = (CoroutineScope) value;
      Continuation completion = (Continuation) continuation;
      List results = this.results;
      return new DualChannelLogCoroutine(this.network, results, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultUtils.checkResult(result);
      for (Acc6EchoResult echoResult : (List<Acc6EchoResult>) this.results) {
         int resultNetwork = echoResult.getNetwork();
         int network = this.network;
         DualEchoDelay dualEchoDelay;
         if (network == resultNetwork) {
            dualEchoDelay = echoResult.getDualEchoDelay();
         } else {
            // Results measured on another network keep per-network pairs keyed by the boxed
            // network id; a missing key yields null and that result is skipped.
            dualEchoDelay = (DualEchoDelay) echoResult.getOthersNetworkEchoResults().get(Integer.valueOf(network));
         }
         if (dualEchoDelay != null) {
            String ping6Server = echoResult.getAcc().getPing6Server();
            int maxDelay = dualEchoDelay.getIp6Delay().getMaxDelay();
            int minDelay = dualEchoDelay.getIp6Delay().getMinDelay();
            int avgDelay = dualEchoDelay.getIp6Delay().getAvgDelay();
            float lossRate = dualEchoDelay.getIp6Delay().getLossRate();
            int score = dualEchoDelay.getIp6Delay().getScore();
            StringBuilder ipv6Builder = new StringBuilder("Dual-Channel IPV6(");
            ipv6Builder.append(network);
            ipv6Builder.append(") speed test, node(");
            ipv6Builder.append(ping6Server);
            ipv6Builder.append("): max/min/avg: ");
            // Adds max and min, each followed by a slash, and the average is appended next; with
            // 40, 12 and 25 the line reads max/min/avg: 40/12/25.
            MessageFormatter.appendValues(ipv6Builder, maxDelay, "/", minDelay, "/");
            Logger.info("BOOST",
                  ipv6Builder.append(avgDelay).append(", loss: ").append(lossRate).append(", score: ").append(score)
                  .toString());
            // The IPv4 line repeats the same layout, using the IPv4 ping server and the IPv4 delay
            // figures.
            String pingServer = echoResult.getAcc().getPingServer();
            int ipv4MaxDelay = dualEchoDelay.getIpDelay().getMaxDelay();
            int ipv4MinDelay = dualEchoDelay.getIpDelay().getMinDelay();
            int ipv4AvgDelay = dualEchoDelay.getIpDelay().getAvgDelay();
            float ipv4LossRate = dualEchoDelay.getIpDelay().getLossRate();
            int ipv4Score = dualEchoDelay.getIpDelay().getScore();
            StringBuilder ipv4Builder = new StringBuilder("Dual-Channel IPV4(");
            ipv4Builder.append(network);
            ipv4Builder.append(") speed test, node(");
            ipv4Builder.append(pingServer);
            ipv4Builder.append("): max/min/avg: ");
            MessageFormatter.appendValues(ipv4Builder, ipv4MaxDelay, "/", ipv4MinDelay, "/");
            Logger.info("BOOST",
                  ipv4Builder.append(ipv4AvgDelay).append(", loss: ").append(ipv4LossRate).append(", score: ")
                  .append(ipv4Score).toString());
         }
      }
      return Unit.INSTANCE;
   }
}
