/*
 * Sends the one-shot test's probes. It resets sendTimes, prepares and protects the shared socket,
 * binds it for each task that asks for a network, then sends packetCount rounds with one probe per
 * task, starting the reader before the first send. After the last round it waits intervalMs for
 * late replies and closes the socket, which also ends the reader's blocked receive. Any failure,
 * including a missing network or an unresolvable host, goes to reportError.
 */
package com.sybetro.task;

import app.feedback.Logger;

import app.prefs3.MultiNetworkManager;
import app.prefs3.VpnSocketProtector;

import android.net.Network;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Set;

public final class SpeedTestWriteThread extends Thread {
    public final SpeedTestResultCollector speedTest;

    public SpeedTestWriteThread(SpeedTestResultCollector speedTest) {
        super("STT-Write");
        this.speedTest = speedTest;
    }

    @Override
    public void run() {
        super.run();
        setPriority(MAX_PRIORITY);

        try {
            // Clearing restarts the sequence numbers at 0 for this run, so entries from an earlier
            // run are dropped.
            speedTest.sendTimes.clear();

            int timeout = speedTest.intervalMs;
            DatagramSocket s = speedTest.getSocket();
            if (s != null) {
                if (timeout > 0) {
                    // The reader's receive uses this timeout, so a silence longer than intervalMs
                    // ends the whole read, not just one probe.
                    s.setSoTimeout(timeout);
                }
                // 设置发送缓冲区的容量
                s.setSendBufferSize(2097152);
                // 设置接收缓冲区的容量大小
                s.setReceiveBufferSize(2097152);
            }
            if (!VpnSocketProtector.INSTANCE.protectDatagram(s)) {
                Logger.info("CORE", "SpeedTestTask protect failed");
            }
            // The same key set drives both binding and sending.
            Set<BaseSpeedTestTask.Task> taskSet = speedTest.resultsByTask.keySet();
            for (BaseSpeedTestTask.Task t : taskSet) {
                int type = t.network;
                // Type 0 leaves the socket unbound. Any other type must map to a network, or "bind
                // network failed" aborts the test; every such task binds the one shared socket.
                if (type != 0) {
                    Network network;
                    try {
                        network = MultiNetworkManager.INSTANCE.getNetworkForType(type);
                        if (network != null) {
                            network.bindSocket(s);
                            continue;
                        }
                    } catch (Exception e) {
                        Logger.info("CORE", e.toString());
                        if (!(e instanceof SocketException)) {
                            e.printStackTrace();
                        }
                    }
                    throw new Exception("bind network failed");
                }
            }
            // Probes are interleaved by round: round 0 goes to every task, then round 1. With
            // tasks A and B, the sequence numbers run A0, B1, A2, B3.
            for (int index = 0, lastIndex = 0;
                 index < speedTest.packetCount && speedTest.running; index++) {
                for (BaseSpeedTestTask.Task task : taskSet) {
                    if (!speedTest.running) {
                        break;
                    }
                    SpeedTestResultCollector rt = speedTest;
                    long current = SystemClock.elapsedRealtime();
                    // Sequence numbers are global across tasks and taken from the map's size.
                    int i = rt.sendTimes.size();
                    rt.sendTimes.put(i, current);
                    byte[] b = speedTest.buildPayload(task, i);
                    DatagramPacket p = new DatagramPacket(b, speedTest.getPacketSize(task));
                    int len = b.length;
                    InetAddress ia;
                    try {
                        ia = InetAddress.getByName(task.address);
                    } catch (UnknownHostException e) {
                        throw new RuntimeException(e);
                    }
                    p.setAddress(ia);
                    p.setPort(task.port);
                    p.setData(b);
                    p.setLength(len);
                    SpeedTestResultCollector speedTest = this.speedTest;
                    // The finished flag guards the reader start, so at most one reader runs, and
                    // it is created with the first task sent to.
                    if (!speedTest.finished && speedTest.running) {
                        speedTest.finished = true;
                        new SpeedTestReadThread(speedTest, task).start();
                    }
                    try {
                        s.send(p);
                    } catch (IOException e2) {
                        Logger.info("CORE", e2.getMessage());
                    }
                    lastIndex++;
                    // lastIndex counts sends since the last pause. After lowLatencyMs of them, the
                    // thread sleeps highLatencyMs and resets the count; a value of 5, for example,
                    // pauses after every five probes across all tasks.
                    if (lastIndex >= this.speedTest.lowLatencyMs) {
                        try {
                            Thread.sleep(this.speedTest.highLatencyMs);
                        } catch (InterruptedException e) {
                            Logger.info("CORE", e.getMessage());
                            e.printStackTrace();
                        }
                        lastIndex = 0;
                    }
                }
            }
            try {
                Thread.sleep(this.speedTest.intervalMs);
            } catch (InterruptedException e) {
                Logger.info("CORE", e.toString());
            }
            // Closing makes the reader's receive throw SocketException, so the reader then
            // publishes partial samples or reports an error.
            s.close();
        } catch (Exception e) {
            Logger.info("CORE", e.toString());
            SpeedTestResultCollector.reportError(speedTest, e);
        }
    }
}
