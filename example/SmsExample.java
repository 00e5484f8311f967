// Example of what a caller writes: a SureSMSAPI subclass that prints each delivery report.
// It sends two messages and asks for today's reports; see README for how to run it against
// the relay stand-in.
import allelio.api.sms.SureSMSAPI;
import allelio.api.tcp.sms.SureSMSDeliveryReport;
import allelio.api.tcp.sms.SureSMSSendReport;
import beom.api.calendar.Date;

/**
 * Subclassing SureSMSAPI is how a caller gets delivery reports, since each one is passed to
 * report().
 */
public class SmsExample extends SureSMSAPI {

	@Override
	public void report(SureSMSDeliveryReport dr) {
		System.out.println("report: member " + dr.getMember() + ", result " + dr.getResult()
				+ ", error " + dr.getErrorCode() + ", at " + dr.getRecvDate() + " " + dr.getRecvTime());
	}

	public static void main(String[] args) {
		SmsExample sms = new SmsExample();
		for (int member = 1; member <= 2; member++) {
			// A date and time of all zeros sends at once; a future date and time gets status "R"
			// in the tests.
			SureSMSSendReport sr = sms.sendMain(member, "user1", "dept1", "sender", "010", "1234", "5678",
					"receiver", "010", "9876", "5432", "Hello " + member, "00000000", "000000");
			System.out.println("sent: member " + sr.getMember());
		}
		// Reports are asked for by receive date with the same user and department codes that were
		// used to send.
		sms.recvReport(Date.getNowTime("yyyyMMdd"), "user1", "dept1");
	}
}
