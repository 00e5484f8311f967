/*
 * Checks TcpConnection against a one-shot loopback server thread. A four-byte send gets a
 * seven-byte reply, a connect while already open throws AlreadyConnectedException, and after close
 * the same object can connect again.
 */
package beom.api.connect.tcp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import beom.api.connect.AlreadyConnectedException;

class TcpConnectionTest {

	@Test
	void sendsReceivesAndReconnects() throws Exception {
		// A backlog of 5 lets the later reconnect succeed even though the answerer thread accepts
		// only one connection.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			Thread answerer = new Thread(() -> {
				try (Socket s = server.accept()) {
					// readNBytes(4) blocks until all of "ping" has arrived, and then the reply is
					// "re:ping".
					byte[] got = s.getInputStream().readNBytes(4);
					s.getOutputStream().write(("re:" + new String(got, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
					// the test fails on the missing answer
				}
			});
			answerer.start();

			TcpConnection tcp = new TcpConnection();
			tcp.connect("127.0.0.1", server.getLocalPort());
			tcp.send(ByteBuffer.wrap("ping".getBytes(StandardCharsets.US_ASCII)));
			ByteBuffer answer = ByteBuffer.allocate(16);
			// TCP may split the reply, so recv is called until all 7 bytes are in or it returns 0
			// or less.
			while (answer.position() < 7 && tcp.recv(answer) > 0) {}
			assertEquals("re:ping", new String(answer.array(), 0, answer.position(), StandardCharsets.US_ASCII));

			assertThrows(AlreadyConnectedException.class, () -> tcp.connect("127.0.0.1", server.getLocalPort()));
			tcp.close();
			assertTrue(tcp.isClosed());
			tcp.connect("127.0.0.1", server.getLocalPort());
			assertFalse(tcp.isClosed());
			tcp.close();
			// Waits for the answerer, which ends after its single exchange, before the server
			// socket closes.
			answerer.join();
		}
	}
}
