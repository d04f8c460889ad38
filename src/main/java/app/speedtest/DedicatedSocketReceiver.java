/*
 * Receives replies for one SpeedTestTask on its own socket while the runner is running and the
 * task is active. Each pass looks the socket up in the runner's map, matches replies by sequence
 * to sent packets and stores results in the task's PingHistory. If any replies arrived and quick
 * dispatch is on, it reports the highest round seen. Start and stop are logged with the task's
 * position in the runner's list.
 */
package app.speedtest;

import app.feedback.Logger;

import app.probe.ProbeReply;
import app.probe.ResultHolder;
import app.probe.SendData;
import app.probe.UdpProbeSocket;

import speedtest2.PingHistory;
import speedtest2.SpeedTestTask;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DedicatedSocketReceiver implements Function0 {
    public final SpeedTestRunner owner;
    public final SpeedTestTask socket;

    public DedicatedSocketReceiver(SpeedTestRunner owner, SpeedTestTask socket) {
        this.owner = owner;
        this.socket = socket;
    }

    @Override
    public final Object invoke() {
        // indexOf gives -1 if the task is not in the list; the index is used only in log lines.
        int taskIndex = owner.getTasks().indexOf(socket);
        Logger.info("Speedometer", "[port_scan_stat] " + taskIndex + " dedicatedSocketRecv start " + socket.getTaskId() + " " + socket);

        while (owner.getRunning() && socket.isActive()) {
            try {
                // The socket is looked up on every pass, so a removed or replaced socket takes
                // effect without restarting the loop; a missing one yields no replies.
                UdpProbeSocket dedicatedSocket = (UdpProbeSocket) owner.getTaskSockets().get(socket);
                ArrayList<ProbeReply> replies = dedicatedSocket != null ? dedicatedSocket.receiveReplies() : null;
                int maxRoundReceived = owner.getRoundCount();

                if (replies != null) {
                    for (ProbeReply reply : replies) {
                        SendData sendData = (SendData) ((TreeMap) owner.getPacketBuilder().sentPackets).get(reply.sequence);
                        ResultHolder result = sendData != null
                                ? new ResultHolder(sendData, reply.ok, reply.receivedAt - sendData.sentAt)
                                : null;
                        if (result == null) {
                            Logger.warn("Speedometer", taskIndex + " receive " + socket.getTaskId() + " " + replies + ", but task cannot found");
                        } else {
                            PingHistory taskState = (PingHistory) owner.getTaskStates().get(result.getSendData().taskKey);
                            if (taskState != null) {
                                taskState.storeResult(reply.source, result, false);
                            }
                            maxRoundReceived = Math.max(maxRoundReceived, result.getSendData().round);
                        }
                    }
                }

                // Unlike the shared IPv6 receiver, an empty or absent reply list never triggers
                // notifyRoundCompleted.
                if (replies != null && !replies.isEmpty()) {
                    if (owner.getConfig().getDispatchQuickly()) {
                        owner.notifyRoundCompleted(maxRoundReceived, false, false);
                    }
                }
            } catch (Exception error) {
                // The loop survives exceptions; traces are printed only while the runner is still
                // running.
                if (owner.getRunning()) {
                    error.printStackTrace();
                }
            }
        }

        Logger.info("Speedometer", "[port_scan_stat] " + taskIndex + " dedicatedSocketRecv stop " + socket.getTaskId() + " " + socket);
        return Unit.INSTANCE;
    }
}
