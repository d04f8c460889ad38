/*
 * Sends the looping test's probes. It prepares the shared socket, then every intervalMs records a
 * send time, builds a numbered probe and sends it to the task's address, starting the reader
 * before the first send. When running is cleared, it waits one more timeoutMs. An unresolvable
 * host or a socket error stops the test and reports through callback.onError on the main thread,
 * but only if the test was still running.
 */
package com.sybetro.task;


import app.feedback.Logger;

import app.prefs3.MainThreadRunner;
import com.sybetro.task.SpeedTestResultCollector.SpeedTestCallback;
import app.prefs3.VpnSocketProtector;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class LoopWriteThread extends Thread {
    public final LoopSpeedTestTask loopTask;

    public LoopWriteThread(LoopSpeedTestTask loop) {
        super("LSTT-Write");
        this.loopTask = loop;
    }

    @Override
    public void run() {
        super.run();
        setPriority(MAX_PRIORITY);
        try {
            int timeout = loopTask.timeoutMs;
            DatagramSocket s = loopTask.getSocket();
            if (s != null) {
                // This receive timeout is what makes the reader record a -1 loss when no reply
                // arrives within timeoutMs; a zero or negative value leaves the socket's timeout
                // unchanged.
                if (timeout > 0) {
                    s.setSoTimeout(timeout);
                }
                // 设置发送缓冲区的容量
                s.setSendBufferSize(2097152);
                // 设置接收缓冲区的容量大小
                s.setReceiveBufferSize(2097152);
            }
            // A failed protect is only logged, and the test still runs.
            if (!VpnSocketProtector.INSTANCE.protectDatagram(s)) {
                Logger.info("CORE", "LoopSpeedTestTask protect failed");
            }
            if (loopTask.network != null) {
                // Routes the probes over the chosen network instead of the default route.
                loopTask.network.bindSocket(s);
            }

            loopTask.lastCheckTime = SystemClock.elapsedRealtime();
            while (loopTask.running) {
                LoopSpeedTestTask task = this.loopTask;
                long current = SystemClock.elapsedRealtime();
                // The next sequence number is the map's size. Its time is stored before the probe
                // is built, so even an immediate reply can be matched.
                int index = task.sendTimes.size();
                task.sendTimes.put(index, current);
                byte[] b = task.buildPayload(task.task, index);
                DatagramPacket p = new DatagramPacket(b, task.getPacketSize(task.task));
                int len = b.length;
                LoopSpeedTestTask.Task t = task.task;
                InetAddress ia;
                try {
                    // Resolved on every round. A failure becomes a RuntimeException, which the
                    // outer catch turns into stopTest and onError.
                    ia = InetAddress.getByName(t.address);
                } catch (UnknownHostException e) {
                    throw new RuntimeException(e);
                }
                p.setAddress(ia);
                p.setPort(task.task.port);
                p.setData(b);
                p.setLength(len);
                LoopSpeedTestTask.Task readTask = task.task;
                // The reader is started once, before the first send, so it is already waiting when
                // the first reply comes.
                if (task.running && !task.readerStarted) {
                    task.readerStarted = true;
                    new LoopReadThread(task, readTask).start();
                }
                try {
                    s.send(p);
                } catch (IOException e2) {
                    // A failed send is only printed, and the loop goes on to the next interval.
                    e2.printStackTrace();
                }
                int i = loopTask.intervalMs;
                if (i > 0) {
                    try {
                        Thread.sleep(i);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            try {
                // Leaves the reader one timeout period for late replies before this thread ends.
                Thread.sleep(loopTask.timeoutMs);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            if (loopTask.running) {
                loopTask.stopTest();
                SpeedTestCallback callback = loopTask.callback;
                if (callback != null) {
                    MainThreadRunner.INSTANCE.runOnMain(() -> callback.onError(loopTask.task, e.toString()));
                }
            }
        }
    }
}
