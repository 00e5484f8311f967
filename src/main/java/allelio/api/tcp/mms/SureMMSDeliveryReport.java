/*
 * Immutable record decoded by SureMMSConnection.ackRequest and handed back to sendRequestAck,
 * which re-sends its member, result and error code.
 */
package allelio.api.tcp.mms;

public class SureMMSDeliveryReport {
	private String result;
	private int member;
	/**
	 * Numeric, so leading zeros from the wire are lost.
	 */
	private int errorcode;
	private String recvDate;
	private String recvTime;
	/**
	 * Single character read from byte 111 of the record, trimmed.
	 */
	private String mediaType;
	
	public SureMMSDeliveryReport(String result, int member, int errorcode, String recvDate, String recvTime, String mediaType) {
		this.result = result;
		this.member = member;
		this.errorcode = errorcode;
		this.recvDate = recvDate;
		this.recvTime = recvTime;
		this.mediaType = mediaType;
	}
	
	public final String getResult() { return result; }
	public final int getMember() { return member; }
	public final int getErrorCode() { return errorcode; }
	public final String getRecvDate() { return recvDate; }
	public final String getRecvTime() { return recvTime; }
	public final String getMediaType() { return mediaType; }
}
