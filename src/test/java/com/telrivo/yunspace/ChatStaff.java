package com.telrivo.yunspace;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.ChatServer;
import stubserver.RcFamily;

import static org.junit.Assert.assertTrue;

/** A librarian signed in to the replacement's chat socket (protocol at the top of stubserver.ChatServer). */
public class ChatStaff {
    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;

    public ChatStaff(String staffNo) throws Exception {
        socket = new Socket("127.0.0.1", Integer.getInteger("stubserver.chatPort"));
        socket.setSoTimeout(20000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        say("STAFF " + staffNo);
        String ok = in.readLine();
        assertTrue(ok, ok.startsWith("OK " + staffNo));
    }

    /** Sends a line; once a reader is put through, it reaches the reader as a chat message. */
    public void say(String line) throws Exception {
        out.write(line + "\n");
        out.flush();
    }

    /** The next line from the server, running the app's main looper meanwhile. */
    public String read() throws Exception {
        final String[] line = new String[1];
        Thread t = new Thread(() -> {
            try {
                line[0] = in.readLine();
            } catch (Exception ignored) {
                // the line stays null
            }
        });
        t.start();
        TestSupport.waitFor("a line for the librarian", () -> !t.isAlive());
        return line[0];
    }

    /** Signs off (once) and waits until the server has let go: it tells the reader in the chat. */
    public void leave() throws Exception {
        if (socket.isClosed()) return;
        final ChatServer chat = TestSupport.server().family(RcFamily.class).chat();
        final int before = chat.online(null);
        socket.close();
        TestSupport.waitFor("the librarian signed off", () -> chat.online(null) < before);
    }
}
