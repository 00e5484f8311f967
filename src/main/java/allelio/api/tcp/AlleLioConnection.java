package allelio.api.tcp;

import beom.api.connect.AlreadyConnectedException;
import beom.api.connect.tcp.TcpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Surem으로 접속을 위한 TCP Socket을 관리한다.
 */
public class AlleLioConnection extends TcpConnection {
	/**
	 * Allelio 서버의 접속을 위한 프로토콜 버전
	 */
	protected static final String VERSION = "3.0";

	/**
	 * 현재 API Protocol 버전
	 */
	private String version = "";
	/**
	 * Sending command
	 */
	private String command = "";
	/**
	 * 인증 타입
	 */
	private String type = "";
	/**
	 * Allelio 부서정보
	 */
	private String deptname = "";

	/**
	 * Allelio Process 생성자
	 * 
	 * @param version
	 * @param command
	 * @param type
	 */
	protected AlleLioConnection(String version, String command, String type) {
		this.version = version;
		this.command = command;
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see beom.api.connect.tcp.TcpConnection#connect(java.lang.String, int)
	 */
	public void connect(String host, int port) throws IOException {
		// Closes any earlier socket first, so the same object can reconnect again and again.
		close();
		try {
			// An already connected state is treated as success.
			super.connect(host, port);
		} catch (AlreadyConnectedException e) {
			// ignore
		} catch (Exception e) {
			close();
			// Other failures are rethrown as IOException with the cause text in the message and
			// the original stack trace, so callers only need to handle IOException.
			IOException ie = new IOException("AlleLio Server Connect fail.. (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}

	/* (non-Javadoc)
	 * @see beom.api.connect.tcp.TcpConnection#close()
	 */
	public void close() {
		super.close();
	}

	/**
	 * Allelio 접속 정보 설정
	 * 
	 * @param clientKey
	 *            ex)"JIA_3.2"
	 */
	public void setClientKey(String clientKey) {
		// The protocol version is added to the key. For example, "JIA_3.2" with version "3.0"
		// gives "JIA_3.2_3.0". Calling this again replaces the deptname rather than appending to
		// it.
		this.deptname = clientKey + "_" + getVersion();
	}

	/**
	 * @return the version
	 */
	protected String getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	protected void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the command
	 */
	protected String getCommand() {
		return command;
	}

	/**
	 * @param command
	 *            the command to set
	 */
	protected void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @return the type
	 */
	protected String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	protected void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the deptname
	 */
	protected String getDeptname() {
		return deptname;
	}

	/**
	 * @param deptname
	 *            the deptname to set
	 */
	protected void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	/**
	 * String type을 ByteBuffer에 입력
	 * 
	 * @param buffer
	 *            전송할 Buffer
	 * @param str
	 *            문자형 data
	 * @param len
	 *            String type의 Buffer 길이
	 */
	protected static void putBuffer(ByteBuffer buffer, String str, int len)
			throws UnsupportedEncodingException {
		// Writes a fixed-width field of exactly len bytes, so the fields after it stay at fixed
		// offsets.
		int oldPos = buffer.position();

		// Lengths are counted in MS949 bytes, not chars, because a Korean character takes two
		// bytes. For example, "AB가" is 4 bytes, so with len 6 it gets two NUL bytes of padding.
		int c = len - str.getBytes("MS949").length;

		String space = "";
		// If str is longer than len, c is negative and no padding is added.
		for (int i = 0; i < c; i++) {
			space += "\0";
		}
		str += space;

		byte[] bytes = str.getBytes("MS949");
		// Only the first len bytes are written. Longer text is cut off, and the cut can fall in
		// the middle of a two-byte character.
		buffer.put(bytes, 0, len);
		buffer.position(oldPos + len);
	}
}
