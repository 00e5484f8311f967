/*
 * Holds a send acknowledgement's member number and one-character status, as built by ackMsg and
 * ackDongbo.
 */
package allelio.api.tcp.sms;

public class SureSMSSendReport {
	private int member;
	private String status;
	
	public SureSMSSendReport(int member, String status)
	{
		this.member = member;
		this.status = status;
	}
	
	public final int getMember()
	{
		return member;
	}
	
	public final String getStatus()
	{
		return status;
	}
}
