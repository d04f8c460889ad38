package com.sybetro.task;

import app.feedback.Logger;

import app.prefs3.MainThreadRunner;
import app.prefs3.SampleBucket;
import com.sybetro.task.SpeedTestResultCollector.SpeedTestCallback;


import android.net.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期性测速，结果默认为平均值
 */
public final class LoopSpeedTestTask extends BaseSpeedTestTask {

    public SpeedTestCallback callback;
    public final SampleBucket<Long> rtts = new SampleBucket<>(10);
    public Task task;
    public Network network;
    public boolean readerStarted = false;
    public long lastCheckTime;

    public int timeoutMs = 3000;
    public int intervalMs = 3000;
    public int count = 10;
    public float lossThreshold = 0.3f;
    public int deviationThreshold = 10;

    public final void stopTest() {
        Logger.debug("CORE", "Whether to open dual channels: stop speed test");
        stop();
    }

    /**
     * Returns true when the loop should end: already stopped, or the result crosses the deviation
     * or loss threshold. Below both thresholds it returns false and sends nothing.
     */
    public static boolean finishIfReady(LoopSpeedTestTask task) {
        if (!task.running) {
            return true;
        }
        final Result result = new Result();
        if (task.task != null) {
            float loss = 0;
            long total = 0;
            List<Double> aliveRtts = new ArrayList<>();
            for (Long rtt : task.rtts.queue) {
                if (rtt != null && rtt == -1L) {
                    loss += 1;
                    continue;
                }
                if (rtt != null) {
                    total += rtt;
                    aliveRtts.add((double) rtt);
                }
            }
            // Loss rate is lost samples over count, e.g. 2 of 10 gives 0.2.
            result.lossRate = loss / task.count;
            double[] doubles = new double[aliveRtts.size()];
            for (int i = 0; i < aliveRtts.size(); i++) {
                doubles[i] = aliveRtts.get(i);
            }
            result.deviation = (int) SpeedTestResultCollector.deviation(doubles);
            // Ping is the mean of non-lost samples, or -1 when all were lost; dividing by 1 on
            // empty avoids division by zero.
            result.ping = result.lossRate == 1f ? -1 : (int) (total / (aliveRtts.isEmpty() ? 1 : aliveRtts.size()));
            result.task = task.task;
        }
        if (result.deviation >= task.deviationThreshold || result.lossRate >= task.lossThreshold) {
            if (task.callback != null) {
                boolean running;
                // Re-reads running under the lock just before posting so a result is not delivered
                // after stopping.
                synchronized (task) {
                    running = task.running;
                }
                if (running) {
                    MainThreadRunner.INSTANCE.runOnMain(() -> task.callback.onResult(task.task, result));
                    return true;
                }
            }
            return true;
        }
        return false;
    }
}
