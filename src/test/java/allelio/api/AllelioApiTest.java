/*
 * Drives the SMS, MMS and IMS client APIs against AllelioRelayStandIn on loopback, checking send
 * acks, the report round trip and the failure cases. The Sms, Mms and Ims subclasses collect the
 * reports that recvReport passes to their report callback, so a test can count and inspect them
 * after the call returns. The relay stamps each accepted message with its own current date and
 * hands it out once, on the first matching report request. Its ports are fixed, so each test that
 * needs the relay starts its own and closes it in try-with-resources, freeing the ports for the
 * next test.
 */
package allelio.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import allelio.api.ims.SureIMSAPI;
import allelio.api.mms.SureMMSAPI;
import allelio.api.sms.SureSMSAPI;
import allelio.api.tcp.AlleLioConnection;
import allelio.api.tcp.ims.SureIMSConnection;
import allelio.api.tcp.ims.SureIMSDeliveryReport;
import allelio.api.tcp.ims.SureIMSSendReport;
import allelio.api.tcp.mms.SureMMSConnection;
import allelio.api.tcp.mms.SureMMSDeliveryReport;
import allelio.api.tcp.mms.SureMMSSendReport;
import allelio.api.tcp.sms.SureSMSConnection;
import allelio.api.tcp.sms.SureSMSDeliveryReport;
import allelio.api.tcp.sms.SureSMSSendReport;
import allelio.stub.AllelioRelayStandIn;
import beom.api.calendar.Date;

/** Runs against stubs/allelio/stub/AllelioRelayStandIn.java, reached through stubs/hosts. */
class AllelioApiTest {
	/**
	 * Computed once, when the class loads, and it must equal the date the relay stamps on messages
	 * kept during the test, because report requests match on that date.
	 */
	static final String TODAY = Date.getNowTime("yyyyMMdd");

	/**
	 * Keeps each delivery report passed to report, in the order it arrives, so list order is the
	 * relay's record order.
	 */
	static class Sms extends SureSMSAPI {
		final List<SureSMSDeliveryReport> reports = new ArrayList<SureSMSDeliveryReport>();
		public void report(SureSMSDeliveryReport dr) { reports.add(dr); }
	}

	static class Mms extends SureMMSAPI {
		final List<SureMMSDeliveryReport> reports = new ArrayList<SureMMSDeliveryReport>();
		public void report(SureMMSDeliveryReport dr) { reports.add(dr); }
	}

	static class Ims extends SureIMSAPI {
		final List<SureIMSDeliveryReport> reports = new ArrayList<SureIMSDeliveryReport>();
		public void report(SureIMSDeliveryReport dr) { reports.add(dr); }
	}

	@Test
	void smsSendsTwoAndReportsBoth() throws Exception {
		try (AllelioRelayStandIn relay = AllelioRelayStandIn.start()) {
			Sms sms = new Sms();
			SureSMSSendReport now = sms.sendMain(7, "user1", "dept1", "홍길동", "010", "1234", "5678",
					"김영희", "010", "9876", "5432", "안녕하세요", "00000000", "000000");
			// This send is dated 20991231 120000, in the future, and the test expects its status
			// to be "R"; the send with the all-zero date and time is expected not to be "R".
			SureSMSSendReport later = sms.sendMain(8, "user1", "dept1", "홍길동", "010", "1234", "5678",
					"김영희", "010", "9876", "5432", "예약 문자", "20991231", "120000");
			assertEquals(7, now.getMember());
			assertNotEquals("R", now.getStatus());
			assertEquals(8, later.getMember());
			assertEquals("R", later.getStatus());

			// The relay returns matching messages in the order it kept them and marks each one
			// reported, so members 7 and 8 each come back once, 7 first; a second request would
			// return none.
			sms.recvReport(TODAY, "user1", "dept1");
			assertEquals(2, sms.reports.size());
			assertEquals(7, sms.reports.get(0).getMember());
			assertEquals(8, sms.reports.get(1).getMember());
			assertEquals(TODAY, sms.reports.get(1).getRecvDate());
		}
	}

	@Test
	void dongboAcksItsMember() throws Exception {
		try (AllelioRelayStandIn relay = AllelioRelayStandIn.start()) {
			SureSMSConnection sms = new SureSMSConnection("B", "O");
			sms.connect("relay.example", 8080);
			// The relay answers any packet whose first two bytes are none of its command codes by
			// echoing 200 bytes, so ackDongbo reads back the member 42 just sent; these packets
			// are not kept, so nothing is reported for them.
			sms.sendDongbo(42, "010", "1234", "5678", "동보 문자", "00000000", "000000",
					"010", "9876", "5432", "김영희", "");
			assertEquals(42, sms.ackDongbo().getMember());
			sms.close();
		}
	}

