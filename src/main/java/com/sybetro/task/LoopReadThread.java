/*
 * Reads replies for the looping test on the shared socket. Each matched reply becomes a round-trip
 * time in rtts, and each receive timeout becomes a -1 loss marker. The thread ends when too many
 * collected samples are losses, when finishIfReady reports the window done, or when running is
 * cleared, and then stops the test.
 */
package com.sybetro.task;

import app.feedback.Logger;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class LoopReadThread extends Thread {
    public final LoopSpeedTestTask.Task task;
    public final LoopSpeedTestTask loopTask;


    public LoopReadThread(LoopSpeedTestTask loop, LoopSpeedTestTask.Task task) {
        super("LSTT-Read");
        this.loopTask = loop;
        this.task = task;
    }

    @Override
    public void run() {
        super.run();
        setPriority(Thread.MAX_PRIORITY);
        // The longest a window may run before it is judged: count × timeoutMs, which is 30000 ms
        // with the defaults of 10 and 3000.
        long maxTimeout = loopTask.count * loopTask.timeoutMs;
        byte[] b = new byte[loopTask.getPacketSize(task)];
        DatagramPacket p = new DatagramPacket(b, loopTask.getPacketSize(task));
        DatagramSocket s;
        try {
            s = loopTask.getSocket();
        } catch (SocketException e) {
            loopTask.stopTest();
            e.printStackTrace();
            Logger.info("CORE", "Socket is null");
            return;
        }
        while (loopTask.running) {
            try {
                s.receive(p);
                byte[] data = p.getData();
                // 序号位于包名前缀之后
                String prefix = this.task.packagePrefix;
                // The sequence number sits after this task's prefix bytes, matching buildPayload.
                // An index with no recorded send time is ignored, and so is the window check
                // below.
                int index = prefix == null ? BaseSpeedTestTask.readInt(0, data)
                        : BaseSpeedTestTask.readInt(prefix.getBytes(StandardCharsets.UTF_8).length, data);
                Long sendTime = loopTask.sendTimes.get(index);
                if (sendTime == null) {
                    continue;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime() - sendTime;
                loopTask.rtts.offer(elapsedRealtime);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                Logger.info("CORE", "Speed test packet format failed => " + e2.getMessage() + ", IP: " + p.getAddress());
            } catch (IOException e) {
                // A timeout from the SO_TIMEOUT the writer set to timeoutMs arrives here and is
                // counted as one lost probe.
                e.printStackTrace();
                loopTask.rtts.offer(-1L);
                LoopSpeedTestTask loop = loopTask;
                float count = 0;
                for (Long rtt : loop.rtts.queue) {
                    if (rtt != null && rtt == -1L) {
                        count += 1f;
                    }
                }
                // The loss share is measured against count, not against the number queued. With
                // count 10 and lossThreshold 0.3, three -1 entries end the loop.
                if (count / loop.count >= loop.lossThreshold) {
                    LoopSpeedTestTask.finishIfReady(loopTask);
                    break;
                }
            }
            long current = SystemClock.elapsedRealtime();
            // The window is evaluated only once it has lasted maxTimeout or rtts holds count
            // samples; until then reading continues.
            if (current - loopTask.lastCheckTime < maxTimeout
                    && loopTask.rtts.queue.size() != loopTask.count) {
                continue;
            }
            boolean completed = LoopSpeedTestTask.finishIfReady(loopTask);
            if (completed) {
                break;
            }
            // finishIfReady found the quality acceptable, so the window start moves forward by one
            // send interval and sampling goes on.
            loopTask.lastCheckTime += loopTask.intervalMs;
        }
        loopTask.stopTest();
    }
}
