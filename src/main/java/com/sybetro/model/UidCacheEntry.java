/*
 * Records one network flow together with the app uid that owns it, and the package name for that
 * uid is looked up once, when the entry is built. equals and isSameConnection decide whether two
 * flows are the same. The rule depends on protocol: UDP matches on source port, IP version and
 * protocol alone. ICMP also compares the source and original destination addresses. Any other
 * protocol compares the ports, the version and both addresses, and needs the stored protocol to be
 * TCP or IP. hashCode uses only fields that every branch compares.
 */
package com.sybetro.model;


import android.system.OsConstants;

import java.util.Objects;

import app.prefs3.UidResolver;

public class UidCacheEntry {
    private final String sourceIp;
    private final int sourcePort;
    private final String originDestIp;
    /**
     * destIp and the fields after it that are not final can be reassigned after construction.
     * originDestIp stays fixed, so matching keeps using the address the flow was first seen with.
     */
    public String destIp;

    private final int destPort;
    public int version;
    private final int protocol;
    public int uid;

    public GameId gid;
    public String packageName;

    // 全參數建構子
    public UidCacheEntry(String sourceIp, int sourcePort, String originDestIp, String destIp, int destPort, int version, int protocol, int uid, GameId gid) {
        this.sourceIp = sourceIp;
        this.sourcePort = sourcePort;
        this.destIp = destIp;
        this.originDestIp = originDestIp;

        this.destPort = destPort;
        this.version = version;
        this.protocol = protocol;
        this.uid = uid;
        this.gid = gid;
        // The package name is resolved once here from the uid, so a later change to the public uid
        // field does not update packageName.
        this.packageName = UidResolver.INSTANCE.getPackageNameForUid(uid);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof UidCacheEntry)){
            return false;
        }

        UidCacheEntry that = (UidCacheEntry) o;



         // Passes the other entry's fields in, so the branch is chosen by the other entry's
         // protocol while the comparisons use this entry's stored values.
         boolean isSame = isSameConnection(that.sourceIp, that.sourcePort, that.originDestIp, that.destPort, that.version, that.protocol);

        return isSame;
    }

    @Override
    public int hashCode() {
        // Hashes only sourcePort and version, which every branch of isSameConnection compares.
        // Equal entries therefore always share a hash, while flows that differ only in address
        // collide.
        return Objects.hash(sourcePort, version);
    }
    /**
     * All matching happens here. The protocol argument picks which fields must agree, and each
     * branch returns true only when every listed field matches.
     */
    public boolean isSameConnection(String sourceIp, int sourcePort,String originDestIp,int destPort, int version, int protocol)  {
        // For UDP the IP addresses and destination port are ignored. Two UDP flows from source
        // port 5000 on IPv4 match even when they go to different hosts.
        if(protocol== OsConstants.IPPROTO_UDP){
            if(this.sourcePort == sourcePort && this.version== version && this.protocol ==  protocol){
                return true;
            }
            return false;
        }else if(protocol==OsConstants.IPPROTO_ICMP){
            if(this.version== version && this.protocol == protocol && this.sourcePort == sourcePort &&
                    java.util.Objects.equals(this.originDestIp,originDestIp)&& java.util.Objects.equals(this.sourceIp,sourceIp)
            ){
                return true;
            }
            return false;

        }else{
            // In this branch the argument's protocol is never compared to the stored one. It is
            // enough that the stored protocol is TCP or IPPROTO_IP and that ports, version and
            // both addresses match.
            if( this.destPort == destPort &&this.sourcePort == sourcePort && this.version== version
                    && (this.protocol == OsConstants.IPPROTO_TCP || this.protocol ==  OsConstants.IPPROTO_IP) &&
                    java.util.Objects.equals(this.originDestIp,originDestIp)&& java.util.Objects.equals(this.sourceIp,sourceIp)
            ){
                return true;
            }
            return false;
        }

    }

    @Override
    public String toString() {
        return "UidCacheEntry{" +
                "sourceIp='" + sourceIp +
                ", sourcePort=" + sourcePort +
                ", originDestIp='" + originDestIp +
                ", destIp='" + destIp +
                ", destPort=" + destPort +
                ", version=" + version +
                ", protocol=" + protocol +
                ", uid=" + uid +
                ", gid='" + gid +
                ", packageName='" + packageName +
                '}';
    }
}
