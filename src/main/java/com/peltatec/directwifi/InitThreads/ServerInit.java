package com.peltatec.directwifi.InitThreads;

import com.peltatec.directwifi.Global;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Group owner side: waits on the advertised port for the member and keeps its address as
 * Global.clientip.
 */
public class ServerInit extends Thread {
    public static final int SERVER_PORT = 4444;

    @Override
    public void run() {
        try (ServerSocket serverSocket = new ServerSocket()) {
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(SERVER_PORT));
            try (Socket client = serverSocket.accept()) {
                Global.getInstance().clientip = client.getInetAddress().getHostAddress();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
