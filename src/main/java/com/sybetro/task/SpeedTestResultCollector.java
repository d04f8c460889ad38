/*
 * Turns per-task latency samples into ping statistics and delivers them to a callback on the main
 * thread. Tasks in tasks are matched to sample buckets in resultsByTask by port and address.
 * publishResults copies each matching bucket, derives the loss rate, minimum, maximum, average,
 * deviation and a chosen ping, then posts every Result in one main-thread batch. reportError and
 * publishResults act only while the inherited running flag is set, and deliver only if a listener
 * was set beforehand. countSamples totals the queued samples across all buckets.
 */
package com.sybetro.task;

import com.jalvevio.BuildConfig;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import app.prefs3.SampleBucket;
import app.prefs3.MainThreadRunner;

public final class SpeedTestResultCollector extends BaseSpeedTestTask {
    /**
     * Set through setListener; while it is null, errors and results are not delivered.
     */
    public SpeedTestCallback listener;

    /** Receives the collector's results and errors on the main thread. */
    public interface SpeedTestCallback {
        /**
         * The task is null when the error comes from reportError, which passes the exception's
         * string form.
         */
        void onError(Task task, String error);

        /**
         * Called once for each task that had a sample bucket, all within a single main-thread run.
         */
        void onResult(Task task, Result result);

        void onTaskFinished(Task task);

        void onLoss(Task task, int sent, int received);

        /** Share of the expected samples received so far, 0 to 100. */
        default void onProgress(int progress) {
        }
    }

    public void setListener(SpeedTestCallback listener) {
        this.listener = listener;
    }

    /** Standard deviation of the samples (0 for none). */
    public static double deviation(double[] values) {
        if (values.length == 0) {
            return 0;
        }
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        double mean = sum / values.length;
        double squares = 0;
        for (double v : values) {
            squares += (v - mean) * (v - mean);
        }
        return Math.sqrt(squares / values.length);
    }
    public boolean finished = false;
    public final ArrayList<Task> tasks = new ArrayList<>();
    /**
     * Keys are matched to tasks by port and address in publishResults, not by object identity.
     */
    public final HashMap<Task, SampleBucket<Long>> resultsByTask = new HashMap<>();
    public final int intervalMs;
    /**
     * Expected samples per task; publishResults uses it as the loss-rate denominator.
     */
    public final int packetCount;
    public final int lowLatencyMs;
    public final int highLatencyMs;

    /**
     * Fixed defaults: a 1000 ms interval, 5 packets, and latency bounds of 35 and 50 ms.
     */
    public SpeedTestResultCollector() {
        this.intervalMs = 1000;
        this.packetCount = 5;
        this.lowLatencyMs = 35;
        this.highLatencyMs = 50;
    }

    public static void reportError(SpeedTestResultCollector collector, Exception err) {
        if (collector.running && collector.listener != null) {
            MainThreadRunner.INSTANCE.runOnMain(() -> collector.listener.onError(null, String.valueOf(err)));
        }
    }

    public static void publishResults(SpeedTestResultCollector collector) {
        if (collector.running) {
            ArrayList<Result> taskResults = new ArrayList<>();

            for (Task task : collector.tasks) {
                ArrayList<Long> results = null;
                // the last matching entry wins
                for (Task serializableTask : (Set<Task>) collector.resultsByTask.keySet()) {
                    // Compared by endpoint rather than key identity, so a bucket stored under
                    // another Task instance with the same port and address still matches.
                    if (serializableTask.port == task.port && serializableTask.address.equals(task.address)) {
                        results = new ArrayList<>((Collection<Long>) collector.resultsByTask.get(serializableTask));
                    }
                }
                // A task without a bucket gets no Result and therefore no onResult call.
                if (null == results) {
                    continue;
                }
                Result result = new Result();
                // Float division; e.g. 4 samples of 5 expected gives 1 - 0.8 = 0.2.
                result.lossRate = 1.0F - (float) results.size() / collector.packetCount;
                if (!results.isEmpty()) {
                    double[] deviationArr = new double[results.size()];
                    int positiveCount = 0;
                    for (int i = 0; i < deviationArr.length; ++i) {
                        if (null == results.get(i)) {
                            // A missing sample becomes 9999, which then counts toward maxPing, the
                            // average and the deviation, and keeps the later sort from meeting a
                            // null.
                            results.set(i, 9999L);
                        } else if (task.useMinPingResult && (result.ping == 0 || result.ping > results.get(i))) {
                            result.ping = (int) (long) results.get(i);
                        }

                        // Samples of zero or below never become minPing and, like the average, are
                        // skipped; e.g. 20, 30, 0 give minPing 20 and averagePing (20 + 30) / 2 =
                        // 25.
                        if ((result.minPing == 0 || result.minPing > results.get(i)) && results.get(i) > 0L) {
                            result.minPing = (int) (long) results.get(i);
                        }

                        if (result.maxPing == 0 || result.maxPing < results.get(i)) {
                            result.maxPing = (int) (long) results.get(i);
                        }

                        if (results.get(i) > 0L) {
                            ++positiveCount;
                            result.averagePing = result.averagePing + results.get(i).intValue();
                        }

                        deviationArr[i] = results.get(i);
                    }

                    // Integer division; with no positive samples averagePing stays 0.
                    if (positiveCount > 0) {
                        result.averagePing /= positiveCount;
                    }

                    result.deviation = (int) deviation(deviationArr);
                    if (!task.useMinPingResult) {
                        Collections.sort(results);
                        // drop the fastest and slowest sample before averaging
                        if (results.size() > 5) {
                            // Trimming happens only above five samples: [10,20,30,40,50,60]
                            // becomes [20,30,40,50] and ping is 140 / 4 = 35, while five or fewer
                            // are averaged whole.
                            results.remove(0);
                            results.remove(results.size() - 1);
                        }

                        long sum = 0L;

                        for (Long l : results) {
                            sum += l;
                        }

                        int divisor = 1;
                        if (!results.isEmpty()) {
                            divisor = results.size();
                        }

                        result.ping = (int) (sum / (long) divisor);
                    }
                } else {
                    // No samples at all: every ping field is 9999 and the loss is total.
                    result.ping = 9999;
                    result.minPing = 9999;
                    result.maxPing = 9999;
                    result.averagePing = 9999;
                    result.lossRate = 1.0F;
                    result.deviation = 0;
                }

                result.task = task;
                taskResults.add(result);
            }

            // The list is built completely before posting, so the main-thread run delivers a fixed
            // set of results.
            if (collector.listener != null && collector.running) {
                MainThreadRunner.INSTANCE.runOnMain(() -> {
                    for (Result taskResult : taskResults) {
                        collector.listener.onResult(taskResult.task, taskResult);
                    }
                });
            }
        }
    }

    /**
     * Counts each bucket's queue, including buckets that match no task, giving the samples
     * received so far.
     */
    public static int countSamples(SpeedTestResultCollector collector) {
        int rc = 0;

        for (SampleBucket<Long> bucket : collector.resultsByTask.values()) {
            rc += bucket.queue.size();
        }

        return rc;
    }

}
