/*
 * Collects replies for a one-shot test over several targets. Each reply's sequence number gives
 * its send time, and its source address and port pick the task whose SampleBucket receives the
 * round trip. Progress is posted to the listener on the main thread after each sample. Once every
 * task has packetCount samples, or the socket times out or is closed, the thread publishes what
 * was gathered, or reports an error if nothing arrived, and stops the test.
 */
package com.sybetro.task;

import app.feedback.Logger;

import app.prefs3.MainThreadRunner;
import app.prefs3.SampleBucket;


import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public final class SpeedTestReadThread extends Thread {
    public final SpeedTestResultCollector speedTest;
    public final BaseSpeedTestTask.Task task;

    public SpeedTestReadThread(SpeedTestResultCollector speedTest, BaseSpeedTestTask.Task task) {
        super("STT-Read");
        this.speedTest = speedTest;
        this.task = task;
    }

    @Override
    public void run() {
        super.run();
        setPriority(MAX_PRIORITY);
        byte[] b = new byte[speedTest.getPacketSize(task)];
        DatagramPacket p = new DatagramPacket(b, speedTest.getPacketSize(task));
        try {
            // The expected total is tasks × packetCount; for example, 3 targets × 10 probes end
            // the loop after 30 samples.
            while (SpeedTestResultCollector.countSamples(speedTest)
                    != speedTest.resultsByTask.size() * speedTest.packetCount
                    && speedTest.running) {
                speedTest.getSocket().receive(p);
                byte[] data = p.getData();
                try {
                    // 序号位于包名前缀之后
                    String prefix = this.task.packagePrefix;
                    // Every reply is decoded with the prefix length of the task this thread was
                    // started with.
                    int index = prefix == null ? BaseSpeedTestTask.readInt(0, data)
                            : BaseSpeedTestTask.readInt(prefix.getBytes(StandardCharsets.UTF_8).length, data);
                    Long sendTime = speedTest.sendTimes.get(index);
                    if (sendTime == null) {
                        continue;
                    }
                    InetAddress address = p.getAddress();
                    String host = address.getHostAddress();
                    // 判断是否为IPv6地址,判断是否为兼容IPv4的IPv6地址
                    if (address instanceof Inet6Address && ((Inet6Address) address).isIPv4CompatibleAddress()) {
                        String[] splits = address.getHostAddress().split(":");
                        String ipPort = splits[splits.length - 2] + splits[splits.length - 1];
                        StringBuilder sb = new StringBuilder();
                        for (int n = 0; n < ipPort.length(); n += 2) {
                            sb.append(Integer.parseInt(ipPort.substring(n, n + 2), 16)).append('.');
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        host = sb.toString();
                    }
                    // A key built from host and port with a null acc. It equals a registered task
                    // only when that task's acc is also null, because equals compares acc too.
                    BaseSpeedTestTask.Task task = new BaseSpeedTestTask.Task(host, p.getPort());
                    SampleBucket<Long> bucket = speedTest.resultsByTask.get(task);
                    if (bucket == null) {
                        continue;
                    }
                    bucket.offer(SystemClock.elapsedRealtime() - sendTime);
                    // An integer percentage; for example, 7 of 20 expected samples give 35.
                    final int progress = SpeedTestResultCollector.countSamples(speedTest) * 100
                            / (speedTest.resultsByTask.size() * speedTest.packetCount);
                    if (speedTest.running && speedTest.listener != null) {
                        MainThreadRunner.INSTANCE.runOnMain(() -> speedTest.listener.onProgress(progress));
                    }
                } catch (NumberFormatException e2) {
                    Logger.info("CORE", e2.toString());
                    new Exception("Ping receive content decoded as Long failed from " + p.getAddress())
                            .printStackTrace();
                    Logger.info("CORE",
                            "Ping receive content decoded failure =>" + e2.getMessage() + ", IP: " + p.getAddress());
                }
            }
            // A test already stopped elsewhere ends without publishing.
            if (speedTest.running) {
                SpeedTestResultCollector.publishResults(speedTest);
            }
            speedTest.stop();
        } catch (IOException e) {
            // The SO_TIMEOUT, or the socket being closed by stop or by the writer, ends reading
            // here. Partial samples are still published, and only an empty run is reported as an
            // error.
            if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                if (SpeedTestResultCollector.countSamples(speedTest) == 0) {
                    SpeedTestResultCollector.reportError(speedTest, e);
                } else {
                    SpeedTestResultCollector.publishResults(speedTest);
                }
                speedTest.stop();
            } else {
                // Other I/O failures report an error without calling stop.
                SpeedTestResultCollector.reportError(speedTest, e);
            }
        }
    }
}