	@Test
	void mmsSendsAFileReportsAndRefusesAnEmptyUsercode(@TempDir Path dir) throws Exception {
		Path photo = dir.resolve("photo.jpg");
		// The relay reads only the number of file bytes given in each file header, so the content
		// of the 5000 bytes does not matter.
		Files.write(photo, new byte[5000]);
		try (AllelioRelayStandIn relay = AllelioRelayStandIn.start()) {
			Mms mms = new Mms();
			SureMMSSendReport sr = mms.sendMain(31, "user1", "dept1", "0101234", "0109876", "",
					"제목", "사진을 보냅니다", photo.toString(), "", " ");
			assertEquals(31, sr.getMember());
			// The relay's MMS ack is the member text followed by status "1".
			assertEquals("1", sr.getStatus());

			mms.recvReport(TODAY, "user1", "dept1");
			assertEquals(1, mms.reports.size());
			assertEquals(31, mms.reports.get(0).getMember());
			assertEquals(TODAY, mms.reports.get(0).getRecvDate());
			// The relay reads the 41-byte ack after each MMS record and adds its member text
			// before it writes the end record, so by the time recvReport returns, the list already
			// holds "31".
			assertEquals(List.of("31"), relay.mmsAcks);

			// With an empty usercode, the relay answers auth with "0" and closes the connection,
			// and sendMain reports that as status "-1".
			assertEquals("-1", mms.sendMain(32, "", "dept1", "0101234", "0109876", "",
					"제목", "본문", "", "", "").getStatus());
		}
	}

	@Test
	void imsSendsAndReports() throws Exception {
		try (AllelioRelayStandIn relay = AllelioRelayStandIn.start()) {
			Ims ims = new Ims();
			SureIMSSendReport sr = ims.sendMain(7, "user1", "dept1", "홍길동", "82", "01012345678",
					"김영희", "010", "9876", "5432", "안녕하세요", "00000000", "000000", "U");
			assertEquals(7, sr.getMember());
			// The relay's IMS ack carries the member and status "1".
			assertEquals("1", sr.getStatus());

			ims.recvReport(TODAY, "user1", "dept1");
			assertEquals(1, ims.reports.size());
			assertEquals(7, ims.reports.get(0).getMember());
			assertEquals(TODAY, ims.reports.get(0).getRecvDate());
		}
	}

	@Test
	void sendWithNoServerListeningReturnsMinusOne() {
		// No relay is started, so nothing listens, the connect fails, and sendMain returns a
		// report with status "-1" instead of throwing.
		assertEquals("-1", new Sms().sendMain(9, "user1", "dept1", "홍길동", "010", "1234", "5678",
				"김영희", "010", "9876", "5432", "안녕", "00000000", "000000").getStatus());
	}

	/** A report record whose error code is blank is a failure, not the end of the reports. */
	@Test
	void aReportRecordWithABlankErrorCodeThrows() {
		SureSMSConnection sms = new SureSMSConnection("B", "O");
		SureMMSConnection mms = new SureMMSConnection("B", "Q");
		SureIMSConnection ims = new SureIMSConnection("u", "C");
		// SMS and IMS records are 148 bytes with the result at byte 0, and the relay puts the
		// error code at bytes 92 to 99. An end record has 'X' at the result byte, so this
		// zero-filled record with "0" there is not an end record, and its error code is blank.
		assertThrows(IOException.class, () -> readOneRecord(sms, 148, 0, sms::ackRequest));
		// MMS records are 112 bytes, with the result at byte 110, just after the 8-byte error code
		// at bytes 102 to 109.
		assertThrows(IOException.class, () -> readOneRecord(mms, 112, 110, mms::ackRequest));
		assertThrows(IOException.class, () -> readOneRecord(ims, 148, 0, ims::ackRequest));
	}

	/** Reads, with ackRequest, one record of length bytes that holds only the result "0" at resultAt. */
	static void readOneRecord(AlleLioConnection conn, int length, int resultAt, Callable<?> ackRequest)
			throws Exception {
		// Port 0 picks a free port, and a backlog of 1 is enough for the single connection;
		// connect can come before accept because the pending connection waits in the backlog.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			conn.connect("localhost", server.getLocalPort());
			try (Socket peer = server.accept()) {
				byte[] record = new byte[length];
				record[resultAt] = '0';
				// The whole record is written before ackRequest reads, so the read finds it
				// complete.
				peer.getOutputStream().write(record);
				ackRequest.call();
			} finally {
				// Closing in finally releases the connection even when ackRequest throws, which is
				// the outcome the caller asserts.
				conn.close();
			}
		}
	}
}
