/*
 * Sends text messages and delivery-report queries over the inherited connection as fixed-width
 * little-endian packets, and parses the replies. sendMsg writes a 328-byte header and then a
 * 680-byte body, and ackMsg decodes the reply into a member number and a status. sendRequest
 * writes a 328-byte query, and ackRequest decodes one 148-byte delivery record per call. The
 * outgoing packets and ackMsg all reuse mBuffer, so calls on one instance must not overlap. Every
 * method turns any failure, runtime exceptions included, into an IOException whose message embeds
 * the cause's text and whose stack trace is copied from it.
 */
package allelio.api.tcp.ims;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import allelio.api.tcp.AlleLioConnection;

public class SureIMSConnection extends AlleLioConnection {
	/**
	 * Equals the summed field widths of the message body in sendMsg
	 * (30+16+4+20+512+8+6+4+4+4+32+1+1+2+4+32 = 680), and the header writes it as that body's
	 * length.
	 */
	public static final int BUFFER_SIZE = 680;
	private ByteBuffer mBuffer = ByteBuffer.allocate(BUFFER_SIZE);
	private ByteBuffer drBuffer;
	
	public SureIMSConnection(String command, String type) {
		super(VERSION, command, type);
		
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Delivery reports are read as fixed 148-byte records, little-endian like every int of the
		// protocol and like the SMS report record.
		drBuffer = ByteBuffer.allocate(148);
		drBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void sendMsg(int member, String usercode, String deptcode, String username, String country, String callphone, String reqname, String reqphone1, String reqphone2, String reqphone3, String callmessage, String rdate, String rtime, String encodeFlag) throws IOException {
		try {
			mBuffer.clear();
			
			putBuffer(mBuffer, this.getCommand(), 1);
			putBuffer(mBuffer, this.getType(), 1);
			putBuffer(mBuffer, rdate, 8);
			putBuffer(mBuffer, rtime, 6);
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, username, 16);
			putBuffer(mBuffer, deptcode, 12);
			putBuffer(mBuffer, this.getDeptname(), 16);
			putBuffer(mBuffer, "", 2);
			// Length of the body that follows; the header's own field widths sum to 328 bytes.
			mBuffer.putInt(BUFFER_SIZE);
			mBuffer.putInt(1);
			putBuffer(mBuffer, "", 228);

			// flip limits the send to the bytes just written, and the clear afterwards resets
			// position and limit so the body starts again at offset 0.
			mBuffer.flip();
			this.send(mBuffer);
			mBuffer.clear();
			
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, username, 16);
			putBuffer(mBuffer, country, 4);
			putBuffer(mBuffer, callphone, 20);
			putBuffer(mBuffer, callmessage, 512);

			putBuffer(mBuffer, rdate, 8);
			putBuffer(mBuffer, rtime, 6);			
			putBuffer(mBuffer, reqphone1, 4);
			putBuffer(mBuffer, reqphone2, 4);
			putBuffer(mBuffer, reqphone3, 4);
			putBuffer(mBuffer, reqname, 32);
	        
			// A date of "00000000" leaves this flag blank; any other date writes "R".
			if(rdate.equals("00000000")) {		
				putBuffer(mBuffer, "", 1);
	        } else {
				putBuffer(mBuffer, "R", 1);
			}
	        
	        // "U" or "u" writes "2"; anything else, null included, writes "0".
	        if (encodeFlag == null) {				
				encodeFlag = "";			
				putBuffer(mBuffer, "0", 1);
	        } else {
				if (encodeFlag.equals("U") || encodeFlag.equals("u")) {
					putBuffer(mBuffer, "2", 1);
				} else {
					putBuffer(mBuffer, "0", 1);
				}
	        }

			putBuffer(mBuffer, "", 2);
			mBuffer.putInt(member);
			putBuffer(mBuffer, "", 32);

			mBuffer.flip();
			this.send(mBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to Msg packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public SureIMSSendReport ackMsg() throws IOException {
		try {
        	mBuffer.clear();
        	int length = this.recv(mBuffer);
        	
        	if(length <= 0) throw new IOException("Receive to Ack Msg packet is failed! (Read is null)");
			
        	byte[] bt = mBuffer.array();			
	 		// Member is a little-endian int at offset 0, read by absolute index so the position
	 		// left by recv does not matter; bytes 4 to 7 hold the status text, trimmed.
	 		return new SureIMSSendReport(mBuffer.getInt(0), new String(bt, 4, 4).trim());
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Msg packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public void sendRequest(String rdate, String usercode, String deptcode) throws IOException {
		try {
			mBuffer.clear();
			putBuffer(mBuffer, "C", 1);	// COMMAND
			putBuffer(mBuffer, "I", 1);	// TYPE
			putBuffer(mBuffer, rdate, 10);
			putBuffer(mBuffer, "", 8);	// RESV_NUM
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, "", 16);	// USR_FIELD1
			putBuffer(mBuffer, deptcode, 12);
			putBuffer(mBuffer, "", 16);	// USR_FIELD2
			putBuffer(mBuffer, "", 1);	// CNT
			putBuffer(mBuffer, "", 4);	// SUB_CNT1
			putBuffer(mBuffer, "", 4);	// SUB_CNT2
			putBuffer(mBuffer, "", 4);	// SUB_CNT3
			putBuffer(mBuffer, "", 120);	// MSG_COUNT
			putBuffer(mBuffer, "", 10);	// ERROR_CODE
			putBuffer(mBuffer, "", 8);	// XFILED
			putBuffer(mBuffer, "", 3);	// CHAR_SET
			mBuffer.putInt(0);			// CNT1
			putBuffer(mBuffer, "", 4);	// CNT2
			putBuffer(mBuffer, "", 4);	// CNT3
			putBuffer(mBuffer, "", 4);	// STATE
			putBuffer(mBuffer, "", 32);	// TRSERVICE
			putBuffer(mBuffer, "", 32);	// TR_MSGTYPE

			// The query's field widths sum to 328 bytes, the same length as the sendMsg header.
			mBuffer.flip();
			this.send(mBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to Request packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	/**
	 * Returns null on "X" or an empty read; a failed read or parse throws.
	 */
	public SureIMSDeliveryReport ackRequest() throws IOException {
		try {
			drBuffer.clear();
			int length = this.recv(drBuffer);
			
			byte[] bt = drBuffer.array();			
			String result = new String(bt, 0, 1).trim();

			if(result.equals("X")	) return null;
			// From here on, a non-numeric error-code field makes parseInt throw, so a malformed
			// record surfaces as an IOException rather than as null.
			if(length <= 0) return null;
						
			// Member is a little-endian int at offset 116; the error code is ASCII digits at 92 to
			// 99, date at 22 and time at 32.
			return new SureIMSDeliveryReport(result, drBuffer.getInt(116), Integer.parseInt(new String(bt, 92, 8).trim()), new String(bt, 22, 8).trim(), new String(bt, 32, 6).trim());	
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Request packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		} 
	}
}
