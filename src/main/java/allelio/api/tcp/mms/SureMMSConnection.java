/*
 * Exchanges multimedia messages and delivery reports over the inherited connection. doAuth sends a
 * 67-byte login packet whose reply code ackAuth returns. sendMsg sends a header carrying the text
 * and then one packet per attached file, and ackMsg decodes the reply. sendRequest writes a
 * 328-byte query, ackRequest decodes one 112-byte record, and sendRequestAck echoes that record's
 * member, result and error code back. Unlike SureIMSConnection, member numbers, lengths and error
 * codes travel as ASCII digits. Every method except sendMsg and ackRequest reuses mBuffer, so
 * calls on one instance must not overlap.
 */
package allelio.api.tcp.mms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import allelio.api.tcp.AlleLioConnection;

public class SureMMSConnection extends AlleLioConnection {
	public static final int BUFFER_SIZE = 332;
	private ByteBuffer mBuffer = ByteBuffer.allocate(BUFFER_SIZE);
	private ByteBuffer drBuffer;
	
	public SureMMSConnection(String command, String type) {
		super(VERSION, command, type);
		
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		drBuffer = ByteBuffer.allocate(112);
		drBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void doAuth(String usercode, String deptcode) throws IOException {
		try {
			mBuffer.clear();
			
			putBuffer(mBuffer, this.getCommand(), 1);
			putBuffer(mBuffer, deptcode, 12);
			putBuffer(mBuffer, this.getDeptname(), 16);
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, "", 8);

			mBuffer.flip();
			this.send(mBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to Auth packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public String ackAuth() throws IOException {
		try {
        	mBuffer.clear();
        	int length = this.recv(mBuffer);
        	
        	if(length <= 0) throw new IOException("Receive to Ack Auth packet is failed! (Read is null)");
			
        	byte[] bt = mBuffer.array();			
	 		return new String(bt, 0, 4).trim();
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Auth packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}

	public void sendMsg(int member, String usercode, String deptcode, String callphone, String reqphone, String rtime, String subject, String callmessage, String filepath1, String filepath2, String filepath3) throws IOException {
		try {
			ArrayList<String> files = new ArrayList<String>();
			
			if(!filepath1.trim().equals("")) files.add(filepath1);
			if(!filepath2.trim().equals("")) files.add(filepath2);
			if(!filepath3.trim().equals("")) files.add(filepath3);
		
			// 208 is the sum of the fixed header widths (1+32+13+13+16+120+4+4+1+4), and the text
			// follows at its MS949 byte count, so a text encoding to 10 bytes gives a 218-byte
			// packet.
			ByteBuffer buffer = ByteBuffer.allocate(208 + callmessage.getBytes("MS949").length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			putBuffer(buffer, this.getType(), 1);
			// The member is sent as decimal text, so 123 becomes "123" in a 32-byte field; ackMsg
			// parses it back the same way.
			putBuffer(buffer, member + "", 32);
			putBuffer(buffer, callphone, 13);
			putBuffer(buffer, reqphone, 13);
			putBuffer(buffer, rtime, 16);
			putBuffer(buffer, subject, 120);
			putBuffer(buffer, "1", 4);	// countpage, always 1
			putBuffer(buffer, files.size() + "", 4);
			putBuffer(buffer, "Y", 1);	// addinfo
			putBuffer(buffer, callmessage.getBytes("MS949").length + "", 4);
			
			putBuffer(buffer, callmessage, callmessage.getBytes("MS949").length);

			buffer.flip();
			this.send(buffer);
			
			for(int i = 0; i < files.size(); i++) {
				File file = new File(files.get(i).trim());

				int fileLength = (int) file.length();
				// The extension comes from the untrimmed path after the last dot; a path with no
				// dot yields the whole path, because lastIndexOf returns -1.
				String fileType = files.get(i).substring(files.get(i).lastIndexOf(".") + 1);
				
				byte[] btFile = new byte[fileLength];
				FileInputStream fis = new FileInputStream(file);
				fis.read(btFile);
				fis.close();
				
				// Each file packet holds a 10-byte decimal length, a 4-byte extension and the raw
				// bytes, so a 2048-byte "a.jpg" is sent as "2048", "jpg" and the data, 2062 bytes
				// in all.
				ByteBuffer fbuffer = ByteBuffer.allocate(14 + fileLength);
				fbuffer.order(ByteOrder.LITTLE_ENDIAN);
				
				putBuffer(fbuffer, fileLength + "", 10);
				putBuffer(fbuffer, fileType, 4);
				fbuffer.put(btFile);

				fbuffer.flip();
				this.send(fbuffer);
			}
			
		} catch (Exception e) {
			IOException ie = new IOException("Send to Msg packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public SureMMSSendReport ackMsg() throws IOException {
		try {
        	mBuffer.clear();
        	int length = this.recv(mBuffer);
        	
        	if(length <= 0) throw new IOException("Receive to Ack Msg packet is failed! (Read is null)");
			
        	byte[] bt = mBuffer.array();			
	 		// Member is ASCII digits in bytes 0 to 31 and status is bytes 32 to 35; non-digits
	 		// make parseInt throw.
	 		return new SureMMSSendReport(Integer.parseInt(new String(bt, 0, 32).trim()), new String(bt, 32, 4).trim());
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Msg packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public void sendRequest(String rdate, String usercode, String deptcode) throws IOException {
		try {
			mBuffer.clear();
			putBuffer(mBuffer, "D", 1);	// COMMAND
			putBuffer(mBuffer, "m", 1);	// TYPE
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
	public SureMMSDeliveryReport ackRequest() throws IOException {
		try {
			drBuffer.clear();
			int length = this.recv(drBuffer);
			
			byte[] bt = drBuffer.array();			
			// The result byte at offset 110 is not trimmed, so only an exact "X" yields null, and
			// this test runs before the length check.
			String result = new String(bt, 110, 1);

			if(result.equals("X"))	return null;
			if(length <= 0)	return null;
			
			// Record layout: date at 30, time at 40, send number at 70 to 101, error code at 102
			// to 109 and media type at 111; both numbers must be plain digits or parseInt throws.
			String szDate = new String(bt, 30, 10).trim();
			String szTime = new String(bt, 40, 10).trim();
			String nSendNo = new String(bt, 70, 32).trim();
			String szErrorCode = new String(bt, 102, 8).trim();
			String szMediaType = new String(bt, 111, 1).trim();
			
			return new SureMMSDeliveryReport(result, Integer.parseInt(nSendNo), Integer.parseInt(szErrorCode), szDate, szTime, szMediaType);
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Request packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		} 
	}

	public void sendRequestAck(SureMMSDeliveryReport dr) throws IOException {
		try {
			mBuffer.clear();
			// Echoes the report as parsed, so an error code read as "00000123" goes back as "123";
			// the fields take 32, 1 and 8 bytes, 41 in all.
			putBuffer(mBuffer, dr.getMember() + "", 32);
			putBuffer(mBuffer, dr.getResult(), 1);
			putBuffer(mBuffer, dr.getErrorCode() + "", 8);
			mBuffer.flip();
			this.send(mBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to RequestAck packet is failed! (" + e.toString() + ")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
}
