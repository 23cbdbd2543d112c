package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The consultation chat socket on a free 127.0.0.1 port (getServerPort hands it out). Readers and
 * staff connect to the same port; the first line tells them apart. All lines are UTF-8.
 *
 * Reader (the app, server.md §5): one JSON object per line. chatByNo to a signed-in, free staff
 * member is answered with chatByNo_back and chatState "1" (agreed at once); to a staff member who
 * is absent or already chatting, with chatState "2" and then "bye". chatMsg lines go to the staff
 * member; createChat needs no answer.
 *
 * The port is in the system property stubserver.chatPort (set on start) and printed once.
 *
 * Staff (a plain text socket, e.g. nc 127.0.0.1 PORT):
 *   staff to server: first line "STAFF <staffNo> [<groupNo>]" (names and group from the seed's
 *     rc.staff; an unknown staffNo serves every group unless a groupNo is given). Every later
 *     line is sent to the reader in the chat as a chat message. Closing the socket ends the chat:
 *     the reader gets staffLeave.
 *   server to staff: "OK <staffNo> <staffName>" after sign-in, or "ERR <text>" and close;
 *     "CHAT <rdid> <rdName>" when a reader is put through; "MSG <text>" for each reader message
 *     (HTML stripped); "END" when the reader leaves; "ERR <text>" for a line with no reader.
 */
public class ChatServer {
    private final ServerSocket server;
    private final Map<String, JSONObject> roster = new LinkedHashMap<String, JSONObject>();
    /** Signed-in staff, in order of sign-in. */
    private final List<Staff> staff = new ArrayList<Staff>();

