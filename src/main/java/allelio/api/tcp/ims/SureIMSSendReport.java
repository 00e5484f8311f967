/*
 * Immutable pair of the member number and trimmed status text that SureIMSConnection.ackMsg
 * decodes.
 */
package allelio.api.tcp.ims;

public class SureIMSSendReport {
	private int member;
	private String status;
	
	public SureIMSSendReport(int member, String status) {
		this.member = member;
		this.status = status;
	}
	
	public final int getMember() { return member; }
	public final String getStatus() { return status; }
}
