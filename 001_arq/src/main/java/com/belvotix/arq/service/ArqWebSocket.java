/*
 * WebSocket endpoint at /arqwebsocket that relays text to every connected client. Open sessions
 * are kept in a static synchronized set that all instances share. onOpen adds a session to the set
 * and onClose removes it. Every incoming message, and any message other beans pass to
 * sendBroadcastMessage, is written to each session in that set.
 */
package com.belvotix.arq.service;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

@Stateless
@ServerEndpoint("/arqwebsocket")
public class ArqWebSocket {

    private static final Logger LOG = Logger.getLogger(ArqWebSocket.class.getName());

    /**
     * Peers list
     */
    private static final Set<Session> WEBSOCKET_PEERS = Collections.synchronizedSet(new HashSet<Session>());

    @OnOpen
    public void onOpen(Session peer) {
        WEBSOCKET_PEERS.add(peer);
    }

    @OnClose
    public void onClose(Session peer) {
        WEBSOCKET_PEERS.remove(peer);
    }

    @OnMessage
    public void message(String message, Session session) {
        // The message is echoed to every peer, including the sender; the sending session is not
        // used otherwise.
        sendBroadcastMessage(message);
    }

    /**
     * Send message to websocket peers
     *
     * @param message message text
     */
    @Asynchronous
    public void sendBroadcastMessage(String message) {
        // A copy taken under the set's lock, so peers joining or leaving don't break the loop.
        for (Session peer : WEBSOCKET_PEERS.toArray(new Session[0])) {
            try {
                peer.getBasicRemote().sendText(message);
            } catch (IOException ex) {
                // A failed send is logged and the loop moves on to the next peer. The failing
                // session stays in the set until onClose removes it.
                LOG.log(Level.SEVERE, "send websocket message error", ex);
            }
        }
    }

}
