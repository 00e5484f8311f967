/*
 * Holds one decoded delivery-query reply, as built by SureSMSConnection.ackRequest: the result
 * code, the member number, a numeric error code, and the receive date and time as trimmed text.
 */
package allelio.api.tcp.sms;

public class SureSMSDeliveryReport {
	private int member;
	private int errorcode;
	private String result;
	private String recvDate;
	private String recvTime;
	
	public SureSMSDeliveryReport(String result, int member, int errorcode, String recvDate, String recvTime)
	{
		this.result			= result;
		this.member 		= member;
		this.errorcode      = errorcode;
		this.recvDate       = recvDate;
		this.recvTime       = recvTime;
	}
	
	public final String getResult()
	{
		return result;
	}
	
	public final int getMember()
	{
		return member;
	}
	
	public final int getErrorCode()
	{
		return errorcode;
	}
	
	public final String getRecvDate()
	{
		return recvDate;
	}
	
	public final String getRecvTime()
	{
		return recvTime;
	}
}
