/*
 * Immutable holder for one delivery record decoded by SureIMSConnection.ackRequest: the result
 * code, member number, error code and the trimmed receive date and time.
 */
package allelio.api.tcp.ims;

public class SureIMSDeliveryReport {
	private String result;
	private int member;
	/**
	 * Already parsed from ASCII digits, so any leading zeros are gone.
	 */
	private int errorcode;
	private String recvDate;
	private String recvTime;
	
	public SureIMSDeliveryReport(String result, int member, int errorcode, String recvDate, String recvTime) {
		this.result = result;
		this.member = member;
		this.errorcode = errorcode;
		this.recvDate = recvDate;
		this.recvTime = recvTime;
	}
	
	public final String getResult() { return result; }
	public final int getMember() { return member; }
	public final int getErrorCode() { return errorcode; }
	public final String getRecvDate() { return recvDate; }
	public final String getRecvTime() { return recvTime; }
}
