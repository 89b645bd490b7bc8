/*
 * Thin Java facade over the native RakNet library. Each public method forwards its arguments
 * unchanged to a matching private native method, so what each call does is decided by the native
 * code. The library has to be loaded, as MainActivity does in onCreate, before any of these
 * methods run.
 */
package me.garlenex.au.natives;

public class RakNet {
    /**
     * Registers callBack for later connection and data events; the web bridge calls this with NAT
     * on and crypto off.
     */
    public boolean init(IRakNetCallBack callBack, boolean useNat, boolean useCrypto) {
        return Raknet_Init(callBack, useNat, useCrypto);
    }

    public void loadModule() {
        Raknet_LoadModule();
    }

    public void unLoadModule() {
        Raknet_UnLoadModule();
    }

    public boolean connect(String host, int port) {
        return Raknet_Connect(host, port);
    }

    public void disconnect() {
        Raknet_Disconnect();
    }

    public void dispose() {
        Raknet_Dispose();
    }

    public int getConnectState() {
        return Raknet_GetConnectState();
    }

    public void updateMsg() {
        Raknet_UpdateMsg();
    }

    public void sendMsg(byte[] data, int datalen, short channel) {
        Raknet_SendMsg(data, datalen, channel);
    }

    private native boolean Raknet_Init(IRakNetCallBack callBack, boolean useNat,
                                       boolean useCrypto);

    private native void Raknet_LoadModule();

    private native void Raknet_UnLoadModule();

    private native boolean Raknet_Connect(String host, int port);

    private native void Raknet_Disconnect();

    private native void Raknet_Dispose();

    private native int Raknet_GetConnectState();

    private native void Raknet_UpdateMsg();

    private native void Raknet_SendMsg(byte[] data, int datalen, short channel);

}
