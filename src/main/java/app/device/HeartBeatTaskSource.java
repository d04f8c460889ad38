/*
 * Supplies the heartbeat task as an L4.q_2; HeartBeatController implements it.
 */
package app.device;

import L4.q_2;

public interface HeartBeatTaskSource {
    q_2 getHeartBeatTask();
}
