/*
 * Coroutine body that writes one info log line for each speed-test result in the owner session's
 * uniqueTasks. Each line shows IPv4 and, where present, IPv6 delay figures, plus the server
 * address and feedback string. The Kotlin runtime calls create to build a continuation and
 * invokeSuspend to run it. The useMinDelay flag picks whether the minimum or the average IPv4
 * delay is reported as the front delay.
 */
package app.boost2;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.sybetro.model.Acc;
import com.sybetro.task.Acc6EchoResult;
import com.sybetro.task.AccEchoResult;

import app.feedback.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class SpeedTestLogTask extends SuspendLambda implements Function2<Object, Object, Object> {

	public final boolean useMinDelay;
	public final BoostSession owner;

	public SpeedTestLogTask(BoostSession owner, boolean useMinDelay, Continuation completion) {
		super(2, completion);
		this.owner = owner;
		this.useMinDelay = useMinDelay;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		// The first argument is ignored. A fresh instance bound to the given completion is built
		// and run at once with Unit as its input.
		return new SpeedTestLogTask(owner, useMinDelay, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new SpeedTestLogTask(owner, useMinDelay, completion);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// If the resumed result is a failure, its exception is rethrown here, before any logging.
		ResultKt.throwOnFailure(result);
		// The loop iterates over a copy, so later changes to uniqueTasks do not disturb it. The
		// copy itself is taken outside the try block.
		ArrayList copied = new ArrayList(owner.uniqueTasks);
		try {
			boolean choseMin = useMinDelay;
			for (AccEchoResult task : ((ArrayList<AccEchoResult>) copied)) {
				Acc acc = task.getAcc();
				int selectedFinalDelay = choseMin
										? task.getIpDelay().getMinDelay()
										: task.getIpDelay().getAvgDelay();
				int minDelay = task.getIpDelay().getMinDelay();
				int maxDelay = task.getIpDelay().getMaxDelay();
				int averageDelay = task.getIpDelay().getAvgDelay();
				float lossRate = task.getIpDelay().getLossRate();
				int score = task.getIpDelay().getScore();
				// IPv6 values come only from an Acc6EchoResult, whose own getUseMinDelay, not this
				// task's flag, picks min or average. A plain AccEchoResult logs -1 for the IPv6
				// delays, 1.0 for loss and 0 for score, so its line reads, for example, "front
				// delay: 35/-1".
				int ip6SelectedFinalDelay = (task instanceof Acc6EchoResult)
										? ((Acc6EchoResult) task).getUseMinDelay()
										? ((Acc6EchoResult) task).ip6Delay().getMinDelay()
										: ((Acc6EchoResult) task).ip6Delay().getAvgDelay()
										: -1;
				int ip6MinDelay = (task instanceof Acc6EchoResult)
										? ((Acc6EchoResult) task).ip6Delay().getMinDelay()
										: -1;
				int ip6MaxDelay = (task instanceof Acc6EchoResult)
										? ((Acc6EchoResult) task).ip6Delay().getMaxDelay()
										: -1;
				int ip6AverageDelay = (task instanceof Acc6EchoResult)
										? ((Acc6EchoResult) task).ip6Delay().getAvgDelay()
										: -1;
				Number ip6LossRate = (task instanceof Acc6EchoResult)
										? (Number) ((Acc6EchoResult) task).ip6Delay().getLossRate()
										: (Number) 1.0;
				int ip6Score = (task instanceof Acc6EchoResult)
										? ((Acc6EchoResult) task).ip6Delay().getScore()
										: 0;

				String ip = acc.getIp();
				int port = acc.getPort();
				String ip6 = acc.getIp6();
				String feedback = acc.asFeedbackString();
				Logger.info("BOOST", "tproxy(" + ip + ":" + port + ")(" + ip6 + ") speed test results (IPV4/IPV6 front delay: " + selectedFinalDelay + "/" + ip6SelectedFinalDelay + 
									"), max/min/avg/loss(IPV4): " + maxDelay + "/" + minDelay + "/" + averageDelay + "/" + lossRate +
									", final score(IPV4): " + score +
									", max/min/avg/loss(IPV6): " + ip6MaxDelay + "/" + ip6MinDelay + "/" + ip6AverageDelay + "/" + ip6LossRate +
									", final score(IPV6): " + ip6Score + ") => " + feedback);
			}
		} catch (ConcurrentModificationException e) {
			// A ConcurrentModificationException stops logging after the lines already written, and
			// the task still returns Unit.
			e.printStackTrace();
		}
		return Unit.INSTANCE;
	}

}
