/*
 * Builds fixed-layout little-endian binary packets for three exchanges over the inherited
 * connection and decodes the replies: a message send (sendMsg, then ackMsg), a Dongbo send
 * (sendDongbo, then ackDongbo) and a delivery query (sendRequest, then ackRequest). Each method
 * clears one of three reusable buffers before filling or receiving into it. Replies are read at
 * fixed byte offsets that match the request layouts, and every failure is rethrown as an
 * IOException.
 */
package allelio.api.tcp.sms;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import allelio.api.tcp.AlleLioConnection;

public class SureSMSConnection extends AlleLioConnection {
	/**
	 * Shared by sendMsg, ackMsg, ackDongbo and sendRequest, each of which clears it before use.
	 */
	private ByteBuffer mBuffer;
	private ByteBuffer rBuffer;
	/**
	 * Used only by ackRequest; 148 bytes covers the furthest field read, the int at offsets 116 to
	 * 119.
	 */
	private ByteBuffer drBuffer;
	
	public SureSMSConnection(String command, String type)
	{
		super(VERSION, command, type);
		mBuffer = ByteBuffer.allocate(332);
		// Little-endian order governs putInt and getInt on the member fields; the Msg and Request
		// layouts use 328 of these 332 bytes.
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		rBuffer = ByteBuffer.allocate(200);
		rBuffer.order(ByteOrder.LITTLE_ENDIAN);
		drBuffer = ByteBuffer.allocate(148);
		drBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	public void sendMsg(int member, String usercode, String username, String callphone1, String callphone2, String callphone3, 
			String callmessage, String rdate, String rtime, String reqphone1, String reqphone2, String reqphone3, 
			String callname, String deptcode) throws IOException
	{
		sendMsg(member, usercode, username, callphone1, callphone2, callphone3, callmessage, rdate, rtime, reqphone1, reqphone2, reqphone3, callname, deptcode, "");
	}
	
	public void sendMsg(int member, String usercode, String username, String callphone1, String callphone2, String callphone3, 
			String callmessage, String rdate, String rtime, String reqphone1, String reqphone2, String reqphone3, 
			String callname, String deptcode, String reserved) throws IOException
	{
		try {
			mBuffer.clear();
			
			// Field widths sum to 94 before the flag byte and to 248 before member, the offsets
			// that ackMsg reads.
			putBuffer(mBuffer, getCommand(), 1);
			putBuffer(mBuffer, getType(), 1);
			putBuffer(mBuffer, rdate, 10);
			putBuffer(mBuffer, rtime, 8);
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, username, 16);
			putBuffer(mBuffer, deptcode, 12);
			putBuffer(mBuffer, getDeptname(), 16);
			// An rdate of "00000000" leaves the one-byte flag blank, and any other value writes
			// "R"; rdate itself is still written in both places.
			if (rdate.equals("00000000"))
				putBuffer(mBuffer, "", 1);
			else
				putBuffer(mBuffer, "R", 1);
			putBuffer(mBuffer, callphone1, 4);
			putBuffer(mBuffer, callphone2, 4);
			putBuffer(mBuffer, callphone3, 4);
			putBuffer(mBuffer, callmessage, 120);
			putBuffer(mBuffer, rdate, 10);
			putBuffer(mBuffer, rtime, 8);
			putBuffer(mBuffer, "", 3);
			mBuffer.putInt(member);
			putBuffer(mBuffer, reqphone1, 4);
			putBuffer(mBuffer, reqphone2, 4);
			putBuffer(mBuffer, reqphone3, 4);
			putBuffer(mBuffer, callname, 32);
			putBuffer(mBuffer, "", 16);
			putBuffer(mBuffer, reserved, 16);
			
			// flip sets the limit to the bytes written and the position to zero, so send gets
			// exactly this packet.
			mBuffer.flip();
			send(mBuffer);
		} catch (Exception e) {
			// Wraps any exception, including an IOException from send, and copies its stack trace
			// without setting it as the cause.
			IOException ie = new IOException("Send to Msg packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public void sendDongbo(int member, String callphone1, String callphone2, String callphone3, String callmessage, 
			String rdate, String rtime, String reqphone1, String reqphone2, String reqphone3, String callname,
			String reserved) throws IOException
	{
		try {			
			// Widths here sum to exactly 200, this buffer's capacity, which puts the flag at
			// offset 15 and member at 48.
			rBuffer.clear();
			
			putBuffer(rBuffer, callphone1, 5);
			putBuffer(rBuffer, callphone2, 5);
			putBuffer(rBuffer, callphone3, 5);
			if (rdate.equals("00000000"))
				putBuffer(rBuffer, "", 1);
			else
				putBuffer(rBuffer, "R", 1);
			putBuffer(rBuffer, reqphone1, 5);
			putBuffer(rBuffer, reqphone2, 5);
			putBuffer(rBuffer, reqphone3, 5);
			putBuffer(rBuffer, callname, 16);
			putBuffer(rBuffer, "", 1);
			rBuffer.putInt(member);
			putBuffer(rBuffer, "", 4);
			putBuffer(rBuffer, callmessage, 120);
			putBuffer(rBuffer, rdate, 9);
			putBuffer(rBuffer, rtime, 7);
			putBuffer(rBuffer, reserved, 8);

			rBuffer.flip();
			send(rBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to Dongbo packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	/**
	 * Receives into mBuffer and fails on a read of zero or fewer bytes; member comes from offset
	 * 248 and the status byte from 94, the positions of member and the flag in the sendMsg layout.
	 */
	public SureSMSSendReport ackMsg() throws IOException
	{
		try {
			mBuffer.clear();
			int length = recv(mBuffer);
			if (length <= 0)
				throw new IOException("Receive to Ack Msg packet is failed! (Read is null)");

			return new SureSMSSendReport(mBuffer.getInt(248), String.valueOf((char) mBuffer.get(94)));
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Msg packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	/**
	 * Receives into mBuffer rather than rBuffer, but decodes it with the Dongbo offsets: member at
	 * 48 and status at 15.
	 */
	public SureSMSSendReport ackDongbo() throws IOException
	{
		try {
			mBuffer.clear();
			int length = recv(mBuffer);
			if (length <= 0)
				throw new IOException("Receive to Ack Dongbo packet is failed! (Read is null)");

			return new SureSMSSendReport(mBuffer.getInt(48), String.valueOf((char) mBuffer.get(15)));
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Dongbo packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	/**
	 * Uses the same 328-byte layout as sendMsg with command "C" and type "n"; only rdate, usercode
	 * and deptcode are set, and member is zero.
	 */
	public void sendRequest(String rdate, String usercode, String deptcode) throws IOException
	{
		try {
			mBuffer.clear();
			
			putBuffer(mBuffer, "C", 1);
			putBuffer(mBuffer, "n", 1);
			putBuffer(mBuffer, rdate, 10);
			putBuffer(mBuffer, "", 8);
			putBuffer(mBuffer, usercode, 30);
			putBuffer(mBuffer, "", 16);
			putBuffer(mBuffer, deptcode, 12);
			putBuffer(mBuffer, "", 16);
			putBuffer(mBuffer, "", 1);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 120);
			putBuffer(mBuffer, "", 10);
			putBuffer(mBuffer, "", 8);
			putBuffer(mBuffer, "", 3);
			mBuffer.putInt(0);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 4);
			putBuffer(mBuffer, "", 32);
			putBuffer(mBuffer, "", 32);
			
			mBuffer.flip();
			send(mBuffer);
		} catch (Exception e) {
			IOException ie = new IOException("Send to Request packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
	
	public SureSMSDeliveryReport ackRequest() throws IOException
	{		
		try {
			drBuffer.clear();
			int length = recv(drBuffer);
		
			byte[] bt = drBuffer.array();
			// The result byte is read before the length check, so "X" there, or a non-positive
			// length, gives null rather than a report.
			String result = new String(bt,0,1).trim();

			if (result.equals("X"))
				return null;
			
			if (length <= 0)
				return null;
	
			// The error code is parsed from the eight text bytes at offset 92, so non-numeric text
			// throws and becomes an IOException; the date comes from bytes 22 to 29 and the time
			// from 32 to 37.
			return new SureSMSDeliveryReport(result, drBuffer.getInt(116), Integer.parseInt(new String(bt,92,8).trim()), new String(bt,22,8).trim(), new String(bt,32,6).trim());
		} catch (Exception e) {
			IOException ie = new IOException("Receive to Ack Request packet is failed! ("+e.toString()+")");
			ie.setStackTrace(e.getStackTrace());
			throw ie;
		}
	}
}
