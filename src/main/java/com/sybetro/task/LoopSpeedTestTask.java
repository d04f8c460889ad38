/*
 * Runs a continuous quality check against one UDP target. A LoopWriteThread sends numbered probes
 * every intervalMs, a LoopReadThread fills rtts, and finishIfReady turns the samples into a
 * Result. When loss or deviation crosses its threshold, the preferred alternate network is flipped
 * on the main thread and a new loop is started for account.
 */
package com.sybetro.task;

import app.feedback.Logger;

import app.prefs3.MainThreadRunner;
import app.prefs3.MultiNetworkManager;
import app.prefs3.SampleBucket;
import com.sybetro.task.SpeedTestResultCollector.SpeedTestCallback;
import com.sybetro.model.Acc;


import android.net.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期性测速，结果默认为平均值
 */
public final class LoopSpeedTestTask extends BaseSpeedTestTask {

    public SpeedTestCallback callback;
    /** The account whose loop this is; a result restarts the loop for it. */
    public Acc account;
    /**
     * Round-trip samples in milliseconds, with -1 marking a probe whose receive timed out.
     */
    public final SampleBucket<Long> rtts = new SampleBucket<>(10);
    public Task task;
    public Network network;
    /**
     * Set by the writer just before it starts the reader, so a loop starts one reader thread.
     */
    public boolean readerStarted = false;
    /**
     * elapsedRealtime at which the current evaluation window began; the writer sets it and the
     * reader advances it.
     */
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
     * Returns true when the reader should stop, either because the test is no longer running or
     * because quality is bad; false means keep sampling.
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
            // Loss is divided by count rather than by the queue size, so with count 10, two -1
            // samples give 0.2.
            result.lossRate = loss / task.count;
            double[] doubles = new double[aliveRtts.size()];
            for (int i = 0; i < aliveRtts.size(); i++) {
                doubles[i] = aliveRtts.get(i);
            }
            result.deviation = (int) SpeedTestResultCollector.deviation(doubles);
            // Ping is the integer mean of the surviving samples; for example, 8 samples totalling
            // 400 give 50. It is -1 when the losses equal count.
            result.ping = result.lossRate == 1f ? -1 : (int) (total / (aliveRtts.isEmpty() ? 1 : aliveRtts.size()));
            result.task = task.task;
        }
        // With no task the Result keeps its zeros, so with the default thresholds this test fails
        // and the loop goes on.
        if (result.deviation >= task.deviationThreshold || result.lossRate >= task.lossThreshold) {
            if (task.callback != null) {
                boolean running;
                // Re-reads running under the lock stop() uses, so no network switch is scheduled
                // once stop has completed.
                synchronized (task) {
                    running = task.running;
                }
                if (running) {
                    MainThreadRunner.INSTANCE.runOnMain(() -> {
                        Logger.write("CORE", (MultiNetworkManager.INSTANCE.getCellularPreferred() ? "4G network" : "Deputy wifi")
                                + " speed test lossRate:" + result.lossRate + ",deviation:" + result.deviation + ",ping:" + result.ping);
                        boolean isCellular = MultiNetworkManager.INSTANCE.getCellularPreferred();
                        MultiNetworkManager.INSTANCE.setCellularPreferred(!isCellular);
                        Logger.write("CORE", "Alternate network switched to " + (!isCellular ? "4G network" : "Deputy wifi"));
                        // The loop restarts on the newly preferred network with the task's account.
                        MultiNetworkManager.INSTANCE.startSpeedTestLoop(task.account);
                    });
                    return true;
                }
            }
            // Bad quality ends the reader even when no switch is scheduled, such as when callback
            // is null.
            return true;
        }
        return false;
    }
}
