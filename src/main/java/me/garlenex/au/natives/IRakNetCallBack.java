/*
 * Events the native networking layer reports: connection success, failure or disconnect with an
 * error code, and incoming data.
 */
package me.garlenex.au.natives;

public interface IRakNetCallBack {
    public void onConnect();

    public void onConnectFail(int errorcode);

    public void onDisConnect(int errorcode);

    public void handleRead(byte[] data, int datalen, short category);
}
