package com.peltatec.directwifi.InitThreads;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Group member side: connects to the group owner's ServerInit so that the owner learns this
 * device's address. The owner may still be opening its port, so a refused connection is tried
 * again a few times.
 */
public class ClientInit extends Thread {
    private static final int ATTEMPTS = 10;
    private static final int TIMEOUT = 5000;

    private final InetAddress ownerAddress;

    public ClientInit(InetAddress ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    @Override
    public void run() {
        for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ownerAddress, ServerInit.SERVER_PORT), TIMEOUT);
                return;
            } catch (IOException e) {
                if (attempt == ATTEMPTS) {
                    e.printStackTrace();
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