    public ChatServer(List<JSONObject> rosterSeed) throws IOException {
        for (JSONObject s : rosterSeed) roster.put(s.optString("staffNo"), s);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("stubserver.chatPort", String.valueOf(server.getLocalPort()));
        System.out.println("consultation chat socket on 127.0.0.1:" + server.getLocalPort());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "chat-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** A signed-in staff member. */
    static final class Staff {
        final String no, name, realName, groupNo; // groupNo null = every group
        final Conn conn;
        ReaderSide reader;

        Staff(String no, String name, String realName, String groupNo, Conn conn) {
            this.no = no;
            this.name = name;
            this.realName = realName;
            this.groupNo = groupNo;
            this.conn = conn;
        }

        boolean serves(String group) {
            return groupNo == null || groupNo.equals(group);
        }
    }

    private static final class ReaderSide {
        final Conn conn;
        String rdid, rdName;
        Staff staff;

        ReaderSide(Conn conn) {
            this.conn = conn;
        }
    }

    private static final class Conn {
        final Socket socket;
        final BufferedReader in;
        final Writer out;

        Conn(Socket s) throws IOException {
            socket = s;
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                out.write(line);
                out.write("\n");
                out.flush();
            } catch (IOException ignored) {
                // the peer is gone; its own reading thread cleans up
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- what RcFamily asks ----

    /** Number of signed-in staff serving the group (all staff when group is null). */
    public synchronized int online(String group) {
        int n = 0;
        for (Staff s : staff) if (group == null || s.serves(group)) n++;
        return n;
    }

    /** The first free staff member serving the group (any group when null), or null. */
    synchronized Staff free(String group) {
        for (Staff s : staff) if ((group == null || s.serves(group)) && s.reader == null) return s;
        return null;
    }

    // ---- sockets ----

    private void acceptLoop() {
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(s);
                }
            }, "chat-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        Conn conn;
        try {
            conn = new Conn(s);
        } catch (IOException e) {
            return;
        }
        try {
            String first = conn.in.readLine();
            if (first == null) return;
            if (first.startsWith("STAFF")) serveStaff(conn, first);
            else serveReader(conn, first);
        } catch (IOException ignored) {
        } finally {
            conn.close();
        }
    }

    private void serveStaff(Conn conn, String first) throws IOException {
        String[] words = first.trim().split("\\s+");
        if (words.length < 2) {
            conn.send("ERR 缺少工号");
            return;
        }
        String no = words[1];
        JSONObject r = roster.get(no);
        String group = words.length > 2 ? words[2] : r != null ? r.optString("groupNo", null) : null;
        Staff me = new Staff(no, r != null ? r.optString("staffName", no) : no,
                r != null ? r.optString("realName", no) : no, group, conn);
        synchronized (this) {
            for (Staff s : staff) {
                if (s.no.equals(no)) {
                    conn.send("ERR 该工号已在线");
                    return;
                }
            }
            staff.add(me);
        }
        conn.send("OK " + me.no + " " + me.name);
        try {
            for (String line; (line = conn.in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                ReaderSide rd;
                synchronized (this) {
                    rd = me.reader;
                }
                if (rd == null) {
                    conn.send("ERR 当前没有读者");
                    continue;
                }
                rd.conn.send(chatMsg(me, line));
            }
        } finally {
            ReaderSide rd;
            synchronized (this) {
                staff.remove(me);
                rd = me.reader;
                me.reader = null;
                if (rd != null) rd.staff = null;
            }
            if (rd != null) rd.conn.send(cmd("staffLeave"));
        }
    }

    private void serveReader(Conn conn, String first) throws IOException {
        ReaderSide me = new ReaderSide(conn);
        try {
            for (String line = first; line != null; line = conn.in.readLine()) {
                JSONObject o;
                try {
                    o = new JSONObject(line);
                } catch (JSONException e) {
                    continue; // not a command
                }
                String at = o.optString("dataCmdAt");
                if ("chatByNo".equals(at)) {
                    if (!connect(me, o)) {
                        conn.send(state("2"));
                        conn.send("bye");
                        return;
                    }
                } else if ("chatMsg".equals(at)) {
                    Staff st;
                    synchronized (this) {
                        st = me.staff;
                    }
                    if (st == null) {
                        conn.send(errorLine(50002, "工作人员已离开"));
                    } else {
                        st.conn.send("MSG " + SeedTools.plain(o.optString("content")));
                    }
                }
                // createChat: the chat is already set up by chatByNo
            }
        } finally {
            Staff st;
            synchronized (this) {
                st = me.staff;
                me.staff = null;
                if (st != null) st.reader = null;
            }
            if (st != null) st.conn.send("END");
        }
    }

    /** Puts the reader through to the staff member named by toNo; false when absent or busy. */
    private boolean connect(ReaderSide me, JSONObject o) {
        Staff st = null;
        synchronized (this) {
            me.rdid = o.optString("rdid", null);
            me.rdName = o.optString("rdName", null);
            String to = o.optString("toNo");
            for (Staff s : staff) if (s.no.equals(to)) st = s;
            if (st == null || (st.reader != null && st.reader != me)) return false;
            if (me.staff != null && me.staff != st) me.staff.reader = null;
            st.reader = me;
            me.staff = st;
        }
        me.conn.send(cmd("chatByNo_back"));
        st.conn.send("CHAT " + (me.rdid == null ? "-" : me.rdid) + " " + (me.rdName == null ? "-" : me.rdName));
        me.conn.send(state("1"));
        return true;
    }

    private static String cmd(String at) {
        try {
            return new JSONObject().put("dataCmdAt", at).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String state(String state) {
        try {
            return new JSONObject().put("dataCmdAt", "chatState").put("state", state).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String errorLine(int code, String text) {
        try {
            return SeedTools.error(code, text).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String chatMsg(Staff from, String text) {
        try {
            long now = System.currentTimeMillis();
            JSONObject m = new JSONObject()
                    .put("content", text)
                    .put("fromName", from.name)
                    .put("sentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(now)))
                    .put("timestamp", String.valueOf(now));
            return new JSONObject().put("dataCmdAt", "chatMsg").put("data", new JSONArray().put(m)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
