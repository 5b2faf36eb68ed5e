/*
 * Opens three mocked sessions on ArqWebSocket and closes one, then checks which of them receive a
 * message sent by the first.
 */
package com.belvotix.arq.service;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import javax.websocket.Session;

import org.junit.Test;

/**
 * Job 19: a message from one peer goes to every peer still open.
 */
public class ArqWebSocketTest {

    @Test
    public void messageFromOnePeerGoesToEveryPeer() throws Exception {
        ArqWebSocket endpoint = new ArqWebSocket();
        // Deep stubs make getBasicRemote return the same mock on each call, so verify can check
        // sendText on it.
        Session first = mock(Session.class, RETURNS_DEEP_STUBS);
        Session second = mock(Session.class, RETURNS_DEEP_STUBS);
        Session closed = mock(Session.class, RETURNS_DEEP_STUBS);
        endpoint.onOpen(first);
        endpoint.onOpen(second);
        endpoint.onOpen(closed);
        endpoint.onClose(closed);
        // The sender is expected to get its own text back. Only the session passed to onClose is
        // left out.
        endpoint.message("scenes changed", first);
        verify(first.getBasicRemote()).sendText("scenes changed");
        verify(second.getBasicRemote()).sendText("scenes changed");
        verify(closed.getBasicRemote(), never()).sendText("scenes changed");
    }
}
