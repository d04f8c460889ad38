/*
 * Runs one of two actions chosen by kind, casting target to the type that action needs. Kind 0 is
 * a receive loop for a SpeedTestRunner's IPv6 socket. Each reply is matched by sequence number to
 * its sent packet, turned into a ResultHolder with its round-trip time and stored in the task's
 * PingHistory. When quick dispatch is on, the highest round seen is passed to
 * notifyRoundCompleted. Every other kind logs a done click event and triggers back navigation on a
 * SelectAppActivity.
 */
package app.speedtest;

import app.analytics.SignPageClickEvent;

import app.analytics2.EventLogger;

import app.feedback.Logger;

import app.probe.ProbeReply;
import app.probe.ResultHolder;
import app.probe.SendData;
import app.probe.UdpProbeSocket;

import android.content.Context;

import com.jalvevio.activity.SelectAppActivity;

import speedtest2.PingHistory;

import java.util.ArrayList;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionTask implements Function0 {
    public final int kind;
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        Object target = this.target;
        switch (kind) {
            case 0:
                // Receives replies on the IPv6 socket until the runner stops.
                while (true) {
                    SpeedTestRunner runner = (SpeedTestRunner) target;
                    // The running flag is checked at the top of every pass, so clearing it ends
                    // the loop on the next pass.
                    if (!runner.getRunning()) {
                        return Unit.INSTANCE;
                    }
                    try {
                        UdpProbeSocket ipv6Socket = runner.getIpv6Socket();
                        ArrayList replies;
                        if (ipv6Socket != null) {
                            replies = ipv6Socket.receiveReplies();
                        } else {
                            replies = null;
                        }
                        // Starting from the current round count means the value passed on never
                        // drops below it.
                        int maxRoundReceived = runner.getRoundCount();
                        if (replies != null) {
                            int size = replies.size();
                            int index = 0;
                            while (index < size) {
                                Object item = replies.get(index);
                                index++;
                                ProbeReply reply = (ProbeReply) item;
                                int sequence = reply.sequence;
                                long receivedAt = reply.receivedAt;
                                boolean ok = reply.ok;
                                SendData sendData = (SendData) ((TreeMap) runner.getPacketBuilder().sentPackets).get(sequence);
                                ResultHolder result;
                                if (sendData == null) {
                                    result = null;
                                } else {
                                    // Round-trip time is receive time minus send time, e.g. sent
                                    // at 1000 and received at 1042 gives 42.
                                    result = new ResultHolder(sendData, ok, receivedAt - sendData.sentAt);
                                }
                                if (result == null) {
                                    // A sequence with no recorded packet is only logged and does
                                    // not affect the round.
                                    Logger.warn("Speedometer", "receive " + replies + ", but task cannot found");
                                } else {
                                    PingHistory taskState = (PingHistory) runner.getTaskStates().get(result.getSendData().taskKey);
                                    if (taskState != null) {
                                        // Passes true here, where the dedicated-socket receiver
                                        // passes false.
                                        taskState.storeResult(reply.source, result, true);
                                    }
                                    maxRoundReceived = Math.max(maxRoundReceived, result.getSendData().round);
                                }
                            }
                        }
                        // Notification happens on every pass while quick dispatch is on, even when
                        // no replies arrived.
                        if (runner.getConfig().getDispatchQuickly()) {
                            runner.notifyRoundCompleted(maxRoundReceived, false, false);
                        }
                    } catch (Exception error) {
                        // Errors after the runner stops are not logged; either way the loop
                        // continues and rechecks the flag.
                        if (runner.getRunning()) {
                            Logger.warn("Speedometer", "ip6 receive error: " + error);
                            error.printStackTrace();
                        }
                    }
                }
            // Covers every kind other than 0.
            default:
                {
                    EventLogger.log(new SignPageClickEvent("done", null));
                    ((SelectAppActivity) target).getOnBackPressedDispatcher().onBackPressed();
                    return Unit.INSTANCE;
                }
        }
    }
}
