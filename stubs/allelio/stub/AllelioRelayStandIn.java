/*
 * STAND-IN for the Allelio relay servers, which can't be had here: a small in-memory server for
 * tests and tries, written from the packet layouts that allelio/api/tcp/** writes and reads.
 * It listens on 127.0.0.1 only:
 *   8080  SMS ("B""O") and IMS ("u""C") messages, SMS Dongbo packets (no command/type bytes),
 *         SMS ("C""n") and MMS ("D""m") report requests
 *   8083  IMS report requests ("C""I")
 *   7744  MMS auth, message and file packets
 * Its own choices, which the client never checks:
 *   - IMS and MMS send acks carry status "1";
 *   - MMS auth answers "1", or "0" and closes the connection when usercode or deptcode is empty;
 *   - Dongbo packets are answered back and not kept;
 *   - every report record has result "0", error code 0, and for MMS media type "M".
 * Start it by hand: java stubs/allelio/stub/AllelioRelayStandIn.java
 */
package allelio.stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllelioRelayStandIn implements AutoCloseable {
	private static final Charset MS949 = Charset.forName("MS949");

	/** A message the stand-in accepted, kept until it is reported. */
	private static class Kept {
		String kind, usercode, deptcode, date, time;
		int member;
		boolean reported;
	}

	private final List<Kept> kept = new ArrayList<Kept>();
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	/** Member text of each MMS report ack (sendRequestAck) received, in order. */
	public final List<String> mmsAcks = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Allelio relay stand-in listening on 127.0.0.1:8080, 8083 and 7744");
		Thread.currentThread().join();
	}

	public static AllelioRelayStandIn start() throws IOException {
		AllelioRelayStandIn relay = new AllelioRelayStandIn();
		try {
			for (int port : new int[] { 8080, 8083, 7744 }) {
				relay.listen(port);
			}
		} catch (IOException e) {
			relay.close();
			throw e;
		}
		return relay;
	}

	@Override
	public void close() {
		for (ServerSocket server : servers) {
			try { server.close(); } catch (IOException e) {}
		}
	}

	private void listen(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		servers.add(server);
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket, port));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	private static void daemon(Runnable job) {
		Thread thread = new Thread(job);
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket socket, int port) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			if (port == 7744) serveMms(in, out);
			else while (true) serveRelay(in, out);
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** One packet on 8080 or 8083, told apart by its command and type bytes. */
	private void serveRelay(DataInputStream in, OutputStream out) throws IOException {
		byte[] head = read(in, 2);
		String code = new String(head, MS949);
		if (code.equals("BO")) {
			byte[] packet = join(head, read(in, 326));
			keep("SMS", text(packet, 20, 30), text(packet, 66, 12), le(packet).getInt(248));
			out.write(packet);
		} else if (code.equals("uC")) {
			byte[] header = join(head, read(in, 326));
			byte[] body = read(in, le(header).getInt(92));
			int member = le(body).getInt(644);
			keep("IMS", text(header, 16, 30), text(header, 62, 12), member);
			ByteBuffer ack = le(new byte[8]).putInt(member).put(field("1", 4));
			out.write(ack.array());
		} else if (code.equals("Cn") || code.equals("CI") || code.equals("Dm")) {
			byte[] request = join(head, read(in, 326));
			String kind = code.equals("Cn") ? "SMS" : code.equals("CI") ? "IMS" : "MMS";
			report(kind, text(request, 2, 10), text(request, 20, 30), text(request, 66, 12), in, out);
		} else {
			// Dongbo: 200 bytes with no command or type
			out.write(join(head, read(in, 198)));
		}
		out.flush();
	}

	/** MMS on 7744: auth, then message packets each followed by their file packets. */
	private void serveMms(DataInputStream in, OutputStream out) throws IOException {
		byte[] auth = read(in, 67);
		String deptcode = text(auth, 1, 12);
		String usercode = text(auth, 29, 30);
		boolean ok = !usercode.isEmpty() && !deptcode.isEmpty();
		out.write(field(ok ? "1" : "0", 4));
		out.flush();
		if (!ok) return;
		while (true) {
			byte[] msg = read(in, 208);
			read(in, Integer.parseInt(text(msg, 204, 4)));
			int files = Integer.parseInt(text(msg, 199, 4));
			for (int i = 0; i < files; i++) {
				byte[] file = read(in, 14);
				read(in, Integer.parseInt(text(file, 0, 10)));
			}
			String member = text(msg, 1, 32);
			keep("MMS", usercode, deptcode, Integer.parseInt(member));
			out.write(join(field(member, 32), field("1", 4)));
			out.flush();
		}
	}

	/** Sends one record for each unreported message of the account accepted on rdate, then the end record. */
	private void report(String kind, String rdate, String usercode, String deptcode,
			DataInputStream in, OutputStream out) throws IOException {
		List<Kept> due = new ArrayList<Kept>();
		synchronized (kept) {
			for (Kept k : kept) {
				if (!k.reported && k.kind.equals(kind) && k.date.equals(rdate)
						&& k.usercode.equals(usercode) && k.deptcode.equals(deptcode)) {
					k.reported = true;
					due.add(k);
				}
			}
		}
		boolean mms = kind.equals("MMS");
		for (Kept k : due) {
			if (mms) {
				ByteBuffer r = ByteBuffer.allocate(112);
				r.position(30); r.put(field(k.date, 10)).put(field(k.time, 10));
				r.position(70); r.put(field(k.member + "", 32)).put(field("0", 8)).put(field("0", 1)).put(field("M", 1));
				out.write(r.array());
				out.flush();
				mmsAcks.add(text(read(in, 41), 0, 32));
			} else {
				ByteBuffer r = le(new byte[148]);
				r.put(field("0", 1));
				r.position(22); r.put(field(k.date, 8));
				r.position(32); r.put(field(k.time, 6));
				r.position(92); r.put(field("0", 8));
				r.putInt(116, k.member);
				out.write(r.array());
				out.flush();
			}
		}
		byte[] end = new byte[mms ? 112 : 148];
		end[mms ? 110 : 0] = 'X';
		out.write(end);
	}

	private void keep(String kind, String usercode, String deptcode, int member) {
		LocalDateTime now = LocalDateTime.now();
		Kept k = new Kept();
		k.kind = kind;
		k.usercode = usercode;
		k.deptcode = deptcode;
		k.member = member;
		k.date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		k.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
		synchronized (kept) {
			kept.add(k);
		}
	}

	private static byte[] read(DataInputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** MS949 text of a fixed field, without its NUL padding. */
	private static String text(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, MS949).trim();
	}

	/** Text as a fixed field of length bytes, NUL-padded. */
	private static byte[] field(String text, int length) {
		byte[] f = new byte[length];
		byte[] t = text.getBytes(MS949);
		System.arraycopy(t, 0, f, 0, Math.min(t.length, length));
		return f;
	}
}
