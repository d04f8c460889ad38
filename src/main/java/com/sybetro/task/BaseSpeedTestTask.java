/*
 * Shared base for the UDP round-trip tests. It lazily opens one DatagramSocket that a writer
 * thread and a reader thread share, records when each numbered probe was sent in sendTimes, and
 * keeps each task's probe length in packetSizes. A probe is the task's packagePrefix in UTF-8
 * followed by a 4-byte big-endian sequence number, so a reply that echoes it can be matched to its
 * send time. initPacketSizes must cover a task before buildPayload or getPacketSize is called for
 * it. Task describes one target and Result one measured outcome; both are Gson-mapped and
 * Parcelable.
 */
package com.sybetro.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybetro.model.Acc;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public abstract class BaseSpeedTestTask {
    /**
     * Created on the first getSocket call and closed by stop. Closing it also makes a receive
     * blocked in another thread throw SocketException, which is how the readers are woken when a
     * test ends.
     */
    public DatagramSocket socket;
    /**
     * Cleared by stop. It is volatile so that the writer and reader loops, which poll it, see a
     * change made from another thread.
     */
    public volatile boolean running = false;
    /**
     * Maps each probe's sequence number to SystemClock.elapsedRealtime() at send time. The writers
     * take the next number from the map's size, so the numbers run 0, 1, 2 and so on.
     */
    public final HashMap<Integer, Long> sendTimes = new HashMap<>();
    /**
     * Probe length per task. Keys follow Task.equals, so tasks with the same address, port and acc
     * share one entry.
     */
    public final HashMap<Task, Integer> packetSizes = new HashMap<>();

    /**
     * Decodes four bytes at index as a big-endian int, the inverse of writeInt; for example, bytes
     * 00 00 01 2C give 300. The first byte needs no mask because its sign-extended bits are
     * shifted out past bit 31. index + 3 must lie within the buffer.
     */
    public static int readInt(int index, byte[] buffer) {
        return (buffer[index] << 24) |
                ((buffer[index + 1] & 0xFF) << 16) |
                ((buffer[index + 2] & 0xFF) << 8) |
                (buffer[index + 3] & 0xFF);
    }

    /**
     * Stores value most significant byte first; for example, 300 written at index 2 puts 00 00 01
     * 2C into positions 2 to 5.
     */
    public static void writeInt(int value, int index, byte[] buffer) {
        buffer[index] = (byte) (value >> 24);
        buffer[index + 1] = (byte) (value >> 16);
        buffer[index + 2] = (byte) (value >> 8);
        buffer[index + 3] = (byte) value;
    }

    /**
     * With no prefix, the four number bytes start at 0; otherwise they follow the prefix bytes.
     * For example, prefix "ab" gives a 6-byte array: 'a', 'b', then the number in bytes 2 to 5.
     * Readers must skip the same prefix length to find the number in a reply.
     */
    public final byte[] buildPayload(Task task, int index) {
        byte[] b = new byte[getPacketSize(task)];
        String prefix = task.packagePrefix;
        if (prefix == null) {
            writeInt(index, 0, b);
        } else {
            byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(prefixBytes, 0, b, 0, prefixBytes.length);
            writeInt(index, prefixBytes.length, b);
        }
        return b;
    }

    public final int getPacketSize(Task task) {
        // Unboxes the stored Integer, so a task never passed to initPacketSizes throws
        // NullPointerException here.
        return packetSizes.get(task);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * socket. After stop has closed it, the field stays non-null, so the closed socket is returned
     * rather than a new one.
     */
    public final DatagramSocket getSocket() throws SocketException {
        if (socket == null) {
            synchronized (BaseSpeedTestTask.class) {
                if (socket == null) {
                    socket = new DatagramSocket();
                }
            }
        }
        return socket;
    }

    /**
     * Length is the prefix's UTF-8 byte count plus 4 for the sequence number: 4 with no prefix, or
     * 6 for "ab". An existing entry for an equal task is replaced.
     */
    public final void initPacketSizes(List<Task> tasks) {
        for (Task task : tasks) {
            String prefix = task.packagePrefix;
            if (prefix == null) {
                packetSizes.put(task, 4);
            } else {
                byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
                packetSizes.put(task, prefixBytes.length + 4);
            }
        }
    }

    /**
     * Synchronized on the instance, the same lock finishIfReady takes when it re-reads running.
     * The isClosed check lets repeated calls skip the close.
     */
    public final synchronized void stop() {
        running = false;
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    public static class Task implements Parcelable {
        @SerializedName(value = "address")
        @Expose
        public String address;
        @SerializedName(value = "port")
        @Expose
        public int port;

        @SerializedName(value = "acc")
        @Expose
        public Acc acc;
        @SerializedName(value = "package_prefix")
        @Expose
        public String packagePrefix;

        @SerializedName(value = "tag")
        @Expose
        public Object tag;

        @SerializedName(value = "should_protect")
        @Expose
        public boolean shouldProtect = false;

        /**
         * 是否使用最小ping值
         */
        @SerializedName(value = "use_min_ping_result")
        @Expose
        public boolean useMinPingResult = false;

        /**
         * 使用的网络，值为网络ANY或Transport types
         */
        @SerializedName(value = "network")
        @Expose
        public int network = 0;

        public Task() {
        }

        public Task(String address, int port) {
            this.address = address;
            this.port = port;
        }

        /**
         * Equality and hashCode use only address, port and acc; packagePrefix, tag and the flags
         * are ignored. This lets a reader rebuild a lookup key from a reply's host and port.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Task task = (Task) o;

            if (port != task.port) return false;
            if (!Objects.equals(address, task.address)) return false;
            return Objects.equals(acc, task.acc);
        }

        @Override
        public int hashCode() {
            int result = address != null ? address.hashCode() : 0;
            result = 31 * result + port;
            result = 31 * result + (acc != null ? acc.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(address);
            parcel.writeInt(port);
            parcel.writeParcelable(acc, i);
            parcel.writeString(packagePrefix);
            parcel.writeByte((byte) (shouldProtect ? 1 : 0));
            parcel.writeByte((byte) (useMinPingResult ? 1 : 0));
            parcel.writeInt(network);
        }

        public static final Creator<Task> CREATOR = new Creator<Task>() {
            public Task createFromParcel(Parcel parcel) {
                Task task = new Task();
                task.address = parcel.readString();
                task.port = parcel.readInt();
                task.acc = parcel.readParcelable(Acc.class.getClassLoader());
                task.packagePrefix = parcel.readString();
                task.shouldProtect = parcel.readByte() != 0;
                task.useMinPingResult = parcel.readByte() != 0;
                task.network = parcel.readInt();
                return task;
            }

            public Task[] newArray(int size) {
                return new Task[size];
            }
        };
    }

    public static class Result implements Parcelable {
        @SerializedName(value = "task")
        @Expose
        public Task task;
        @SerializedName(value = "ping")
        @Expose
        public int ping;
        @SerializedName(value = "loss_rate")
        @Expose
        public float lossRate;
        @SerializedName(value = "deviation")
        @Expose
        public int deviation;
        @SerializedName(value = "score")
        @Expose
        public int score;
        @SerializedName(value = "front_score")
        @Expose
        public int frontScore;

        @SerializedName(value = "max_ping")
        @Expose
        public int maxPing = 0;
        @SerializedName(value = "min_ping")
        @Expose
        public int minPing = 0;
        @SerializedName(value = "average_ping")
        @Expose
        public int averagePing = 0;

        public Result() {
        }

        @Override
        public String toString() {
            return "Result{" +
                    "task=" + task +
                    ", ping=" + ping +
                    ", maxPing=" + maxPing +
                    ", minPing=" + minPing +
                    ", averagePing=" + averagePing +
                    ", lossRate=" + lossRate +
                    ", deviation=" + deviation +
                    ", score=" + score +
                    ", frontScore=" + frontScore +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Written in the same order createFromParcel reads them; changing one side without the
            // other shifts every later field.
            parcel.writeParcelable(task, i);
            parcel.writeInt(ping);
            parcel.writeFloat(lossRate);
            parcel.writeInt(deviation);
            parcel.writeInt(score);
            parcel.writeInt(frontScore);
            parcel.writeInt(maxPing);
            parcel.writeInt(minPing);
            parcel.writeInt(averagePing);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            public Result createFromParcel(Parcel parcel) {
                Result r = new Result();
                r.task = parcel.readParcelable(Task.class.getClassLoader());
                r.ping = parcel.readInt();
                r.lossRate = parcel.readFloat();
                r.deviation = parcel.readInt();
                r.score = parcel.readInt();
                r.frontScore = parcel.readInt();
                r.maxPing = parcel.readInt();
                r.minPing = parcel.readInt();
                r.averagePing = parcel.readInt();
                return r;
            }

            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
