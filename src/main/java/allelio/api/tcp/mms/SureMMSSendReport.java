/*
 * Immutable pair of the member number and status text that SureMMSConnection.ackMsg parses from
 * ASCII fields.
 */
package allelio.api.tcp.mms;

public class SureMMSSendReport {
	private int member;
	private String status;
	
	public SureMMSSendReport(int member, String status) {
		this.member = member;
		this.status = status;
	}
	
	public final int getMember() { return member; }
	public final String getStatus() { return status; }
}
